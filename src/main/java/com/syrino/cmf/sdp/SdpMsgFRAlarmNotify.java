/*
 * Notice 45062 for a local face recognition alarm; it declares no body fields.
 */
package com.syrino.cmf.sdp;

/**
 * 本地人脸识别告警通知
 */
public class SdpMsgFRAlarmNotify extends SdpMessageBase
{
    public static final int SelfMessageId = 45062;				//消息ID

    public SdpMsgFRAlarmNotify()
    {
        super(SelfMessageId);
    }
}
