/*
 * Judges the engine's reply to a request to join or refuse a talkback: its check hook passes the
 * reply's result code, its description and the reply itself to the inherited error helper.
 */
package com.syrino.sdk.sdkabi.abilities.talk;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi.abilities.AbilityRequest;
import com.syrino.sdk.sdpmsgs.talk.CJoinTalkbackRsp;

/**
 * 加入或拒绝对讲
 */
public class AbilityJoinTalking extends AbilityRequest<CJoinTalkbackRsp> {
    @Override
    protected SdkCallback.ErrorInfo check(CJoinTalkbackRsp rsp) {
        return error(rsp.nResultCode, rsp.strResultDescribe, rsp);
    }
}
