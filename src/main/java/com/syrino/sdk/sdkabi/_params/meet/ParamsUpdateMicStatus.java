/*
 * Builds a report of the user's own microphone and camera state in a meeting. Both start at 2, so
 * a caller can change one device and leave the other alone. For example, calling only
 * setnMicStatus(0) sends mic 0 and camera 2.
 */
package com.syrino.sdk.sdkabi._params.meet;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusReq;

/**
 * 上报自己的麦克风/摄像头状态：1-开 0-关 2-不变
 */
public class ParamsUpdateMicStatus extends SdkBaseParams {
    String strMeetingDomainCode;
    /**
     * Stays -1 until setnMeetingID is called.
     */
    int nMeetingID = -1;
    int nMicStatus = 2;
    int nCameraStatus = 2;

    public ParamsUpdateMicStatus setStrMeetingDomainCode(String strMeetingDomainCode) {
        this.strMeetingDomainCode = strMeetingDomainCode;
        return this;
    }

    public ParamsUpdateMicStatus setnMeetingID(int nMeetingID) {
        this.nMeetingID = nMeetingID;
        return this;
    }

    public ParamsUpdateMicStatus setnMicStatus(int nMicStatus) {
        this.nMicStatus = nMicStatus;
        return this;
    }

    /**
     * Values are not range-checked, so anything other than 0, 1 or 2 is sent unchanged.
     */
    public ParamsUpdateMicStatus setnCameraStatus(int nCameraStatus) {
        this.nCameraStatus = nCameraStatus;
        return this;
    }

    @Override
    public CUpdateMicStatusReq build() {
        CUpdateMicStatusReq req = new CUpdateMicStatusReq();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.nMicStatus = nMicStatus;
        req.nCameraStatus = nCameraStatus;
        return req;
    }
}
