/*
 * Builds a request to leave or end a meeting. It also carries one extra flag, isStopCapture, which
 * is not sent but can be read through isStopCapture().
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CQuitMeetingReq;

/**
 * 退出会议，或(主持人)结束会议
 */
public class ParamsQuitMeet extends SdkBaseParams {
    /**
     * The default, Quit, sends 0; Finish sends 1.
     */
    QuitMeetType mQuitMeetType = QuitMeetType.Quit;
    String strMeetingDomainCode;
    int nMeetingID = -1;
    boolean isStopCapture = true;//退出前是否停止采集

    /**
     * Passing null makes build() throw when it calls mQuitMeetType.value().
     */
    public ParamsQuitMeet setQuitMeetType(QuitMeetType type) {
        mQuitMeetType = type;
        return this;
    }

    public ParamsQuitMeet setMeetDomainCode(String domainCode) {
        strMeetingDomainCode = domainCode;
        return this;
    }

    /**
     * Only stored here; build() does not copy it into the request.
     */
    public ParamsQuitMeet setStopCapture(boolean stopCapture) {
        isStopCapture = stopCapture;
        return this;
    }

    public ParamsQuitMeet setMeetID(int meetingID) {
        nMeetingID = meetingID;
        return this;
    }

    public boolean isStopCapture() {
        return isStopCapture;
    }

    @Override
    public CQuitMeetingReq build() {
        CQuitMeetingReq req = new CQuitMeetingReq();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.nQuitType = mQuitMeetType.value();
        return req;
    }
}
