/*
 * Maps the speak-setting reply to the callback: result 0 succeeds, and any other code is passed on
 * with its description.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetRsp;

/**
 * 与会人禁言/解禁
 */
public class AbilityMgrUserSpeaker extends AbilityRequest<CMeetingSpeakSetRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CMeetingSpeakSetRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
