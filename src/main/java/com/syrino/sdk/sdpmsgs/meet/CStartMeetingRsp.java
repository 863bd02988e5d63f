/*
 * Answer 54403 to start meeting request 54401. The new meeting's ID and domain code are the fields
 * that later meeting requests use to name it.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 创建会议应答
 */
public class CStartMeetingRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;
    public int nMeetingID;              // 新会议的ID
    public String strMeetingDomainCode;  // 新会议所在域

    public static final int SelfMessageId = 54403;

    public CStartMeetingRsp() {
        super(SelfMessageId);
    }
}
