/*
 * Returns the link for a trunk channel request with a result code and description, as message
 * 55503.
 */
package com.syrino.cmf.sdp;

/**
 * 获取链接响应
 */
public class SdpMsgGetTrunkchannelUrlRsp extends SdpMessageBase {
    public static final int SelfMessageId = 55503;		//消息ID

    //Member Params
    public String dynamicUrl;//链接
    public  int nResultCode;
    public String strResultDescribe;



    public SdpMsgGetTrunkchannelUrlRsp()
    {
        super(SelfMessageId);
    }
}
