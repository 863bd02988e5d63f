/*
 * Notice 45391 that a LAN capture device stopped capturing; it has no fields.
 */
package com.syrino.cmf.sdp;

/**
 * 局域网采集设备停止采集通知
 */
public class SdpMsgLanCaptureDeviceStopped extends SdpMessageBase
{
    public static final int SelfMessageId = 45391;				//消息ID

    public SdpMsgLanCaptureDeviceStopped()
    {
        super(SelfMessageId);
    }
}
