/*
 * Capture presets from VGA to HD1080P plus Custom, with no numeric values attached.
 */
package com.syrino.sdk.sdkabi._options.symbols;

/**
 * 采集质量等级，Custom 表示自定义配置
 */
public enum SDKCaptureQuality {
    Custom,
    VGA,
    HDVGA,
    HD720P,
    HD1080P
}
