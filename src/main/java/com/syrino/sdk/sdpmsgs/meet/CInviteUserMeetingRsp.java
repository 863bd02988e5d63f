/*
 * Answer 54415 to invite request 54413. It holds only a result code and description, not the
 * invitees' replies.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 邀请用户加入会议应答
 */
public class CInviteUserMeetingRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 54415;

    public CInviteUserMeetingRsp() {
        super(SelfMessageId);
    }
}
