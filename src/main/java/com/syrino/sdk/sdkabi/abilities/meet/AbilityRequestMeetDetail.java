/*
 * Delivers the meeting info reply to onSuccess when its result code is 0, and otherwise reports an
 * error with the reply's description.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;

/**
 * 获取会议详情
 */
public class AbilityRequestMeetDetail extends AbilityRequest<CGetMeetingInfoRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CGetMeetingInfoRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
