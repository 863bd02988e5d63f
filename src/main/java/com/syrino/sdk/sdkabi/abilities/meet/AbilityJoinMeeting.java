/*
 * Reads the join-meeting reply's result code through the shared helper, so 0 reaches onSuccess and
 * other codes reach onError.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;

/**
 * 同意或拒绝会议邀请(不开始采集)
 */
public class AbilityJoinMeeting extends AbilityRequest<CJoinMeetingRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CJoinMeetingRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
