/*
 * Initializes the encryption plugin, but only when the SDK options do not already mark it as
 * initialized. When they do, it answers success at once with a new response whose result code is 0
 * and sends nothing. Otherwise it registers for the init response and the error report, then sends
 * the request. A successful reply sets the init flag so later calls take the shortcut. Every
 * message dispatched to the ability ends it.
 */
package com.syrino.sdk.sdkabi.abilities.encrypt;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMessageCmInitRsp;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptInit;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;

import java.util.Map;

/**
 * 初始化加密插件
 */
public class AbilityEncryptInit extends SdkBaseAbility {
    SdkCallback<SdpMessageCmInitRsp> mCallback;
    ParamsEncryptInit mParams;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        Logger.log("AbilityEncryptInit Module start ");
        mParams = (ParamsEncryptInit) argument.get("param");
        // The callback is stored before the shortcut below, which reports through mCallback.
        mCallback = callback;
        if (!mParams.assertValidate(callback)) {
            destruct();
            return this;
        }
        // The already-initialized path never subscribes or sends, so onDispatchSdpMessage is not
        // reached for this call.
        if (HYClient.getSdkOptions().encrypt().isEncryptInitSuccess()) {
            SdpMessageCmInitRsp mSdpMessageCmStartSessionRsp = new SdpMessageCmInitRsp();
            mSdpMessageCmStartSessionRsp.m_nResultCode = 0;
            mCallback.onSuccess(mSdpMessageCmStartSessionRsp);
            destruct();
            return this;
        }
        // init response and error report notification
        registerNotify(45427);
        registerNotify(45446);
        sendMessage(mParams.build());
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        if (null != msg) {
            Logger.log("AbilityEncryptInit Module  resp " + msg.toString());
        } else {
            Logger.log("AbilityEncryptInit Module  resp ");
        }

        switch (msg.GetMessageType()) {
            case 45427: // init response
                SdpMessageCmInitRsp rsp = ((SdpMessageCmInitRsp) msg);
                if (rsp.m_nResultCode == 0) {
                    // The flag is set before onSuccess runs, so code inside the callback already
                    // sees the plugin as initialized.
                    HYClient.getSdkOptions().encrypt().setEncryptInit(true);
                    mCallback.onSuccess(rsp);
                    destruct();
                } else {
                    mCallback.onError(new SdkCallback.ErrorInfo(rsp.m_nResultCode, rsp.m_strResultDescribe, ((SdpMessageCmInitRsp) msg).m_nMessageType));
                    destruct();
                }
                break;
            // An error report notification is handled like a delivery error: the callback gets
            // TIME_OUT and the ability ends.
            case 45446: // error report notification
            case SdpMsgDeliveryError.SelfMessageId:
                if (mCallback != null) {
                    mCallback.onError(SDKInnerMessageCode.TIME_OUT());
                }
                destruct();
                break;
            // Any other message type ends the ability without calling the callback.
            default:
                destruct();
                break;
        }
    }
}
