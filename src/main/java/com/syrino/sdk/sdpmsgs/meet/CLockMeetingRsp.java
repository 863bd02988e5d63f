/*
 * Answer 54431 to lock request 54429, holding only a result code and its description.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 锁定/解锁会议应答
 */
public class CLockMeetingRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 54431;

    public CLockMeetingRsp() {
        super(SelfMessageId);
    }
}
