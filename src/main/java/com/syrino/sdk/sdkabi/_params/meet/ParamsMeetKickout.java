/*
 * Collects users to remove from a meeting and builds the kick request. Unlike most builders here,
 * the request object is created together with this instance. addKickoutUser writes straight into
 * it, and build() fills the meeting and requester fields on that same object and returns it.
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserReq;

/**
 * 把与会人踢出会议
 */
public class ParamsMeetKickout extends SdkBaseParams {
    String strMeetingDomainCode;
    int nMeetingID = -1;
    /**
     * Kept for the builder's whole life, so every build() returns this same instance and later
     * additions also change a request already returned.
     */
    CkickMeetingUserReq req = new CkickMeetingUserReq();

    /**
     * The caller's description of one user to kick; addKickoutUser converts it into a request
     * entry.
     */
    public static class User {
        String strDomainCode;
        String strUserID;

        public User setDomainCode(String domainCode) {
            strDomainCode = domainCode;
            return this;
        }

        public User setUserID(String userID) {
            strUserID = userID;
            return this;
        }
    }

    public ParamsMeetKickout setMeetDomainCode(String domainCode) {
        strMeetingDomainCode = domainCode;
        return this;
    }

    public ParamsMeetKickout setMeetID(int meetingID) {
        nMeetingID = meetingID;
        return this;
    }

    public ParamsMeetKickout addKickoutUser(User user) {
        // Copies the two fields at call time, so changing the User afterwards does not affect the
        // queued entry.
        CkickMeetingUserReq.User kick = new CkickMeetingUserReq.User();
        kick.strUserDomainCode = user.strDomainCode;
        kick.strUserID = user.strUserID;
        req.lstKickUser.add(kick);
        return this;
    }

    @Override
    public CkickMeetingUserReq build() {
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        return req;
    }
}
