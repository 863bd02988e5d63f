/*
 * Sends one message described by ParamsSendMuliteMessage and reports a CSendMsgToMuliteUserRsp to
 * the callback, with @Abilities.By naming its ability class.
 */
package com.syrino.sdk.sdkabi._api;

import com.syrino.sdk.core.Abilities;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.core.SdkCaller;
import com.syrino.sdk.sdkabi._params.social.ParamsSendMuliteMessage;
import com.syrino.sdk.sdkabi.abilities.social.AbilitySendMessage;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;

/**
 * 消息
 */
public interface ApiSocial {

    @Abilities.By(AbilitySendMessage.class)
    SdkCaller sendMessage(ParamsSendMuliteMessage params, SdkCallback<CSendMsgToMuliteUserRsp> callback);
}
