/*
 * Opens an encryption session by sending the request built from ParamsEncryptStartSession and
 * waiting for the start-session response. Replies are matched on the call ID from the params, not
 * on a session ID. A matching reply goes to onSuccess when its result code is 0 and to onError
 * otherwise. A delivery error is reported as a timeout, and both outcomes end the ability.
 */
package com.syrino.sdk.sdkabi.abilities.encrypt;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMessageCmStartSessionRsp;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptStartSession;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;

import java.util.Map;

/**
 * 开启加密会话
 */
public class AbilityEncryptStartSession extends SdkBaseAbility {
    SdkCallback<SdpMessageCmStartSessionRsp> mCallback;
    ParamsEncryptStartSession mParams;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        Logger.log("AbilityEncryptStartSession Module start ");
        mParams = (ParamsEncryptStartSession) argument.get("param");
        // Validation errors are reported through the callback inside assertValidate, and the
        // ability ends without sending.
        if (!mParams.assertValidate(callback)) {
            destruct();
            return this;
        }
        // start session response
        registerNotify(45433);
        mCallback = callback;
        sendMessage(mParams.build());
        Logger.log("AbilityEncryptStartSession mParams: " + mParams.toString());
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        Logger.log("AbilityEncryptStartSession Module  resp " + msg.toString());

        switch (msg.GetMessageType()) {
            case 45433: // start session response
                SdpMessageCmStartSessionRsp rsp = ((SdpMessageCmStartSessionRsp) msg);
                // A reply carrying a different call ID returns before destruct, so the ability
                // stays subscribed for its own reply.
                if (mParams.getCallID() != rsp.m_nCallId) {
                    return;
                }
                if (rsp.m_nResultCode == 0) {
                    mCallback.onSuccess(rsp);
                } else {
                    // The error carries the server result code, its description and the message
                    // type.
                    mCallback.onError(new SdkCallback.ErrorInfo(rsp.m_nResultCode, rsp.m_strResultDescribe, ((SdpMessageCmStartSessionRsp) msg).m_nMessageType));
                }
                break;
            case SdpMsgDeliveryError.SelfMessageId:
                if (mCallback != null) {
                    mCallback.onError(SDKInnerMessageCode.TIME_OUT());
                }
                break;
        }
        // Reached by every handled case and by any unmatched type, which ends the ability
        // silently.
        destruct();
    }
}
