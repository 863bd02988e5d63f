/*
 * Answer 54421 to request 54419, echoing the meeting ID and domain code alongside the result code
 * and description.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 退出或结束会议应答
 */
public class CQuitMeetingRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;
    public int nMeetingID;
    public String strMeetingDomainCode;

    public static final int SelfMessageId = 54421;

    public CQuitMeetingRsp() {
        super(SelfMessageId);
    }
}
