/*
 * Raise hand request 54493, carrying only the meeting and the requester's identity. The host
 * learns of the raised hand through notice 54497.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 会议中举手
 */
public class CMeetingUserRaiseReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;

    public static final int SelfMessageId = 54493;

    public CMeetingUserRaiseReq() {
        super(SelfMessageId);
    }
}
