package com.syrino.sdk.media.channel;

/**
 * 音频采集接口
 */
public interface AudioChannel {
}
