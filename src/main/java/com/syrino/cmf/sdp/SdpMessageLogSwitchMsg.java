/*
 * Carries one integer flag saying whether logging is wanted, sent as message ID 45473.
 */
package com.syrino.cmf.sdp;

/**
 * 发送是否需要日志信息
 */
public class SdpMessageLogSwitchMsg extends SdpMessageBase {
    public static final int SelfMessageId = 45473;                //消息ID

    //Member Params
    public int m_nLogOn;

    public SdpMessageLogSwitchMsg() {
        super(SelfMessageId);
    }
}
