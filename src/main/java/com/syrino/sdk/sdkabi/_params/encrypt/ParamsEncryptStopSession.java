/*
 * Wraps one call id into a stop-session request. If setCallID is not called before build(), the
 * int field's default of 0 is sent.
 */
package com.syrino.sdk.sdkabi._params.encrypt;

import com.syrino.cmf.sdp.SdpMessageCmStopSessionReq;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

/**
 * 关闭一个呼叫的加密会话
 */
public class ParamsEncryptStopSession extends SdkBaseParams {

    int m_nCallId;

    public ParamsEncryptStopSession setCallID(int callID) {
        m_nCallId = callID;
        return this;
    }

    public int getCallID() {
        return m_nCallId;
    }

    @Override
    public SdpMessageCmStopSessionReq build() {
        SdpMessageCmStopSessionReq req = new SdpMessageCmStopSessionReq();
        req.m_nCallId = m_nCallId;
        return req;
    }
}
