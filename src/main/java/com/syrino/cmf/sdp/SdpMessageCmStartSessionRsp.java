/*
 * Reply 45433 to starting an encrypted session: the call id plus a result code and its
 * description.
 */
package com.syrino.cmf.sdp;

/**
 * 开启加密会话响应
 */
public class SdpMessageCmStartSessionRsp extends SdpMessageBase
{
    public static final int SelfMessageId = 45433;				//消息ID

    //Member Params
    public int m_nCallId;								//呼叫ID
    public int m_nResultCode;							//结果代码
    public String m_strResultDescribe;					//结果描述

    public SdpMessageCmStartSessionRsp()
    {
        super(SelfMessageId);
    }
}
