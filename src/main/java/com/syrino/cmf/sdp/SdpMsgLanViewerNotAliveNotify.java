/*
 * Notice 45382 that a LAN device watching this one went offline; it has no fields.
 */
package com.syrino.cmf.sdp;

/**
 * 正在观摩本机的局域网设备离线通知
 */
public class SdpMsgLanViewerNotAliveNotify extends SdpMessageBase
{
    public static final int SelfMessageId = 45382;				//消息ID

    public SdpMsgLanViewerNotAliveNotify()
    {
        super(SelfMessageId);
    }
}
