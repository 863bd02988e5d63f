/*
 * Quits or ends a meeting with the request built by the params, stopping local capture first if
 * asked. When capture is to be stopped, the quit request waits for the outcome of stopCapture, and
 * if that fails the callback may still let the request go out. The quit reply's result code picks
 * onSuccess or onError, a delivery error becomes TIME_OUT, and any message ends the ability.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._params.meet.ParamsQuitMeet;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackQuitMeet;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.meet.CQuitMeetingRsp;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureRsp;

import java.util.Map;

/**
 * 退出或结束会议；需要时先停止采集，停止失败时由 CallbackQuitMeet.isContinueOnStopCaptureError
 * 决定是否仍然退出(callback为null时退出)
 */
public class AbilityQuitMeeting extends SdkBaseAbility {
    CallbackQuitMeet mCallback;
    ParamsQuitMeet mParams;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        Logger.log("AbilityQuitMeeting Module start ");
        mParams = (ParamsQuitMeet) argument.get("param");
        mCallback = (CallbackQuitMeet) callback;
        if (!mParams.assertValidate(callback)) {
            destruct();
            return this;
        }
        // Without stopping capture, the request goes out at once.
        if (!mParams.isStopCapture()) {
            sendMessage(mParams.build());
            return this;
        }
        HYClient.getHYCapture().stopCapture(new SdkCallback<CStopMobileCaptureRsp>() {
            @Override
            public void onSuccess(CStopMobileCaptureRsp rsp) {
                sendMessage(mParams.build());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // With no callback the quit goes ahead; otherwise, isContinueOnStopCaptureError
                // returning true sends it anyway, while false reports the stop error and ends the
                // ability without quitting.
                if (mCallback == null || mCallback.isContinueOnStopCaptureError(errorInfo)) {
                    sendMessage(mParams.build());
                } else {
                    mCallback.onError(errorInfo);
                    destruct();
                }
            }
        });
        return this;
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        switch (msg.GetMessageType()) {
            case CQuitMeetingRsp.SelfMessageId:
                CQuitMeetingRsp rsp = (CQuitMeetingRsp) msg;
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
        // Reached for every message type, so the first message ends the task.
        destruct();
    }
}
