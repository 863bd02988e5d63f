/*
 * Request 45045 for the media details of one playback, chosen by its service session id.
 */
package com.syrino.cmf.sdp;

/**
 * 获取播放媒体信息请求
 */
public class SdpMsgGetMediaInfoReq extends SdpMessageBase
{
    public static final int SelfMessageId = 45045;				//消息ID

    //Member Params
    public int m_nServiceSessionID;					//服务会话ID

    public SdpMsgGetMediaInfoReq()
    {
        super(SelfMessageId);
    }
}
