package com.syrino.cmf.sdp;

/**
 * 局域网转发消息
 */
public class SdpMsgSendP2PData extends SdpMessageBase
{
    public static final int SelfMessageId = 45469;				//消息ID

    //Member Params
    public String m_strFromName; 					//发送者的名字
    public String m_strIP;							//目标对方IP
    public int m_nDataType;							//转发的消息类型(0:UDP,1:TCP,2:自定义数据(保留字段，业务自己处理收发)
    public int m_nSeqNo;							//序列号
    public int m_nMark;								//标记(0:未开始,1:中间,2:尾部)
    public int m_nMsgType;							//0:完整数据
    public String m_strContent;						//数据
    /**
     * The size, the part number and m_nMark together place each piece within a larger message.
     */
    public int m_nTotalSize;                        //总大小
    public int m_nPartSeq;                          //分片序号

    /**
     * Every instance carries 45469; each field starts at 0 or null until set.
     */
    public SdpMsgSendP2PData()
    {
        super(SelfMessageId);
    }
}
