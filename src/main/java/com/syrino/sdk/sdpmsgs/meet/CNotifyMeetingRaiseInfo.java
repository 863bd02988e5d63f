/*
 * Notice 54497, the parameter type of CallbackJoinMeet.onUserRaiseOfMeet. It identifies the
 * meeting and the user who raised a hand by domain, ID and display name.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 举手通知，发给主持人
 */
public class CNotifyMeetingRaiseInfo extends SdpMessageNotify {
    public int nMeetingID;
    public String strMeetingDomainCode;
    public String strUserDomainCode;
    public String strUserID;
    public String strUserName;

    public static final int SelfMessageId = 54497;

    public CNotifyMeetingRaiseInfo() {
        super(SelfMessageId);
    }
}
