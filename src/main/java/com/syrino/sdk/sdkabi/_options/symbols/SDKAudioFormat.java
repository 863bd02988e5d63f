/*
 * Names the two audio codecs, G711A and OPUS, without numeric values.
 */
package com.syrino.sdk.sdkabi._options.symbols;

public enum SDKAudioFormat {
    G711A,
    OPUS
}
