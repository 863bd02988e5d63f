/*
 * Internal message carrying one flag, whether playback stopped, under the fixed type -401; the
 * flag is set once in the constructor and only read afterwards.
 */
package com.syrino.sdk.media.player.msg;

import com.syrino.cmf.sdp.SdpMessageBase;

/**
 * SDK内部消息：播放状态通知。负数ID表示不是底层消息
 */
public class SdkMsgNotifyPlayStatus extends SdpMessageBase {
    public static final int SelfMessageId = -401;

    boolean isStopped;

    public SdkMsgNotifyPlayStatus(boolean isStopped) {
        super(SelfMessageId);
        this.isStopped = isStopped;
    }

    /**
     * 播放是否已被底层停止
     */
    public boolean isStopped() {
        return isStopped;
    }
}
