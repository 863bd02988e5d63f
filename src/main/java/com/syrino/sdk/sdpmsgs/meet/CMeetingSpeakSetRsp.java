/*
 * Answer 54435 to speak set request 54433, holding only a result code and its description.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 会议禁言设置应答
 */
public class CMeetingSpeakSetRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 54435;

    public CMeetingSpeakSetRsp() {
        super(SelfMessageId);
    }
}
