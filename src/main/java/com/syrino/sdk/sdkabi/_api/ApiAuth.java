package com.syrino.sdk.sdkabi._api;

import com.syrino.sdk.core.Abilities;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.core.SdkCaller;
import com.syrino.sdk.sdkabi._params.auth.ParamsLogin;
import com.syrino.sdk.sdkabi.abilities.auth.AbilityLogin;
import com.syrino.sdk.sdkabi.abilities.auth.AbilityLogout;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.auth.CUserUnRegisterRsp;

/**
 * 登录与注销
 */
public interface ApiAuth {

    /**
     * 连接服务器并登录，成功后SDK配置的User()为本次登录的用户
     */
    @Abilities.By(AbilityLogin.class)
    SdkCaller login(ParamsLogin params, SdkCallback<CUserRegisterRsp> callback);

    /**
     * 注销并断开服务器，callback可为null
     */
    @Abilities.By(AbilityLogout.class)
    SdkCaller logout(SdkCallback<CUserUnRegisterRsp> callback);
}
