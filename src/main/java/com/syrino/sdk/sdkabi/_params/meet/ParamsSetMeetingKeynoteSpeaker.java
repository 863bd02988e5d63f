/*
 * Builds the request that sets or clears a meeting's keynote speaker. The meeting comes in through
 * setters, the speaker through the two public fields, and the requester's domain and token from
 * the SDK options at build time. Leaving the speaker empty cancels it.
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingKeynoteSpeakerReq;

/**
 * 设置主讲人；主讲人为空时取消
 */
public class ParamsSetMeetingKeynoteSpeaker extends SdkBaseParams {
    String strMeetingDomainCode;
    int nMeetingID = -1;
    /**
     * Assigned directly, since there is no setter; a null value is passed through as it is.
     */
    public String strKeynoteSpeakerDomainCode;
    public String strKeynoteSpeakerTokenID;

    public ParamsSetMeetingKeynoteSpeaker setStrMeetingDomainCode(String strMeetingDomainCode) {
        this.strMeetingDomainCode = strMeetingDomainCode;
        return this;
    }

    public ParamsSetMeetingKeynoteSpeaker setnMeetingID(int nMeetingID) {
        this.nMeetingID = nMeetingID;
        return this;
    }

    @Override
    public CSetMeetingKeynoteSpeakerReq build() {
        CSetMeetingKeynoteSpeakerReq req = new CSetMeetingKeynoteSpeakerReq();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strKeynoteSpeakerDomainCode = strKeynoteSpeakerDomainCode;
        req.strKeynoteSpeakerTokenID = strKeynoteSpeakerTokenID;
        return req;
    }
}
