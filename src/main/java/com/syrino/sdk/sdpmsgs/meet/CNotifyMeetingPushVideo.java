/*
 * Notice 55278, the parameter type of CallbackJoinMeet.onVideoLimiteMeet, carrying only the
 * meeting ID and domain code.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 会议推送视频通知
 */
public class CNotifyMeetingPushVideo extends SdpMessageNotify {
    public int nMeetingID;
    public String strMeetingDomainCode;

    public static final int SelfMessageId = 55278;

    public CNotifyMeetingPushVideo() {
        super(SelfMessageId);
    }
}
