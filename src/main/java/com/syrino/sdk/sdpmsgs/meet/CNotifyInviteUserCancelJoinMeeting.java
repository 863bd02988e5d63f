/*
 * Notice 54417 with no matching request. It names the meeting by ID and domain code so the pending
 * invitation can be matched.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 会议邀请取消(会议已结束)通知，发给尚未入会的被邀请人
 */
public class CNotifyInviteUserCancelJoinMeeting extends SdpMessageNotify {
    public int nMeetingID;
    public String strMeetingDomainCode;

    public static final int SelfMessageId = 54417;

    public CNotifyInviteUserCancelJoinMeeting() {
        super(SelfMessageId);
    }
}
