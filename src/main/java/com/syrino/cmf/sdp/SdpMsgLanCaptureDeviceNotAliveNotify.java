/*
 * Notice 45381 that a LAN capture device being watched went offline; it has no fields.
 */
package com.syrino.cmf.sdp;

/**
 * 正在观摩的局域网采集设备离线通知
 */
public class SdpMsgLanCaptureDeviceNotAliveNotify extends SdpMessageBase
{
    public static final int SelfMessageId = 45381;				//消息ID

    public SdpMsgLanCaptureDeviceNotAliveNotify()
    {
        super(SelfMessageId);
    }
}
