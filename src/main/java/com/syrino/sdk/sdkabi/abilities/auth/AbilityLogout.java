/*
 * Sends an unregister request built from the current user's token and domain code, then waits for
 * one answer. On the reply or on a delivery error, disconnect first clears the stored user and
 * closes the server connection, and only then is the callback told. The reply's result code
 * decides between onSuccess and onError, and the ability ends after any message.
 */
package com.syrino.sdk.sdkabi.abilities.auth;

import com.syrino.cmf.JniIntf;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.auth.CUserUnRegisterReq;
import com.syrino.sdk.sdpmsgs.auth.CUserUnRegisterRsp;

import java.util.Map;

/**
 * 注销并断开服务器；无论服务器应答如何，本地都不再有登录用户
 */
public class AbilityLogout extends SdkBaseAbility {
    SdkCallback<CUserUnRegisterRsp> mCallback;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        Logger.log("AbilityLogout Module start ");
        mCallback = callback;
        CUserUnRegisterReq req = new CUserUnRegisterReq();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        sendMessage(req);
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        switch (msg.GetMessageType()) {
            case CUserUnRegisterRsp.SelfMessageId:
                CUserUnRegisterRsp rsp = (CUserUnRegisterRsp) msg;
                // Runs even when the server reports a failure, so the local session ends either
                // way.
                disconnect();
                if (mCallback != null) {
                    if (rsp.nResultCode == 0) {
                        mCallback.onSuccess(rsp);
                    } else {
                        mCallback.onError(new SdkCallback.ErrorInfo(rsp.nResultCode, rsp.strResultDescribe, rsp.GetMessageType()));
                    }
                }
                break;
            case SdpMsgDeliveryError.SelfMessageId:
                disconnect();
                if (mCallback != null) {
                    mCallback.onError(SDKInnerMessageCode.TIME_OUT());
                }
                break;
        }
        // A message of any other type also ends the ability, but without disconnecting.
        destruct();
    }

    private void disconnect() {
        // All four user fields are set to null, so requests built afterwards carry no token.
        HYClient.getSdkOptions().User().set(null, null, null, null);
        JniIntf.DisconnectServer();
    }
}
