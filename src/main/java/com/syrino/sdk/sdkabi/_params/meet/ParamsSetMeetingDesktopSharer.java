/*
 * Builds the request that names a meeting's desktop sharer. The meeting fields have setters, while
 * the sharer's domain code, token and main stream number are public fields assigned directly.
 * Leaving the sharer empty asks for sharing to stop.
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerReq;

/**
 * 开始共享桌面；共享人为空时停止
 */
public class ParamsSetMeetingDesktopSharer extends SdkBaseParams {
    String strMeetingDomainCode;
    int nMeetingID = -1;
    public String strDesktopSharerDomainCode;
    public String strDesktopSharerTokenID;
    /**
     * A plain int, so it is 0 unless assigned.
     */
    public int nDesktopSharerMainStreamNum;

    public ParamsSetMeetingDesktopSharer setStrMeetingDomainCode(String strMeetingDomainCode) {
        this.strMeetingDomainCode = strMeetingDomainCode;
        return this;
    }

    public ParamsSetMeetingDesktopSharer setnMeetingID(int nMeetingID) {
        this.nMeetingID = nMeetingID;
        return this;
    }

    @Override
    public CSetMeetingDesktopSharerReq build() {
        CSetMeetingDesktopSharerReq req = new CSetMeetingDesktopSharerReq();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        // Requester identity is read at build time, not when the other fields were set.
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strDesktopSharerDomainCode = strDesktopSharerDomainCode;
        req.strDesktopSharerTokenID = strDesktopSharerTokenID;
        req.nDesktopSharerMainStreamNum = nDesktopSharerMainStreamNum;
        return req;
    }
}
