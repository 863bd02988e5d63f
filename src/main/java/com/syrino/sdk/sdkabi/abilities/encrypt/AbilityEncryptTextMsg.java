/*
 * Encrypts or decrypts a text message through the encryption module. It sends the request built
 * from ParamsEncryptTextMsg and waits for the process-IM response. Replies are matched on the CM
 * session ID from the params. A match, or a delivery error reported as a timeout, reaches the
 * callback once, and then the ability ends.
 */
package com.syrino.sdk.sdkabi.abilities.encrypt;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMessageCmProcessIMRsp;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptTextMsg;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;

import java.util.Map;

/**
 * 文本消息加解密
 */
public class AbilityEncryptTextMsg extends SdkBaseAbility {
    SdkCallback<SdpMessageCmProcessIMRsp> mCallback;
    ParamsEncryptTextMsg mParams;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {

        Logger.log("AbilityEncryptTextMsg Module start : text");
        mParams = (ParamsEncryptTextMsg) argument.get("param");
        // On failed validation the ability ends before registering, so no reply is ever handled
        // for this call.
        if (!mParams.assertValidate(callback)) {
            destruct();
            return this;
        }
        // process IM response
        registerNotify(45456);
        mCallback = callback;
        sendMessage(mParams.build());
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {

        Logger.log("AbilityEncryptSecretKeyUpdate Module  resp " + dwSendSerial);
        switch (msg.GetMessageType()) {
            case 45456: // process IM response
                SdpMessageCmProcessIMRsp rsp = ((SdpMessageCmProcessIMRsp) msg);
                // A reply for another session returns before destruct and leaves this ability
                // waiting.
                if (rsp.m_nCmSessionId != ((ParamsEncryptTextMsg) mParams).m_nSessionId) {
                    return;
                }
                if (rsp.m_nResultCode == 0) {
                    mCallback.onSuccess(rsp);
                } else {
                    mCallback.onError(new SdkCallback.ErrorInfo(rsp.m_nResultCode, rsp.m_strResultDescribe, ((SdpMessageCmProcessIMRsp) msg).m_nMessageType));
                }
                break;
            case SdpMsgDeliveryError.SelfMessageId:
                if (mCallback != null) {
                    mCallback.onError(SDKInnerMessageCode.TIME_OUT());
                }
                break;
        }
        // Unmatched message types also end here, without calling the callback.
        destruct();
    }
}
