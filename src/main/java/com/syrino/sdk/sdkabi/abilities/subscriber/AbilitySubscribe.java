/*
 * Registers each notification id listed by the caller's SdkNotifyCallback and forwards each
 * dispatched message to that callback's onSuccess. The ability returns itself to serve as the
 * subscription handle.
 */
package com.syrino.sdk.sdkabi.abilities.subscriber;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.core.SdkNotifyCallback;
import com.syrino.sdk.logger.Logger;

import java.util.Map;

/**
 * 订阅通知，直到cancel
 */
public class AbilitySubscribe extends SdkBaseAbility {
    SdkNotifyCallback mCallback;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        // The cast throws ClassCastException for any other SdkCallback type, while null passes
        // through to the check below.
        mCallback = (SdkNotifyCallback) callback;
        if (mCallback == null) {
            destruct();
            return this;
        }
        for (int id : mCallback.getNotifyIds()) {
            registerNotify(id);
        }
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        Logger.log("AbilitySubscribe notify " + msg.GetMessageType());
        mCallback.onSuccess(msg);
    }
}
