/*
 * Request 45379 that sets this device's LAN capture name and an info string, both sent as JSON
 * fields.
 */
package com.syrino.cmf.sdp;

/**
 * 设置局域网采集名称（空名称表示退出局域网）
 */
public class SdpMsgSetCaptureNameReq extends SdpMessageBase
{
    public static final int SelfMessageId = 45379;				//消息ID

    //Member Params
    public String m_strName;						//采集名称
    public String m_strInfo;						//采集信息

    public SdpMsgSetCaptureNameReq()
    {
        super(SelfMessageId);
    }
}
