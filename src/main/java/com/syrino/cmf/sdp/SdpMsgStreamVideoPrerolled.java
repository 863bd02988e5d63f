package com.syrino.cmf.sdp;

/**
 * 视频流预卷通知
 */
public class SdpMsgStreamVideoPrerolled extends SdpMessageBase
{
    public static final int SelfMessageId = 45005;				//消息ID

    //Member Params
    public int m_nServiceSessionID;					//服务会话ID
    public int m_nVideoState;						//视频状态 0:无视频 其他:有视频

    public SdpMsgStreamVideoPrerolled()
    {
        super(SelfMessageId);
    }
}
