/*
 * Builds a hand-raise request that carries only the meeting's domain code and id, plus the
 * requester's domain and token read from the SDK options when build() runs. If no meeting id was
 * set, -1 is sent.
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseReq;

/**
 * 会议中举手
 */
public class ParamsUserRaise extends SdkBaseParams {
    String strMeetingDomainCode;
    int nMeetingID = -1;

    public ParamsUserRaise setStrMeetingDomainCode(String strMeetingDomainCode) {
        this.strMeetingDomainCode = strMeetingDomainCode;
        return this;
    }

    public ParamsUserRaise setnMeetingID(int nMeetingID) {
        this.nMeetingID = nMeetingID;
        return this;
    }

    @Override
    public CMeetingUserRaiseReq build() {
        CMeetingUserRaiseReq req = new CMeetingUserRaiseReq();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        return req;
    }
}
