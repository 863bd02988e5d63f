/*
 * Runs one file encrypt or decrypt request as an SDK ability. invoke validates the
 * ParamsLocalEncryptFile found under "param" in the argument map, registers for response type
 * 45456, keeps the callback and sends the built message. onDispatchSdpMessage then reports a
 * matching response or a delivery error to that callback and ends the ability with destruct().
 */
package com.syrino.sdk.sdkabi._params.encrypt;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMessageCmProcessIMRsp;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;

import java.util.Map;

public class AbilityLocalEncryptFile extends SdkBaseAbility {

    ParamsLocalEncryptFile mParams;
    SdkCallback<SdpMessageCmProcessIMRsp> mCallback;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        Logger.log("AbilityLocalEncryptFile Module start : file");
        mParams = (ParamsLocalEncryptFile) argument.get("param");
        // If validation fails, nothing is registered or sent; the ability is destroyed at once and
        // still returned to the caller.
        if (!mParams.assertValidate(callback)) {
            destruct();
            return this;
        }
        registerNotify(45456);
        mCallback = callback;
        sendMessage(mParams.build());
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase sdpMessage, int result) {


        Logger.log("AbilityLocalEncryptFile Module  resp " + sdpMessage.toString());
        switch (sdpMessage.GetMessageType()) {
            // processing response
            case 45456:
                SdpMessageCmProcessIMRsp resp = (SdpMessageCmProcessIMRsp) sdpMessage;

                // A response for another session returns early and skips destruct(), so this
                // ability stays registered and keeps waiting for its own session id.
                if (resp.m_nCmSessionId != mParams.m_nSessionId) {
                    return;
                }
                Logger.log("AbilityLocalEncryptFile onDispatchSdpMessage  " + resp.m_nResultCode + "," + resp.m_strResultDescribe);
                // Result code 0 means success; any other code goes to onError together with the
                // description and the message type.
                if (resp.m_nResultCode == 0) {
                    mCallback.onSuccess(resp);
                } else {
                    mCallback.onError(new SdkCallback.ErrorInfo(resp.m_nResultCode, resp.m_strResultDescribe, resp.m_nMessageType));
                    Logger.debug("MBESdk", "AbilityLocalEncryptFile加解密失败：m_nResultCode："+resp.m_nResultCode+" m_strResultDescribe:"+resp.m_strResultDescribe+" m_nMessageType:"+resp.m_nMessageType);
                }
                break;
            case SdpMsgDeliveryError.SelfMessageId:
                if (mCallback != null) {
                    mCallback.onError(SDKInnerMessageCode.TIME_OUT() );
                    Logger.debug("MBESdk", "AbilityLocalEncryptFile加解密失败超时：SdpMsgDeliveryError");
                }
                break;
        }

        // Runs after both handled cases and after any other message type, so the first message
        // that is not filtered out ends the ability.
        destruct();
    }
}
