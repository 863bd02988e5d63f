/*
 * Builds a speak-permission request for a meeting, either per user through the list or for
 * everyone through nSetSpeakForAll. Both are sent together, and the requester's domain and token
 * are read from the SDK options at build time.
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetReq;

import java.util.ArrayList;

/**
 * 与会人禁言/解禁，或全体禁言/解禁
 */
public class ParamsMgrUserSpeaker extends SdkBaseParams {
    String strMeetingDomainCode;
    int nMeetingID = -1;
    int nSetSpeakForAll = -1;//-1:按用户设置 0:全体禁言 1:全体解禁
    ArrayList<CMeetingSpeakSetReq.User> users = new ArrayList<>();

    public ParamsMgrUserSpeaker setMeetDomainCode(String domainCode) {
        strMeetingDomainCode = domainCode;
        return this;
    }

    public ParamsMgrUserSpeaker setMeetID(int meetingID) {
        nMeetingID = meetingID;
        return this;
    }

    public ParamsMgrUserSpeaker setnSetSpeakForAll(int nSetSpeakForAll) {
        this.nSetSpeakForAll = nSetSpeakForAll;
        return this;
    }

    /**
     * Replaces the list reference instead of copying it; passing null makes the request carry a
     * null list.
     */
    public ParamsMgrUserSpeaker setUsers(ArrayList<CMeetingSpeakSetReq.User> users) {
        this.users = users;
        return this;
    }

    @Override
    public CMeetingSpeakSetReq build() {
        CMeetingSpeakSetReq req = new CMeetingSpeakSetReq();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.nSetSpeakForAll = nSetSpeakForAll;
        // The same list object is used, so edits made to it after build() show up in the request.
        req.lstUser = users;
        return req;
    }
}
