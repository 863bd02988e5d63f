/*
 * Answer 54409 to join request 54407, echoing the meeting ID and domain code. It is the success
 * type of CallbackJoinMeet.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 加入(或拒绝)会议应答
 */
public class CJoinMeetingRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;
    public int nMeetingID;
    public String strMeetingDomainCode;

    public static final int SelfMessageId = 54409;

    public CJoinMeetingRsp() {
        super(SelfMessageId);
    }
}
