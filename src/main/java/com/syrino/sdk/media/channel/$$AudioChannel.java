/*
 * Holds the single AudioChannel instance, created lazily by the holder class; it adds no
 * behaviour.
 */
package com.syrino.sdk.media.channel;

/**
 * 音频采集接口的单例实现
 */
public class $$AudioChannel implements AudioChannel {

    public static AudioChannel getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        static AudioChannel INSTANCE = new $$AudioChannel();
    }

    $$AudioChannel() {
    }
}
