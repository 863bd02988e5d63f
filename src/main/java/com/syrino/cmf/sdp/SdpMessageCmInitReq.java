/*
 * Request 45426 to initialise the encryption module with a user id and the server's IP and port.
 */
package com.syrino.cmf.sdp;

/**
 * 初始化加密模块
 */
public class SdpMessageCmInitReq extends SdpMessageBase
{
    public static final int SelfMessageId = 45426;				//消息ID

    //Member Params
    public String m_strUserId;							//用户ID
    public String m_strServerIP;						//加密服务IP
    public int m_nServerPort;							//加密服务端口

    public SdpMessageCmInitReq()
    {
        super(SelfMessageId);
    }
}
