/*
 * Holds the first-frame reply: a service session ID, the frame's file path and a code, under
 * message ID 45078.
 */
package com.syrino.cmf.sdp;

/**
 * 获取首帧响应
 */
public class SdpMessageGetMediaFirstFrameRsp extends SdpMessageBase{
    public static final int SelfMessageId = 45078;				//消息ID

    //Member Params
    public int m_nServiceSessionID;							    //服务会话ID
    public String m_strFramePath;                               //首帧路径
    public int m_nCode;

    public SdpMessageGetMediaFirstFrameRsp()
    {
        super(SelfMessageId);
    }
}
