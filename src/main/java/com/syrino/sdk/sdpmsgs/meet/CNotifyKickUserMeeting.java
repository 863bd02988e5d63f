/*
 * Notice 54427, the parameter type of CallbackJoinMeet.onKickedFromMeet, naming the meeting and
 * the kicked user's domain code and ID.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 被踢出会议通知，发给被踢的人
 */
public class CNotifyKickUserMeeting extends SdpMessageNotify {
    public int nMeetingID;
    public String strMeetingDomainCode;
    public String strUserDomainCode;
    public String strUserID;

    public static final int SelfMessageId = 54427;

    public CNotifyKickUserMeeting() {
        super(SelfMessageId);
    }
}
