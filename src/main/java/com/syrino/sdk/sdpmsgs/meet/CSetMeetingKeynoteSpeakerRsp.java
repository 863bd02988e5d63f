/*
 * Answer 54439 to keynote speaker request 54437, holding only a result code and description, which
 * AbilitySetKeynoteSpeaker checks.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 设置主讲人应答
 */
public class CSetMeetingKeynoteSpeakerRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 54439;

    public CSetMeetingKeynoteSpeakerRsp() {
        super(SelfMessageId);
    }
}
