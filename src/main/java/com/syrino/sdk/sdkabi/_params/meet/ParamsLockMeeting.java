/*
 * Builds a lock or unlock request for one meeting. nLock is sent as given, and the requester's
 * domain and token are read from the SDK options when build() runs.
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingReq;

/**
 * 锁定/解锁会议
 */
public class ParamsLockMeeting extends SdkBaseParams {
    /**
     * Stays -1 until setnMeetingID is called.
     */
    int nMeetingID = -1;
    String strMeetingDomainCode;
    int nLock;//1:锁定 0:解锁

    public ParamsLockMeeting setnMeetingID(int nMeetingID) {
        this.nMeetingID = nMeetingID;
        return this;
    }

    public ParamsLockMeeting setStrMeetingDomainCode(String strMeetingDomainCode) {
        this.strMeetingDomainCode = strMeetingDomainCode;
        return this;
    }

    /**
     * Any int is passed through unchanged; the default of 0 means unlock.
     */
    public ParamsLockMeeting setnLock(int nLock) {
        this.nLock = nLock;
        return this;
    }

    @Override
    public CLockMeetingReq build() {
        CLockMeetingReq req = new CLockMeetingReq();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.nLock = nLock;
        return req;
    }
}
