/*
 * Reports a change in a peer's multicast talk state: its name, IP and status, under message ID
 * 45467.
 */
package com.syrino.cmf.sdp;

/**
 * 多播对讲状态改变通知
 */
public class SdpMsgMulticastTalkStatNotify extends SdpMessageBase
{
    public static final int SelfMessageId = 45467;				//消息ID

    public static final int MULTICAST_TALKING = 1;
    public static final int MULTICAST_STOPTALKING = 0;

    //Member Params
    public String m_strName; 					//对方的名字
    public String m_strIp;						//对方IP
    /**
     * Compare this with MULTICAST_TALKING (1) and MULTICAST_STOPTALKING (0).
     */
    public int m_nStatus;							//对讲状态(0:结束,1:开始)

    public SdpMsgMulticastTalkStatNotify()
    {
        super(SelfMessageId);
    }
}
