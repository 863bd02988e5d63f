package com.syrino.cmf.sdp;

/**
 * 局域网UDP自定义消息
 */
public class SdpMsgCommonUDPMsg extends SdpMessageBase
{
    public static final int SelfMessageId = 45374;				//消息ID

    //Member Params
    public int m_nMsgType;							//消息类型
    public String m_strIP;							//对方IP
    public int m_nSeqNo;							//序列号
    public String m_strContent;						//消息内容

    public SdpMsgCommonUDPMsg()
    {
        super(SelfMessageId);
    }
}
