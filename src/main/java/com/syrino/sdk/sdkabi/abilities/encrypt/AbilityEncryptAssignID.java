/*
 * Requests a call ID for an encryption session. invoke validates the params, keeps the callback,
 * subscribes to the response type and sends the built request. onDispatchSdpMessage then reports
 * the matching response, or a delivery error as a timeout, to the callback, and tears the ability
 * down.
 */
package com.syrino.sdk.sdkabi.abilities.encrypt;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMessageCmGetCallIdRsp;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptAssignID;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;

import java.util.Map;

public class AbilityEncryptAssignID extends SdkBaseAbility {
    SdkCallback<SdpMessageCmGetCallIdRsp> mCallback;
    ParamsEncryptAssignID mParams;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {

        Logger.log("AbilityEncryptAssignID Module start ");
        mParams = (ParamsEncryptAssignID) argument.get("param");
        // assertValidate receives the callback, so it handles any error report. The ability ends
        // here with mCallback still null.
        if (!mParams.assertValidate(callback)) {
            destruct();
            return this;
        }
        mCallback = callback;
        // get call id response
        registerNotify(45442);
        sendMessage(mParams.build());
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        Logger.log("AbilityEncryptAssignID Module  resp " + msg.toString());

        switch (msg.GetMessageType()) {
            case 45442: // get call id response
                SdpMessageCmGetCallIdRsp rsp = ((SdpMessageCmGetCallIdRsp) msg);
                // A response for another session returns before destruct, so this ability stays
                // registered and keeps waiting for its own reply.
                if (mParams.getSessionID() != rsp.m_nSessionId) {
                    return;
                }
                if (rsp.m_nResultCode == 0) {
                    mCallback.onSuccess(rsp);
                } else {
                    // A nonzero result code becomes an ErrorInfo carrying that code, the server's
                    // description and the message type.
                    mCallback.onError(new SdkCallback.ErrorInfo(rsp.m_nResultCode, rsp.m_strResultDescribe, ((SdpMessageCmGetCallIdRsp) msg).m_nMessageType));
                }
                break;
            case SdpMsgDeliveryError.SelfMessageId:
                if (mCallback != null) {
                    mCallback.onError(SDKInnerMessageCode.TIME_OUT());
                }
                break;
        }
        // Other message types also reach this point, ending the ability without calling the
        // callback.
        destruct();
    }
}
