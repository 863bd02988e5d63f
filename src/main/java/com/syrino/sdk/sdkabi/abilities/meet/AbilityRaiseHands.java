/*
 * Checks the raise-hand reply: a zero result means onSuccess, and any other code means onError.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseRsp;

/**
 * 会议中举手
 */
public class AbilityRaiseHands extends AbilityRequest<CMeetingUserRaiseRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CMeetingUserRaiseRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
