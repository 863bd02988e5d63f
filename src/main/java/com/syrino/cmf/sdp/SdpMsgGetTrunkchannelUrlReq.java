/*
 * Requests a trunk channel link, naming the channel by domain code and ID with a token, as message
 * 55501.
 */
package com.syrino.cmf.sdp;

/**
 * 获取链接请求
 */
public class SdpMsgGetTrunkchannelUrlReq extends SdpMessageBase{
    public static final int SelfMessageId = 55501;		//消息ID

    //Member Params
    public String strTrunkChannelDomainCode;
    public int nTrunkChannelID;
    public String tokenID;						//tokenID
    public SdpMsgGetTrunkchannelUrlReq()
    {
        super(SelfMessageId);
    }
}
