/*
 * Message 45011 for a stopped playback, naming the service session that ended.
 */
package com.syrino.cmf.sdp;

/**
 * 停止播放通知
 */
public class SdpMsgStopPlayRsp extends SdpMessageBase
{
    public static final int SelfMessageId = 45011;				//消息ID

    //Member Params
    public int m_nServiceSessionID;					//服务会话ID

    public SdpMsgStopPlayRsp()
    {
        super(SelfMessageId);
    }
}
