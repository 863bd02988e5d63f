/*
 * Encrypts or decrypts a file through the encryption module. It sends the request built from
 * ParamsEncryptFile and waits for the process-IM response. Responses are matched on the CM session
 * ID held in the params. A matching response, or a delivery error reported as a timeout, reaches
 * the callback once, and then the ability ends.
 */
package com.syrino.sdk.sdkabi.abilities.encrypt;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMessageCmProcessIMRsp;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptFile;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;

import java.util.Map;

/**
 * 文件加解密
 */
public class AbilityEncryptFile extends SdkBaseAbility {
    SdkCallback<SdpMessageCmProcessIMRsp> mCallback;
    ParamsEncryptFile mParams;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {

        Logger.log("AbilityEncryptSecretKeyUpdate Module start : file");
        mParams = (ParamsEncryptFile) argument.get("param");
        // On failed validation the ability ends before registering or sending anything, leaving
        // mCallback null.
        if (!mParams.assertValidate(callback)) {
            destruct();
            return this;
        }
        // process IM response
        registerNotify(45456);
        mCallback = callback;
        Logger.log("AbilityEncryptSecretKeyUpdate Module start : file :" + mParams.toString());
        sendMessage(mParams.build());
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        Logger.log("AbilityEncryptSecretKeyUpdate Module  resp " + msg.toString());

        switch (msg.GetMessageType()) {
            case 45456: // process IM response
                SdpMessageCmProcessIMRsp rsp = ((SdpMessageCmProcessIMRsp) msg);
                // A reply for another session returns before destruct, so the ability keeps
                // waiting.
                if (rsp.m_nCmSessionId != ((ParamsEncryptFile) mParams).m_nSessionId) {
                    return;
                }
                if (rsp.m_nResultCode == 0) {
                    mCallback.onSuccess(rsp);
                } else {
                    mCallback.onError(new SdkCallback.ErrorInfo(rsp.m_nResultCode, rsp.m_strResultDescribe, ((SdpMessageCmProcessIMRsp) msg).m_nMessageType));
                    // Failures are also written to the debug log with the code, description and
                    // message type.
                    Logger.debug("MBESdk", "AbilityEncryptFile加解密失败：m_nResultCode：" + rsp.m_nResultCode + " m_strResultDescribe:" + rsp.m_strResultDescribe + " m_nMessageType:"+ ((SdpMessageCmProcessIMRsp) msg).m_nMessageType);
                }
                break;
            case SdpMsgDeliveryError.SelfMessageId:
                if (mCallback != null) {
                    mCallback.onError(SDKInnerMessageCode.TIME_OUT());
                    Logger.debug("MBESdk", "AbilityEncryptFile加解密失败超时：SdpMsgDeliveryError");
                }
                break;
        }
        // An unmatched message type ends the ability with no callback.
        destruct();
    }
}
