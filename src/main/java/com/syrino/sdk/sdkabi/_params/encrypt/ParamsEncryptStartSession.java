/*
 * Holds the call, group, caller role, network mode, call type and peer details for starting an
 * encrypted session, and build() copies them into a SdpMessageCmStartSessionReq, reading the user
 * id from the SDK options at that moment. The setters return this so calls can be chained. The
 * only derived values are the 0/1 caller flag, the 1/2 network mode and the call type code.
 */
package com.syrino.sdk.sdkabi._params.encrypt;

import com.syrino.cmf.sdp.SdpMessageCmStartSessionReq;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

public class ParamsEncryptStartSession extends SdkBaseParams {

    /**
     * Call type codes for the int setCallType overload: peer audio 1, peer video 2, group audio 4,
     * group video 5.
     */
    public static int SCM_CALL_TYPE_PEER_AUDIO = 1;
    public static int SCM_CALL_TYPE_PEER_VIDEO = 2;
    public static int SCM_CALL_TYPE_GROUP_AUDIO = 4;
    public static int SCM_CALL_TYPE_GROUP_VIDEO = 5;
    int m_nCallId;
    int m_nGroupId;
    int m_bIsCaller;
    int m_nNetworkMode = 1;//1.内网，2.外网
    int m_nCallType = 1;//1.点点音频，2.点点视频，4.组音频，5.组视频

    int m_strUserId;
    String m_strPeerId = "";
    String m_strPeerAddr = "";
    String m_strPeerDomainCode = "";
    String m_strGroupDomainCode = "";

    public ParamsEncryptStartSession setCallID(int callID) {
        this.m_nCallId = callID;
        return this;
    }

    public int getCallID() {
        return m_nCallId;
    }

    public ParamsEncryptStartSession setGroupID(int groupID) {
        this.m_nGroupId = groupID;
        return this;
    }

    public ParamsEncryptStartSession setIsCaller(boolean caller) {
        // Stored as an int flag: true gives 1 and false gives 0, which is also the value when it
        // is never set.
        this.m_bIsCaller = caller ? 1 : 0;
        return this;
    }

    public ParamsEncryptStartSession setNetworkMode(boolean localNet) {
        // true (local network) gives 1 and false gives 2; the default is 1.
        this.m_nNetworkMode = localNet ? 1 : 2;
        return this;
    }

    public ParamsEncryptStartSession setCallType(boolean isVideo) {
        // The boolean form yields only the peer types 1 or 2; group calls need the int overload
        // with 4 or 5.
        this.m_nCallType = isVideo ? 2 : 1;
        return this;
    }

    public ParamsEncryptStartSession setCallType(int callType) {
        this.m_nCallType = callType;
        return this;
    }

    public ParamsEncryptStartSession setPeerID(String strPeerId) {
        this.m_strPeerId = strPeerId;
        return this;
    }

    public ParamsEncryptStartSession setPeerAddr(String strPeerAddr) {
        this.m_strPeerAddr = strPeerAddr;
        return this;
    }

    public ParamsEncryptStartSession setPeerDomainCode(String strPeerDomainCode) {
        this.m_strPeerDomainCode = strPeerDomainCode;
        return this;
    }

    public ParamsEncryptStartSession setGroupDomainCode(String strGroupDomainCode) {
        this.m_strGroupDomainCode = strGroupDomainCode;
        return this;
    }

    @Override
    public String toString() {
        return "ParamsEncryptStartSession{" +
                "m_nCallId=" + m_nCallId +
                ", m_nGroupId=" + m_nGroupId +
                ", m_bIsCaller=" + m_bIsCaller +
                ", m_nNetworkMode=" + m_nNetworkMode +
                ", m_nCallType=" + m_nCallType +
                ", m_strUserId=" + m_strUserId +
                ", m_strPeerId='" + m_strPeerId + '\'' +
                ", m_strPeerAddr='" + m_strPeerAddr + '\'' +
                ", m_strPeerDomainCode='" + m_strPeerDomainCode + '\'' +
                ", m_strGroupDomainCode='" + m_strGroupDomainCode + '\'' +
                '}';
    }

    @Override
    public SdpMessageCmStartSessionReq build() {
        SdpMessageCmStartSessionReq req = new SdpMessageCmStartSessionReq();
        // Call id and group id are 0 when their setters were not called.
        req.m_nCallId = m_nCallId;
        req.m_nGroupId = m_nGroupId;
        req.m_bIsCaller = m_bIsCaller;
        req.m_nNetworkMode = m_nNetworkMode;
        req.m_nCallType = m_nCallType;
        // The user id is read from the SDK options each time build runs.
        req.m_strUserId = HYClient.getSdkOptions().User().getUserId();
        req.m_strPeerId = m_strPeerId;
        req.m_strPeerAddr = m_strPeerAddr;
        return req;
    }
}
