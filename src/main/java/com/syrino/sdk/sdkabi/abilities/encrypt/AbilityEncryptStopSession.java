/*
 * Sends the stop-session request built by the params and waits for the stop-session reply that
 * matches the params' call ID. Replies for other calls are skipped and the ability keeps waiting.
 * A matching reply or a delivery error reaches the callback and ends the ability.
 */
package com.syrino.sdk.sdkabi.abilities.encrypt;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMessageCmStopSessionRsp;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptStopSession;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;

import java.util.Map;

/**
 * 关闭加密会话
 */
public class AbilityEncryptStopSession extends SdkBaseAbility {
    SdkCallback<SdpMessageCmStopSessionRsp> mCallback;
    ParamsEncryptStopSession mParams;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        Logger.log("AbilityEncryptStopSession Module start ");
        mParams = (ParamsEncryptStopSession) argument.get("param");
        // On rejected params the ability ends before the callback is stored or any notice is
        // registered.
        if (!mParams.assertValidate(callback)) {
            destruct();
            return this;
        }
        // stop session response
        registerNotify(SdpMessageCmStopSessionRsp.SelfMessageId);
        // The callback is stored only after validation has passed.
        mCallback = callback;
        sendMessage(mParams.build());
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        // Every message that reaches the ability is logged, including replies for other calls.
        Logger.log("AbilityEncryptStopSession Module  resp " + msg.toString());

        switch (msg.GetMessageType()) {
            case SdpMessageCmStopSessionRsp.SelfMessageId: // stop session response
                SdpMessageCmStopSessionRsp rsp = ((SdpMessageCmStopSessionRsp) msg);
                // Responses for another call are ignored.
                if (mParams.getCallID() != rsp.m_nCallId) {
                    // Returning here skips destruct, so the ability keeps waiting for its own
                    // call's reply.
                    return;
                }
                if (mCallback != null) {
                    // Result code 0 is success; otherwise the code, description and message type
                    // form the error.
                    if (rsp.m_nResultCode == 0) {
                        mCallback.onSuccess(rsp);
                    } else {
                        mCallback.onError(new SdkCallback.ErrorInfo(rsp.m_nResultCode, rsp.m_strResultDescribe, rsp.m_nMessageType));
                    }
                }
                break;
            case SdpMsgDeliveryError.SelfMessageId:
                if (mCallback != null) {
                    mCallback.onError(SDKInnerMessageCode.TIME_OUT());
                }
                break;
        }
        // A message of any other type also ends the ability.
        destruct();
    }
}
