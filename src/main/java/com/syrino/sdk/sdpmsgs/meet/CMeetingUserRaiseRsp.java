/*
 * Answer 54495 to raise hand request 54493, holding only a result code and its description.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 举手应答
 */
public class CMeetingUserRaiseRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 54495;

    public CMeetingUserRaiseRsp() {
        super(SelfMessageId);
    }
}
