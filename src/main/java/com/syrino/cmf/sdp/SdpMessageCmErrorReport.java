/*
 * Message 45446: an error code and its description, both filled by field name from the engine's
 * JSON.
 */
package com.syrino.cmf.sdp;

/**
 * 加密模块错误上报
 */
public class SdpMessageCmErrorReport extends SdpMessageBase
{
    public static final int SelfMessageId = 45446;				//消息ID

    //Member Params
    public int m_nResultCode;							//错误代码
    public String m_strResultDescribe;					//错误描述

    public SdpMessageCmErrorReport()
    {
        super(SelfMessageId);
    }
}
