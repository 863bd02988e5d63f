/*
 * Reports the result of a start-meeting request: the helper error turns nResultCode 0 into success
 * and any other code into an error with the reply's description.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp;

/**
 * 创建会议，被邀请的人收到CNotifyInviteUserJoinMeeting
 */
public class AbilityCreateMeeting extends AbilityRequest<CStartMeetingRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CStartMeetingRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
