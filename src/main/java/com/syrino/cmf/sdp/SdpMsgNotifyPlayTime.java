/*
 * Notice 45016 with the current play time, in seconds, of one playback service session.
 */
package com.syrino.cmf.sdp;

/**
 * 播放时间通知
 */
public class SdpMsgNotifyPlayTime extends SdpMessageBase
{
    public static final int SelfMessageId = 45016;				//消息ID

    //Member Params
    public int m_nServiceSessionID;					//服务会话ID
    public int m_nPlayTime;							//当前播放时间（秒）

    public SdpMsgNotifyPlayTime()
    {
        super(SelfMessageId);
    }
}
