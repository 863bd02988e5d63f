/*
 * Request 45043 for the capture parameters; it carries nothing but its message id.
 */
package com.syrino.cmf.sdp;

/**
 * 获取采集参数请求
 */
public class SdpMsgGetCaptureParameterReq extends SdpMessageBase
{
    public static final int SelfMessageId = 45043;				//消息ID

    public SdpMsgGetCaptureParameterReq()
    {
        super(SelfMessageId);
    }
}
