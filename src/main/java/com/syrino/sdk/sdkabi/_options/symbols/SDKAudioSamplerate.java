/*
 * Three sample-rate choices, each paired with an int code 0, 1 or 2 returned by value().
 */
package com.syrino.sdk.sdkabi._options.symbols;

public enum SDKAudioSamplerate {
    Samplerate_8k(0),
    Samplerate_16k(1),
    Samplerate_48k(2);

    int value;

    SDKAudioSamplerate(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }


}
