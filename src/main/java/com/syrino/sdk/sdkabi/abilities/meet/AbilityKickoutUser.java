/*
 * Turns the kick reply's nResultCode and strResultDescribe into the outcome: success for 0, and
 * otherwise an error carrying that code.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserRsp;

/**
 * 把与会人踢出会议
 */
public class AbilityKickoutUser extends AbilityRequest<CkickMeetingUserRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CkickMeetingUserRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
