/*
 * Holds a request to remove a call: the session ID, the call ID, and the server IP and port, under
 * message ID 45451.
 */
package com.syrino.cmf.sdp;

/**
 * 通知VS或者第三方清理服务（可能不做）
 */
public class SdpMessageCmRemoveCallIdReq extends SdpMessageBase
{
    public static final int SelfMessageId = 45451;				//消息ID

    //Member Params
    public int m_nSessionId;							//VS会话ID
    public int m_nCallId;								//呼叫ID
    public String m_strServerIP;						//VSIP
    public int m_nServerPort;							//VS端口

    public SdpMessageCmRemoveCallIdReq()
    {
        super(SelfMessageId);
    }
}
