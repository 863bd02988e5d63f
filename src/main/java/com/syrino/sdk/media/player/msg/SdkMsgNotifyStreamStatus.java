/*
 * Internal message carrying the audio and video switch states under the fixed type -402; unlike
 * the play-status message, its fields are public and writable.
 */
package com.syrino.sdk.media.player.msg;

import com.syrino.cmf.sdp.SdpMessageBase;

/**
 * SDK内部消息：码流音视频开关状态。负数ID表示不是底层消息
 */
public class SdkMsgNotifyStreamStatus extends SdpMessageBase {
    public static final int SelfMessageId = -402;

    public boolean isAudioOn;
    public boolean isVideoOn;

    public SdkMsgNotifyStreamStatus(boolean isAudioOn, boolean isVideoOn) {
        super(SelfMessageId);
        this.isAudioOn = isAudioOn;
        this.isVideoOn = isVideoOn;
    }
}
