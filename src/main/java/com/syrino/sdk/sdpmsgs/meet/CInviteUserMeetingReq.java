/*
 * Invite request 54413, which lists invitees with the user entry type nested in CStartMeetingReq.
 * Each invitee's answer comes back separately as notice 54411.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

import java.util.ArrayList;

/**
 * 邀请用户加入会议
 */
public class CInviteUserMeetingReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;
    public ArrayList<CStartMeetingReq.UserInfo> lstMeetingUserInfo;

    public static final int SelfMessageId = 54413;

    public CInviteUserMeetingReq() {
        super(SelfMessageId);
    }
}
