/*
 * Asks the server to switch face recognition on or off for the current user, then reports the
 * single answer. Only Boolean.TRUE in the "param" entry turns it on, so null, false or any other
 * object sends 0. The reply's result code picks onSuccess or onError, a delivery error becomes
 * TIME_OUT, and the ability ends after any message.
 */
package com.syrino.sdk.sdkabi.abilities.face;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.face.CControlFaceRecognitionReq;
import com.syrino.sdk.sdpmsgs.face.CControlFaceRecognitionRsp;

import java.util.Map;

/**
 * 开关服务器人脸识别
 */
public class AbilityControlServerFaceRecognition extends SdkBaseAbility {
    SdkCallback<CControlFaceRecognitionRsp> mCallback;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        boolean open = Boolean.TRUE.equals(argument.get("param"));
        Logger.log("AbilityControlServerFaceRecognition Module start " + open);
        mCallback = callback;
        CControlFaceRecognitionReq req = new CControlFaceRecognitionReq();
        // The token and domain code come from the user stored at login.
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.nOpen = open ? 1 : 0;
        sendMessage(req);
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        switch (msg.GetMessageType()) {
            case CControlFaceRecognitionRsp.SelfMessageId:
                CControlFaceRecognitionRsp rsp = (CControlFaceRecognitionRsp) msg;
                if (mCallback != null) {
                    if (rsp.nResultCode == 0) {
                        mCallback.onSuccess(rsp);
                    } else {
                        mCallback.onError(new SdkCallback.ErrorInfo(rsp.nResultCode, rsp.strResultDescribe, rsp.GetMessageType()));
                    }
                }
                break;
            case SdpMsgDeliveryError.SelfMessageId:
                if (mCallback != null) {
                    mCallback.onError(SDKInnerMessageCode.TIME_OUT());
                }
                break;
        }
        // Ends the task for every message type, whether the switch names it or not.
        destruct();
    }
}
