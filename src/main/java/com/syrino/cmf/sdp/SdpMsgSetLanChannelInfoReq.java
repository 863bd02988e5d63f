/*
 * Carries one LAN channel info string to be set, as message ID 45468.
 */
package com.syrino.cmf.sdp;

/**
 * 设置局域网通道信息
 */
public class SdpMsgSetLanChannelInfoReq extends SdpMessageBase
{
    public static final int SelfMessageId = 45468;				//消息ID

    public String m_strChannelInfo;

    public SdpMsgSetLanChannelInfoReq()
    {
        super(SelfMessageId);
    }
}
