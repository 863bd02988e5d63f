/*
 * Reply 45044 to that request; it declares no fields, so the JSON body is not kept.
 */
package com.syrino.cmf.sdp;

/**
 * 获取采集参数响应
 */
public class SdpMsgGetCaptureParameterRsp extends SdpMessageBase
{
    public static final int SelfMessageId = 45044;				//消息ID

    public SdpMsgGetCaptureParameterRsp()
    {
        super(SelfMessageId);
    }
}
