/*
 * Connects to the server at the address and port in the params, then sends the register request
 * those params build and waits for one answer. A successful reply stores the user's ID, token,
 * name and domain code in the SDK options, which later requests read to fill their user fields. A
 * failed reply or a delivery error goes to onError. Whatever message arrives, the ability ends
 * after it.
 */
package com.syrino.sdk.sdkabi.abilities.auth;

import com.syrino.cmf.JniIntf;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._params.auth.ParamsLogin;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;

import java.util.Map;

/**
 * 连接服务器并登录
 */
public class AbilityLogin extends SdkBaseAbility {
    SdkCallback<CUserRegisterRsp> mCallback;
    ParamsLogin mParams;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        Logger.log("AbilityLogin Module start ");
        mParams = (ParamsLogin) argument.get("param");
        mCallback = callback;
        // The app passes no params when it has no server port saved.
        if (mParams == null) {
            if (mCallback != null) {
                mCallback.onError(SDKInnerMessageCode.PARAMS_INVALIDATE("Login Need Params"));
            }
            destruct();
            return this;
        }
        // When the params are rejected, nothing is connected or sent.
        if (!mParams.assertValidate(callback)) {
            destruct();
            return this;
        }
        Logger.log("AbilityLogin " + mParams.toString());
        // ConnectServer returns 0 on success; any other value becomes the error code given to the
        // callback, tagged with the register reply's message type.
        int ret = JniIntf.ConnectServer(mParams.getServerIP(), mParams.getServerPort());
        if (ret != 0) {
            if (mCallback != null) {
                mCallback.onError(new SdkCallback.ErrorInfo(ret, "connect server failed", CUserRegisterRsp.SelfMessageId));
            }
            destruct();
            return this;
        }
        // The request goes out only after the connection has succeeded.
        sendMessage(mParams.build());
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        switch (msg.GetMessageType()) {
            case CUserRegisterRsp.SelfMessageId:
                CUserRegisterRsp rsp = (CUserRegisterRsp) msg;
                if (rsp.nResultCode == 0) {
                    // The user is known to the SDK before the app hears of the login.
                    HYClient.getSdkOptions().User().set(rsp.strUserID, rsp.strUserTokenID, rsp.strUserName, rsp.strDomainCode);
                    if (mCallback != null) {
                        mCallback.onSuccess(rsp);
                    }
                } else if (mCallback != null) {
                    mCallback.onError(new SdkCallback.ErrorInfo(rsp.nResultCode, rsp.strResultDescribe, rsp.GetMessageType()));
                }
                break;
            // No reply could be delivered, so this is reported as TIME_OUT.
            case SdpMsgDeliveryError.SelfMessageId:
                if (mCallback != null) {
                    mCallback.onError(SDKInnerMessageCode.TIME_OUT());
                }
                break;
        }
        // Reached for any message type, including types the switch does not name.
        destruct();
    }
}
