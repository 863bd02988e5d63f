package com.syrino.cmf.sdp;

/**
 * 开启加密会话
 */
public class SdpMessageCmStartSessionReq extends SdpMessageBase
{
    public static final int SelfMessageId = 45432;				//消息ID

    //Member Params
    public int m_nCallId;								//呼叫ID
    public int m_nGroupId;							//组ID
    public int m_bIsCaller;							//1:主叫 0:被叫
    public int m_nNetworkMode;						//1.内网，2.外网
    public int m_nCallType;							//1.点点音频，2.点点视频，4.组音频，5.组视频
    public String m_strUserId;							//用户ID
    public String m_strPeerId;							//对端ID
    public String m_strPeerAddr;						//对端地址

    public SdpMessageCmStartSessionReq()
    {
        super(SelfMessageId);
    }
}
