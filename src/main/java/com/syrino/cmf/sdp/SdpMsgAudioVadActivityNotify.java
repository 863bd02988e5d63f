/*
 * Notice 45070 giving the voice activity strength for one playback session, as two integer fields.
 */
package com.syrino.cmf.sdp;

/**
 * 音频语音活动通知
 */
public class SdpMsgAudioVadActivityNotify extends SdpMessageBase
{
    public static final int SelfMessageId = 45070;				//消息ID

    //Member Params
    public int m_nSessionId;							//播放会话ID
    public int m_nVadActivity;						//语音活动强度

    public SdpMsgAudioVadActivityNotify()
    {
        super(SelfMessageId);
    }
}
