package com.syrino.cmf.sdp;

/**
 * 向加密服务申请呼叫ID
 */
public class SdpMessageCmGetCallIdReq extends SdpMessageBase
{
    public static final int SelfMessageId = 45441;				//消息ID

    //Member Params
    public String m_strUserId;							//用户ID
    public String m_strServerIP;						//加密服务IP
    public int m_nServerPort;							//加密服务端口
    public String m_strPeerId;							//对端ID(会议时为会议ID)
    public int m_nSessionId;							//会话ID,应答时原样带回
    public int m_nAlloc;								//1:申请新ID 0:使用原ID

    public SdpMessageCmGetCallIdReq()
    {
        super(SelfMessageId);
    }
}
