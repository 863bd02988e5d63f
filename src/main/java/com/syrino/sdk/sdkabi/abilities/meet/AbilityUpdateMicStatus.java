/*
 * Passes the result code and description of the answer to a mic or camera status report, plus the
 * answer itself, to the inherited error helper, whose ErrorInfo is returned.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusRsp;

/**
 * 上报自己的麦克风/摄像头状态
 */
public class AbilityUpdateMicStatus extends AbilityRequest<CUpdateMicStatusRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CUpdateMicStatusRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
