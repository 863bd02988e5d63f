/*
 * Reply 45435 to closing a session: the call id together with a result code and its description.
 */
package com.syrino.cmf.sdp;

/**
 * 关闭加密会话响应
 */
public class SdpMessageCmStopSessionRsp extends SdpMessageBase
{
    public static final int SelfMessageId = 45435;				//消息ID

    //Member Params
    public int m_nCallId;								//呼叫ID
    public int m_nResultCode;							//结果代码
    public String m_strResultDescribe;					//结果描述

    public SdpMessageCmStopSessionRsp()
    {
        super(SelfMessageId);
    }
}
