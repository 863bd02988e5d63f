/*
 * Three transport choices for media streams, identified only by constant name.
 */
package com.syrino.sdk.sdkabi._options.symbols;

/**
 * 媒体流传输方式
 */
public enum SDKTransformMethod {
    TCP,
    UDP,
    BBR
}
