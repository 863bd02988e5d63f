/*
 * Request bean asking to remove users from a meeting; the requester is named by domain code and
 * token, and each user to remove goes into lstKickUser as a domain-code/ID pair.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

import java.util.ArrayList;

/**
 * 把与会人踢出会议(仅主持人)
 */
public class CkickMeetingUserReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;
    /**
     * Starts as an empty list, so callers can add users to it without creating a list first.
     */
    public ArrayList<User> lstKickUser = new ArrayList<>();

    public static class User {
        public String strUserDomainCode;
        public String strUserID;
    }

    public static final int SelfMessageId = 54423;

    public CkickMeetingUserReq() {
        super(SelfMessageId);
    }
}
