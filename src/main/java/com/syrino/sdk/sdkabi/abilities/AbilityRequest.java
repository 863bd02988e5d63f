/*
 * Base for abilities that send a single request and end on the first message that comes back.
 * invoke takes the params stored under "param", checks them and sends what they build.
 * onDispatchSdpMessage passes the reply to the subclass's check, which uses the helper error to
 * turn the result code into an error or null. The callback's onSuccess or onError follows, and
 * then destruct.
 */
package com.syrino.sdk.sdkabi.abilities;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;

import java.util.Map;

/**
 * 发送参数生成的请求，把服务器的应答交给callback(结果码为0时onSuccess，否则onError)，然后结束
 * <p>
 * The task registers no notice, so the only messages it gets are the reply to its request and
 * 31 when the request could not be delivered. Subclasses read the result code of their reply.
 */
public abstract class AbilityRequest<T extends SdpMessageBase> extends SdkBaseAbility {
    protected SdkCallback<T> mCallback;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        SdkBaseParams params = (SdkBaseParams) argument.get("param");
        Logger.log(getClass().getSimpleName() + " Module start ");
        mCallback = callback;
        // assertValidate is handed the callback; when it rejects the params nothing is sent and
        // the ability ends at once.
        if (!params.assertValidate(callback)) {
            destruct();
            return this;
        }
        sendMessage(params.build());
        return this;
    }

    /**
     * 应答表示的错误，成功时返回null
     */
    protected abstract SdkCallback.ErrorInfo check(T rsp);

    /**
     * Maps a result code to what check returns: 0 gives null, which means success, and any other
     * code, say 5, gives ErrorInfo(5, describe, the reply's message type).
     */
    protected static SdkCallback.ErrorInfo error(int resultCode, String describe, SdpMessageBase rsp) {
        return resultCode == 0 ? null : new SdkCallback.ErrorInfo(resultCode, describe, rsp.GetMessageType());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        // A delivery error means no reply will come, so it is reported as TIME_OUT.
        if (msg.GetMessageType() == SdpMsgDeliveryError.SelfMessageId) {
            if (mCallback != null) {
                mCallback.onError(SDKInnerMessageCode.TIME_OUT());
            }
        } else {
            // Any other message is taken to be the reply of type T.
            T rsp = (T) msg;
            SdkCallback.ErrorInfo error = check(rsp);
            if (mCallback != null) {
                if (error == null) {
                    mCallback.onSuccess(rsp);
                } else {
                    mCallback.onError(error);
                }
            }
        }
        // Every message ends the task, whatever the outcome.
        destruct();
    }
}
