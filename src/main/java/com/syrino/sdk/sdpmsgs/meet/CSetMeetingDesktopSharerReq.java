/*
 * Request 54441, which names both the requester and the desktop sharer by domain code and token,
 * plus the sharer's main stream number. Its answer is 54443.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 开始/停止共享桌面，停止时共享人为空
 */
public class CSetMeetingDesktopSharerReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;
    public String strDesktopSharerDomainCode;
    public String strDesktopSharerTokenID;
    public int nDesktopSharerMainStreamNum;

    public static final int SelfMessageId = 54441;

    public CSetMeetingDesktopSharerReq() {
        super(SelfMessageId);
    }
}
