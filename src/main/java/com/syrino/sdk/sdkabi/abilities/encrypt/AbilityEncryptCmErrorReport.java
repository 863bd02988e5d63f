/*
 * Subscribes a notify callback to error report messages from the encryption module. With a
 * callback, it registers for that message type and returns what ApiSubscriber.observe returns.
 * With no callback, it ends at once and returns itself. Messages dispatched to the ability itself
 * are only logged.
 */
package com.syrino.sdk.sdkabi.abilities.encrypt;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.core.SdkNotifyCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._api.ApiSubscriber;

import java.util.Map;

/**
 * 订阅加密模块的错误上报通知
 */
public class AbilityEncryptCmErrorReport extends SdkBaseAbility {
    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        Logger.log("ApiSucribe  Api Module AbilityEncryptCmErrorReport");
        if (null == callback) {
            destruct();
            return this;
        }
        // error report notification
        registerNotify(45446);
        // The callback is cast to SdkNotifyCallback, so any other callback type throws
        // ClassCastException here.
        return HYClient.getModule(ApiSubscriber.class).observe((SdkNotifyCallback) callback);
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        Logger.log("ApiSucribe  AbilityEncryptCmErrorReport Api Module onDispatchSdpMessage" + msg.toString());
    }
}
