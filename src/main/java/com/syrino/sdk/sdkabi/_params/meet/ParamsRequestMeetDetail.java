/*
 * Builds a meeting-info query for one meeting and adds the requester's domain and token from the
 * SDK options when build() runs.
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoReq;

/**
 * 获取会议详情
 */
public class ParamsRequestMeetDetail extends SdkBaseParams {
    int nListMode;//0:只列在会的人 1:列出全部与会人
    /**
     * Stays -1 until setMeetID is called.
     */
    int nMeetingID = -1;
    String strMeetingDomainCode;

    /**
     * The default of 0 asks only for the people currently in the meeting. Any other int is passed
     * through as it is.
     */
    public ParamsRequestMeetDetail setnListMode(int nListMode) {
        this.nListMode = nListMode;
        return this;
    }

    public ParamsRequestMeetDetail setMeetID(int meetingID) {
        nMeetingID = meetingID;
        return this;
    }

    public ParamsRequestMeetDetail setMeetDomainCode(String domainCode) {
        strMeetingDomainCode = domainCode;
        return this;
    }

    @Override
    public CGetMeetingInfoReq build() {
        CGetMeetingInfoReq req = new CGetMeetingInfoReq();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.nListMode = nListMode;
        return req;
    }
}
