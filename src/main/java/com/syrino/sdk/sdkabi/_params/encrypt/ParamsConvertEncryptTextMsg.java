/*
 * Collects the peer, group and text for an encrypt or decrypt request and turns them into a
 * SdpMessageCmProcessIMReq in build(). Each build() takes a fresh session id from a static counter
 * and stores it in m_nSessionId, so a response can be matched to the request that carries it.
 */
package com.syrino.sdk.sdkabi._params.encrypt;

import com.syrino.cmf.sdp.SdpMessageCmProcessIMReq;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

import java.util.ArrayList;

public class ParamsConvertEncryptTextMsg extends SdkBaseParams {
    public boolean doEncrypt = true;

    public boolean bGroup = false;

    String m_strPeerId = "";

    String m_strPeerDomainCode = "";

    String m_strGroupId = "";

    String m_strGroupDomainCode = "";

    public int m_nSessionId = 0;

    /**
     * Shared by every instance and incremented before use, so the first build in a process yields
     * 1 and the next yields 2.
     */
    public static int s_nSessionId = 0;

    public String m_strData;


    public String getM_strData() {
        return m_strData;
    }

    public ParamsConvertEncryptTextMsg setM_strData(String m_strData) {
        this.m_strData = m_strData;
        return this;
    }

    public ParamsConvertEncryptTextMsg setDoEncrypt(boolean encrypt) {
        this.doEncrypt = encrypt;
        return this;
    }

    public ParamsConvertEncryptTextMsg setCallType(boolean group) {
        this.bGroup = group;
        return this;
    }

    public ParamsConvertEncryptTextMsg setPeerID(String strPeerId) {
        this.m_strPeerId = strPeerId;
        return this;
    }

    public ParamsConvertEncryptTextMsg setPeerDomainCode(String strPeerDomainCode) {
        this.m_strPeerDomainCode = strPeerDomainCode;
        return this;
    }

    public ParamsConvertEncryptTextMsg setGroupID(String strGroupId) {
        this.m_strGroupId = strGroupId;
        return this;
    }

    public ParamsConvertEncryptTextMsg setGroupDomainCode(String strGroupDomainCode) {
        this.m_strGroupDomainCode = strGroupDomainCode;
        return this;
    }

    @Override
    public SdpMessageCmProcessIMReq build() {
        SdpMessageCmProcessIMReq req = new SdpMessageCmProcessIMReq();
        // doEncrypt true sends command 1, false sends command 2.
        req.m_nCmProcCmd = doEncrypt ? 1 : 2;
        // Calling build() twice on one object gives it a new id each time and overwrites the
        // earlier m_nSessionId.
        m_nSessionId = ++s_nSessionId;
        req.m_nCmSessionId = m_nSessionId;

        req.m_nDataType = 1;
        req.m_nSeqNo = 0;
        // Call type is fixed at 255 here, unlike ParamsEncryptFile, which chooses 3 or 6.
        req.m_nCallType = 255;//原样
        req.m_strData = m_strData;
        req.m_strParam = "";

        // User id and domain code are read from the SDK options when build runs, not when the
        // setters are called.
        req.m_strUserId = HYClient.getSdkOptions().User().getUserId();
        req.m_strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();

        req.m_strPeerId = m_strPeerId;
        req.m_strPeerDomainCode = m_strPeerDomainCode;

        req.m_strGroupId = m_strGroupId;
        req.m_strGroupDomainCode = m_strGroupDomainCode;

        SdpMessageCmProcessIMReq.UserInfo userInfo = new SdpMessageCmProcessIMReq.UserInfo();
        userInfo.strUserDomainCode = m_strPeerDomainCode;
        userInfo.strUserID = m_strPeerId;

        // The member list holds exactly one entry, built from the peer id and the peer domain
        // code.
        req.m_lstMember = new ArrayList<>();
        req.m_lstMember.add(userInfo);

        req.m_nLocalEncryptFlag = 0;
        req.m_strLocalEncryptOutputFile = "";
        return req;
    }
}
