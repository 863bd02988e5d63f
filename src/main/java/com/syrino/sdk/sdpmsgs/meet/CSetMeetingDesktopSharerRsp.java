/*
 * Answer 54443 to desktop sharer request 54441, holding only a result code and its description.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 共享桌面应答
 */
public class CSetMeetingDesktopSharerRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 54443;

    public CSetMeetingDesktopSharerRsp() {
        super(SelfMessageId);
    }
}
