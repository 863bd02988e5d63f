/*
 * Empty SDK-side message with the fixed ID -302; which callback receives it tells low from enough
 * space.
 */
package com.syrino.sdk.media.capture.msg;

import com.syrino.cmf.sdp.SdpMessageBase;

/**
 * SDK内部消息：录像存储空间不足或恢复充足。负数ID表示不是底层消息
 */
public class SdkMsgNotifyMemory extends SdpMessageBase {
    public static final int SelfMessageId = -302;

    public SdkMsgNotifyMemory() {
        super(SelfMessageId);
    }
}
