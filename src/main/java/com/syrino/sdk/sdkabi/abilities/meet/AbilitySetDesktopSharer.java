/*
 * Checks the desktop-sharer reply through the shared helper: result code 0 is success, and other
 * codes become an error carrying the description.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerRsp;

/**
 * 开始/停止共享桌面
 */
public class AbilitySetDesktopSharer extends AbilityRequest<CSetMeetingDesktopSharerRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CSetMeetingDesktopSharerRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
