/*
 * Gathers source and destination paths, the peer or group and the member list for a file encrypt
 * or decrypt request, and build() copies them into a SdpMessageCmProcessIMReq with data type 2.
 * Each build() draws a new session id from ParamsEncryptTextMsg.s_nSessionId and keeps it in
 * m_nSessionId so the reply can be matched.
 */
package com.syrino.sdk.sdkabi._params.encrypt;

import com.syrino.cmf.sdp.SdpMessageCmProcessIMReq;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

import java.util.ArrayList;
import java.util.Collections;

public class ParamsEncryptFile extends SdkBaseParams {

    public String m_strSrcFile;

    public String m_strDstFile;

    public boolean doEncrypt = true;

    public boolean bGroup = false;

    String m_strPeerId = "";

    String m_strPeerDomainCode = "";

    String m_strGroupId = "";

    String m_strGroupDomainCode = "";

    public int m_nSessionId = 0;

    /**
     * Members sent with the request; addUsers appends to this list, and setUsers may replace it
     * with the caller's own list object.
     */
    ArrayList<SdpMessageCmProcessIMReq.UserInfo> m_lstUserInfo = new ArrayList<>();

    public int m_nLocalEncryptFlag = 0;

    public String m_strLocalEncryptOutputFile = "";

    public String getSrcFile() {
        return m_strSrcFile;
    }

    public ParamsEncryptFile setSrcFile(String m_strSrcFile) {
        this.m_strSrcFile = m_strSrcFile;
        return this;
    }

    public String getDstFile() {
        return m_strDstFile;
    }

    public ParamsEncryptFile setDstFile(String m_strDstFile) {
        this.m_strDstFile = m_strDstFile;
        return this;
    }

    public boolean isDoEncrypt() {
        return doEncrypt;
    }

    public ParamsEncryptFile setDoEncrypt(boolean encrypt) {
        this.doEncrypt = encrypt;
        return this;
    }

    public ParamsEncryptFile setCallType(boolean group) {
        this.bGroup = group;
        return this;
    }

    public ParamsEncryptFile setPeerID(String strPeerId) {
        this.m_strPeerId = strPeerId;
        return this;
    }

    public ParamsEncryptFile setPeerDomainCode(String strPeerDomainCode) {
        this.m_strPeerDomainCode = strPeerDomainCode;
        return this;
    }

    public ParamsEncryptFile setGroupID(String strGroupId) {
        this.m_strGroupId = strGroupId;
        return this;
    }

    public ParamsEncryptFile setGroupDomainCode(String strGroupDomainCode) {
        this.m_strGroupDomainCode = strGroupDomainCode;
        return this;
    }

    public ParamsEncryptFile addUsers(SdpMessageCmProcessIMReq.UserInfo... info) {
        // Appends in argument order and keeps duplicates; passing no arguments changes nothing.
        Collections.addAll(m_lstUserInfo, info);
        return this;
    }

    public ParamsEncryptFile setUsers(ArrayList<SdpMessageCmProcessIMReq.UserInfo> info) {
        // Null or empty input clears the current list in place instead of replacing it, so a
        // caller list handed in by an earlier setUsers is emptied as well.
        if (info == null || info.isEmpty()) {
            m_lstUserInfo.clear();
            return this;
        }
        // The given list is kept by reference, so later changes to it, or later addUsers calls
        // here, show up in both places.
        m_lstUserInfo = info;
        return this;
    }

    public ParamsEncryptFile setLocalEncryptFlag(int flag) {
        m_nLocalEncryptFlag = flag;
        return this;
    }

    public ParamsEncryptFile setLocalEncryptOutputFile(String file) {
        m_strLocalEncryptOutputFile = file;
        return this;
    }

    @Override
    public SdpMessageCmProcessIMReq build() {
        SdpMessageCmProcessIMReq req = new SdpMessageCmProcessIMReq();
        req.m_nCmProcCmd = doEncrypt ? 1 : 2;
        // Pre-increment on the shared static counter gives ids 1, 2, 3 across successive builds;
        // building twice overwrites m_nSessionId.
        m_nSessionId = ++ParamsEncryptTextMsg.s_nSessionId;
        req.m_nCmSessionId = m_nSessionId;

        //此处为文件
        req.m_nDataType = 2;
        // Group requests use call type 6 and peer requests use 3.
        req.m_nCallType = bGroup ? 6 : 3;
        req.m_nSeqNo = 0;
        // For files, the source path travels in m_strData and the destination path in m_strParam.
        req.m_strData = m_strSrcFile;
        req.m_strParam = m_strDstFile;

        req.m_strUserId = HYClient.getSdkOptions().User().getUserId();
        req.m_strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();

        req.m_strPeerId = m_strPeerId;
        req.m_strPeerDomainCode = m_strPeerDomainCode;

        req.m_strGroupId = m_strGroupId;
        req.m_strGroupDomainCode = m_strGroupDomainCode;

        // The request gets the same list object, not a copy, so changing m_lstUserInfo after build
        // also changes the request.
        req.m_lstMember = m_lstUserInfo;

        // Passed through unchanged; the defaults are 0 and an empty path.
        req.m_nLocalEncryptFlag = m_nLocalEncryptFlag;
        req.m_strLocalEncryptOutputFile = m_strLocalEncryptOutputFile;

        return req;
    }

    @Override
    public String toString() {
        return "ParamsEncryptFile{" +
                "m_strSrcFile='" + m_strSrcFile + '\'' +
                ", m_strDstFile='" + m_strDstFile + '\'' +
                ", doEncrypt=" + doEncrypt +
                ", bGroup=" + bGroup +
                ", m_strPeerId='" + m_strPeerId + '\'' +
                ", m_strPeerDomainCode='" + m_strPeerDomainCode + '\'' +
                ", m_strGroupId='" + m_strGroupId + '\'' +
                ", m_strGroupDomainCode='" + m_strGroupDomainCode + '\'' +
                ", m_nSessionId=" + m_nSessionId +
                ", m_nLocalEncryptFlag=" + m_nLocalEncryptFlag +
                ", m_strLocalEncryptOutputFile='" + m_strLocalEncryptOutputFile + '\'' +
                ", m_lstUserInfo=" + m_lstUserInfo +
                '}';
    }
}
