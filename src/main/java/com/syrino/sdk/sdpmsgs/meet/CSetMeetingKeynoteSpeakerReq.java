/*
 * Request 54437, which identifies the requester and the keynote speaker each by domain code and
 * token. AbilitySetKeynoteSpeaker checks its answer, CSetMeetingKeynoteSpeakerRsp with id 54439.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 设置/取消主讲人(仅主持人)，取消时主讲人为空
 */
public class CSetMeetingKeynoteSpeakerReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;
    public String strKeynoteSpeakerDomainCode;
    public String strKeynoteSpeakerTokenID;

    public static final int SelfMessageId = 54437;

    public CSetMeetingKeynoteSpeakerReq() {
        super(SelfMessageId);
    }
}
