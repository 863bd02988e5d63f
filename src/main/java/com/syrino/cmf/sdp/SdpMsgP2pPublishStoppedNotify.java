/*
 * Announces that P2P publishing to an IP stopped, with its session ID, as message 45471.
 */
package com.syrino.cmf.sdp;

/**
 * P2P转发停止通知
 */
public class SdpMsgP2pPublishStoppedNotify extends SdpMessageBase
{
    public static final int SelfMessageId = 45471;				//消息ID

    public String m_strPublishIP;						//目标对方IP
    public int m_nSessionID;

    public SdpMsgP2pPublishStoppedNotify()
    {
        super(SelfMessageId);
    }
}
