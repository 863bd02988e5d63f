package com.syrino.cmf.sdp;

import java.util.ArrayList;

/**
 * CM转发消息响应
 */
public class SdpMessageCmProcessIMRsp extends SdpMessageBase
{
    /**
     * Every instance carries 45456 through the base constructor, so two message classes must never
     * share this value.
     */
    public static final int SelfMessageId = 45456;				//消息ID

    //Member Params
    public int m_nSeqNo;								//本次CM请求的序号,应答时CMF要原样带回
    public int m_nCmSessionId;							//CMF自己的会话ID，无意义
    public int m_nCmProcCmd;							//本次请求的命令

    public int m_nResultCode;							//结果代码
    public String m_strResultDescribe;					//结果描述

    public int m_nDataType;								//0:没有新的消息 1:加密的文本 2:透明的文本(base64) 3带文件的加密文本
    public String m_strData;
    public String m_strLocalEncryptOutputFile; //add for SM4 ,如果m_nDataType=3,则有文件

    /**
     * Not initialized here, so it stays null until filled in; check for null before iterating.
     */
    public ArrayList<UserData> m_lstData;

    public static class UserData
    {
        public String strUserID;
        public String strUserDomainCode;
        public String strData;
    }

    public SdpMessageCmProcessIMRsp()
    {
        super(SelfMessageId);
    }
}
