package com.syrino.sdk.sdkabi._api;

import com.syrino.sdk.core.Abilities;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.core.SdkCaller;
import com.syrino.sdk.sdkabi._params.talk.ParamsJoinTalk;
import com.syrino.sdk.sdkabi.abilities.talk.AbilityJoinTalking;
import com.syrino.sdk.sdpmsgs.talk.CJoinTalkbackRsp;

/**
 * 对讲
 */
public interface ApiTalk {

    /**
     * 同意或拒绝对讲邀请，callback可为null
     */
    @Abilities.By(AbilityJoinTalking.class)
    SdkCaller joinTalking(ParamsJoinTalk params, SdkCallback<CJoinTalkbackRsp> callback);
}
