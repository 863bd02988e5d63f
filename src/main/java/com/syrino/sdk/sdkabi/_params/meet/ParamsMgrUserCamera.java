/*
 * Builds a camera-permission request aimed at one participant in one meeting, who is named by
 * domain code and token id. The requester's own domain and token come from the SDK options when
 * build() runs. The permission value is sent exactly as set.
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraReq;

/**
 * 禁用/允许与会人的摄像头
 */
public class ParamsMgrUserCamera extends SdkBaseParams {
    /**
     * Stays -1 until set.
     */
    int nMeetingID = -1;
    String strMeetingDomainCode;
    String strDestUserDomainCode;
    /**
     * Token of the user whose camera is managed, separate from the requester token that build()
     * fills in.
     */
    String strDestUserTokenID;
    int nCameraAuth;//0:禁用 1:允许

    public ParamsMgrUserCamera setnMeetingID(int nMeetingID) {
        this.nMeetingID = nMeetingID;
        return this;
    }

    public ParamsMgrUserCamera setStrMeetingDomainCode(String strMeetingDomainCode) {
        this.strMeetingDomainCode = strMeetingDomainCode;
        return this;
    }

    public ParamsMgrUserCamera setStrDestUserDomainCode(String strDestUserDomainCode) {
        this.strDestUserDomainCode = strDestUserDomainCode;
        return this;
    }

    public ParamsMgrUserCamera setStrDestUserTokenID(String strDestUserTokenID) {
        this.strDestUserTokenID = strDestUserTokenID;
        return this;
    }

    /**
     * With the default of 0, the built request disables the camera unless 1 is set.
     */
    public ParamsMgrUserCamera setnCameraAuth(int nCameraAuth) {
        this.nCameraAuth = nCameraAuth;
        return this;
    }

    @Override
    public CTurnOnOffCameraReq build() {
        CTurnOnOffCameraReq req = new CTurnOnOffCameraReq();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strDestUserDomainCode = strDestUserDomainCode;
        req.strDestUserTokenID = strDestUserTokenID;
        req.nCameraAuth = nCameraAuth;
        return req;
    }
}
