/*
 * Builds a SdpMessageCmGetCallIdReq from a peer id, a session id and an allocation type, and reads
 * the user id and the encrypt server IP and port from the SDK options at build time.
 */
package com.syrino.sdk.sdkabi._params.encrypt;

import com.syrino.cmf.sdp.SdpMessageCmGetCallIdReq;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

public class ParamsEncryptAssignID extends SdkBaseParams {

    String m_strUserId;
    String m_strPeerId = "";
    public static int TYPE_ASSGIN_NEW_ID = 1;
    public static int TYPE_USE_OLD_ID = 0;
    /**
     * Holds TYPE_ASSGIN_NEW_ID (1) or TYPE_USE_OLD_ID (0); if setIdType is never called it stays
     * 0, the same as TYPE_USE_OLD_ID.
     */
    int m_nAlloc;


    public ParamsEncryptAssignID setIdType(int idType) {
        m_nAlloc = idType;
        return this;
    }

    public ParamsEncryptAssignID setPeerId(String strPeerId) {
        this.m_strPeerId = strPeerId;
        return this;
    }

    public ParamsEncryptAssignID setStrUserId(String strUserId) {

        this.m_strUserId = strUserId;
        return this;
    }


    /**
     * Not assigned by build(); it stays 0 unless setSessionID is called, and it is sent exactly as
     * given.
     */
    int m_nSessionId;

    public ParamsEncryptAssignID setSessionID(int sessionID) {
        m_nSessionId = sessionID;
        return this;
    }

    public int getSessionID() {
        return m_nSessionId;
    }

    public ParamsEncryptAssignID() {
        this.m_strUserId = HYClient.getSdkOptions().User().getUserId();

    }

    @Override
    public SdpMessageCmGetCallIdReq build() {
        SdpMessageCmGetCallIdReq req = new SdpMessageCmGetCallIdReq();
        req.m_strUserId = HYClient.getSdkOptions().User().getUserId();
        req.m_nServerPort = HYClient.getSdkOptions().Network().getEncryptPort();
        req.m_strServerIP =HYClient.getSdkOptions().Network().getEncryptIP() ;
        req.m_strPeerId = m_strPeerId;
        req.m_nSessionId = m_nSessionId;
        req.m_nAlloc = m_nAlloc;
        return req;
    }
}
