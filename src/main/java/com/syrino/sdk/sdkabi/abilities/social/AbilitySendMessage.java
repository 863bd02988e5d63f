/*
 * Passes the result code and description of the answer to a send-to-several-users message request,
 * plus the answer itself, to the inherited error helper, whose ErrorInfo is returned.
 */
package com.syrino.sdk.sdkabi.abilities.social;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;

/**
 * 向多个用户发消息
 */
public class AbilitySendMessage extends AbilityRequest<CSendMsgToMuliteUserRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CSendMsgToMuliteUserRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
