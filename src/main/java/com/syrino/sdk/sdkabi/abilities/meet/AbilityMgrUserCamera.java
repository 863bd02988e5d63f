/*
 * Maps the camera on/off reply to the callback: nResultCode 0 means success, and other codes
 * become an ErrorInfo.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraRsp;

/**
 * 禁用/允许与会人的摄像头
 */
public class AbilityMgrUserCamera extends AbilityRequest<CTurnOnOffCameraRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CTurnOnOffCameraRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
