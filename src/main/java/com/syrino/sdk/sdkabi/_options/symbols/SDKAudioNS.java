/*
 * On/off switch for NS; value() gives 0 for Close and 1 for Open.
 */
package com.syrino.sdk.sdkabi._options.symbols;

public enum SDKAudioNS {
    Close(0),
    Open(1);

    int value;

    SDKAudioNS(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
