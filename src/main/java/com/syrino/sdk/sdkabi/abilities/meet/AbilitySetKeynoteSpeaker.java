/*
 * Passes the result code and description of the server's answer to a set or clear keynote speaker
 * request, plus the answer itself, to the inherited error helper, whose ErrorInfo is returned.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingKeynoteSpeakerRsp;

/**
 * 设置/取消主讲人
 */
public class AbilitySetKeynoteSpeaker extends AbilityRequest<CSetMeetingKeynoteSpeakerRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CSetMeetingKeynoteSpeakerRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
