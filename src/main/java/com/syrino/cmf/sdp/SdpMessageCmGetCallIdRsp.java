/*
 * Reply 45442 to the call id request: the request's session id comes back with the new call id, a
 * result code and its text.
 */
package com.syrino.cmf.sdp;

/**
 * 申请呼叫ID响应
 */
public class SdpMessageCmGetCallIdRsp extends SdpMessageBase
{
    public static final int SelfMessageId = 45442;				//消息ID

    //Member Params
    public int m_nSessionId;							//请求中的会话ID
    public int m_nCallId;								//呼叫ID
    public int m_nResultCode;							//结果代码
    public String m_strResultDescribe;					//结果描述

    public SdpMessageCmGetCallIdRsp()
    {
        super(SelfMessageId);
    }
}
