/*
 * Holds the reply to a call removal: the session and call IDs with a result code and description,
 * under message ID 45452.
 */
package com.syrino.cmf.sdp;

/**
 * VS或者第三方
 */
public class SdpMessageCmRemoveCallIdRsp extends SdpMessageBase
{
    public static final int SelfMessageId = 45452;				//消息ID

    //Member Params
    public int m_nSessionId;								//CM会话ID
    public int m_nCallId;									//呼叫ID

    public int m_nResultCode;								//结果代码
    public String m_strResultDescribe;						//结果描述

    public SdpMessageCmRemoveCallIdRsp()
    {
        super(SelfMessageId);
    }
}
