package com.syrino.cmf.sdp;

/**
 * 获取播放媒体信息响应
 */
public class SdpMsgGetMediaInfoRsp extends SdpMessageBase
{
    public static final int SelfMessageId = 45046;				//消息ID

    //Member Params
    public int m_nServiceSessionID;					//服务会话ID
    public int m_nVideoWidth;						//视频宽度
    public int m_nVideoHeight;						//视频高度
    public int m_nFrameRate;						//帧率
    public int m_nBitRate;							//码率

    public SdpMsgGetMediaInfoRsp()
    {
        super(SelfMessageId);
    }
}
