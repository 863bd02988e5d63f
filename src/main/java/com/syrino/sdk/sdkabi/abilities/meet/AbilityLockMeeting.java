/*
 * Checks the lock reply through the shared helper: result code 0 is success, and anything else is
 * an error with its description.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingRsp;

/**
 * 锁定/解锁会议
 */
public class AbilityLockMeeting extends AbilityRequest<CLockMeetingRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CLockMeetingRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
