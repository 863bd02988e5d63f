/*
 * Ends an invite request: a zero nResultCode in the reply goes to onSuccess, and any other code
 * goes to onError with strResultDescribe.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingRsp;

/**
 * 邀请用户加入会议
 */
public class AbilityInviteUser extends AbilityRequest<CInviteUserMeetingRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CInviteUserMeetingRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
