/*
 * Request 45455 that asks the engine to encrypt or decrypt a text or a file; every public field,
 * including the member list, goes out as one JSON body. m_nCmSessionId comes back in the reply so
 * it can be matched, m_nSeqNo marks resends, and m_nLocalEncryptFlag is a bit mask, e.g. 3 sets
 * both no-compress and no-encrypt.
 */
package com.syrino.cmf.sdp;

import java.util.ArrayList;

/**
 * CM加解密请求(文本或文件)
 */
public class SdpMessageCmProcessIMReq extends SdpMessageBase
{
    public static final int SelfMessageId = 45455;				//消息ID

    //Member Params
    public int m_nCmProcCmd;							//1加密 2解密
    public int m_nCmSessionId;							//会话ID,应答时原样带回
    public int m_nDataType;							//1文本消息 2文件消息
    public int m_nSeqNo;								//消息发送id,用于重传标识
    public int m_nCallType;							//3用户 6群组 255原样
    public String m_strData;							//文本,或源文件
    public String m_strParam;							//目标文件
    public String m_strUserId;
    public String m_strUserDomainCode;
    public String m_strPeerId;
    public String m_strPeerDomainCode;
    public String m_strGroupId;
    public String m_strGroupDomainCode;
    public ArrayList<UserInfo> m_lstMember;
    public int m_nLocalEncryptFlag;					//位掩码 1:不压缩 2:不加密
    public String m_strLocalEncryptOutputFile;

    /**
     * One member of m_lstMember, written as a JSON object with these two field names.
     */
    public static class UserInfo
    {
        public String strUserDomainCode;
        public String strUserID;
    }

    public SdpMessageCmProcessIMReq()
    {
        super(SelfMessageId);
    }
}
