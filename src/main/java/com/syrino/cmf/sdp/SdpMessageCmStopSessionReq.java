/*
 * Request 45434 that closes the encrypted session named by m_nCallId alone.
 */
package com.syrino.cmf.sdp;

/**
 * 关闭加密会话
 */
public class SdpMessageCmStopSessionReq extends SdpMessageBase
{
    public static final int SelfMessageId = 45434;				//消息ID

    //Member Params
    public int m_nCallId;								//呼叫ID

    public SdpMessageCmStopSessionReq()
    {
        super(SelfMessageId);
    }
}
