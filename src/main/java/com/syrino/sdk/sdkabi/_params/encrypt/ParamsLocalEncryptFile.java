/*
 * Builds a process request that encrypts or decrypts a local file. The source and destination
 * paths go into the data and param slots, user identity comes from the SDK options, and all peer
 * and group fields are left empty. Each build() takes a new session id from the counter shared
 * with ParamsEncryptTextMsg and stores it here, so the caller can read m_nSessionId afterwards to
 * match the reply.
 */
package com.syrino.sdk.sdkabi._params.encrypt;

import com.syrino.cmf.sdp.SdpMessageCmProcessIMReq;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

import java.util.ArrayList;

/**
 * 本地加密解密文件：源文件放在m_strData，目标文件放在m_strParam，不指定对端
 */
public class ParamsLocalEncryptFile extends SdkBaseParams {

    public String m_strSrcFile;
    public String m_strDstFile;
    /**
     * true sends command 1 (encrypt) and false sends command 2.
     */
    public boolean doEncrypt = true;
    /**
     * Stays 0 until build() runs. Each build() overwrites it with the next counter value.
     */
    public int m_nSessionId = 0;
    public int m_nLocalEncryptFlag = 0;
    public String m_strLocalEncryptOutputFile = "";

    public ParamsLocalEncryptFile setSrcFile(String srcFile) {
        m_strSrcFile = srcFile;
        return this;
    }

    public ParamsLocalEncryptFile setDstFile(String dstFile) {
        m_strDstFile = dstFile;
        return this;
    }

    public ParamsLocalEncryptFile setDoEncrypt(boolean encrypt) {
        doEncrypt = encrypt;
        return this;
    }

    public ParamsLocalEncryptFile setLocalEncryptFlag(int flag) {
        m_nLocalEncryptFlag = flag;
        return this;
    }

    public ParamsLocalEncryptFile setLocalEncryptOutputFile(String file) {
        m_strLocalEncryptOutputFile = file;
        return this;
    }

    @Override
    public SdpMessageCmProcessIMReq build() {
        SdpMessageCmProcessIMReq req = new SdpMessageCmProcessIMReq();
        req.m_nCmProcCmd = doEncrypt ? 1 : 2;
        // Shares the counter of the other 45456 requests, so replies can be told apart.
        m_nSessionId = ++ParamsEncryptTextMsg.s_nSessionId;
        req.m_nCmSessionId = m_nSessionId;
        req.m_nDataType = 2;
        req.m_nCallType = 255;
        // The sequence number is fixed at 0 for every file request.
        req.m_nSeqNo = 0;
        req.m_strData = m_strSrcFile;
        req.m_strParam = m_strDstFile;
        req.m_strUserId = HYClient.getSdkOptions().User().getUserId();
        req.m_strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.m_strPeerId = "";
        req.m_strPeerDomainCode = "";
        req.m_strGroupId = "";
        req.m_strGroupDomainCode = "";
        // A new empty list, so no member is named for a local operation.
        req.m_lstMember = new ArrayList<>();
        req.m_nLocalEncryptFlag = m_nLocalEncryptFlag;
        req.m_strLocalEncryptOutputFile = m_strLocalEncryptOutputFile;
        return req;
    }
}
