/*
 * Reply bean to the kick request, holding the result code and description under message id 54425.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 踢出会议应答
 */
public class CkickMeetingUserRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 54425;

    public CkickMeetingUserRsp() {
        super(SelfMessageId);
    }
}
