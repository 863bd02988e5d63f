/*
 * Reply 45013 to starting capture: the capture id, numbered from 1, plus a result code and its
 * text.
 */
package com.syrino.cmf.sdp;

/**
 * 开始采集响应
 */
public class SdpMsgStartCaptureRsp extends SdpMessageBase
{
    public static final int SelfMessageId = 45013;				//消息ID

    //Member Params
    public int m_nCaptureScmID;						//采集ID（底层从1开始）
    public int m_nResultCode;						//结果代码
    public String m_strResultDsc;					//结果描述

    public SdpMsgStartCaptureRsp()
    {
        super(SelfMessageId);
    }
}
