/*
 * Builds an invite request for an existing meeting. The meeting is named by its domain code and
 * id, the inviter's domain and token come from the SDK options at build time, and the collected
 * user list is passed over as it is.
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 邀请用户加入会议
 */
public class ParamsInviteMeet extends SdkBaseParams {
    String strMeetingDomainCode;
    /**
     * -1 marks an id that was never set.
     */
    int nMeetingID = -1;
    ArrayList<CStartMeetingReq.UserInfo> users = new ArrayList<>();

    public ParamsInviteMeet setMeetDomainCode(String domainCode) {
        strMeetingDomainCode = domainCode;
        return this;
    }

    public ParamsInviteMeet setMeetID(int meetingID) {
        nMeetingID = meetingID;
        return this;
    }

    public ParamsInviteMeet addUsers(CStartMeetingReq.UserInfo... users) {
        // Appends users in argument order. Duplicates are kept, and a call with no arguments adds
        // nothing.
        Collections.addAll(this.users, users);
        return this;
    }

    @Override
    public CInviteUserMeetingReq build() {
        CInviteUserMeetingReq req = new CInviteUserMeetingReq();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        // The list itself is passed, not a copy, so users added after build() also appear in the
        // built request.
        req.lstMeetingUserInfo = users;
        return req;
    }
}
