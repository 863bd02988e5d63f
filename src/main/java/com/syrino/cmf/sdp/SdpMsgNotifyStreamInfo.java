/*
 * Notice 45019 with the video width and height of the stream in one playback service session.
 */
package com.syrino.cmf.sdp;

/**
 * 码流信息通知
 */
public class SdpMsgNotifyStreamInfo extends SdpMessageBase
{
    public static final int SelfMessageId = 45019;				//消息ID

    //Member Params
    public int m_nServiceSessionID;					//服务会话ID
    public int m_nWidth;							//视频宽度
    public int m_nHeight;							//视频高度

    public SdpMsgNotifyStreamInfo()
    {
        super(SelfMessageId);
    }
}
