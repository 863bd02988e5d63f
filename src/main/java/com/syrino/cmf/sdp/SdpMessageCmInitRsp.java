/*
 * Reply 45427 to that init request, holding only a result code and its description.
 */
package com.syrino.cmf.sdp;

/**
 * 初始化加密模块响应
 */
public class SdpMessageCmInitRsp extends SdpMessageBase
{
    public static final int SelfMessageId = 45427;				//消息ID

    //Member Params
    public int m_nResultCode;							//结果代码
    public String m_strResultDescribe;					//结果描述

    public SdpMessageCmInitRsp()
    {
        super(SelfMessageId);
    }
}
