/*
 * Names the two codec acceleration choices; they carry no numeric value.
 */
package com.syrino.sdk.sdkabi._options.symbols;

/**
 * 编解码加速方式：Hardware 在设备支持时使用硬件编解码
 */
public enum SDKAccelerateMethod {
    Hardware,
    Software
}
