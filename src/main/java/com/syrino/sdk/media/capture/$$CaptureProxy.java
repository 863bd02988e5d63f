/*
 * Routes calls made on a Capture proxy by method name, and runs each call as an asynchronous
 * exchange of SDP messages through a private SdpUITask whose replies arrive in onSdpMessage.
 * Starting capture first fetches a media address, in some cases after setting up an encryption
 * session (meeting or non-meeting) through ApiEncrypt. A successful address reply starts the local
 * capture engine, and when the engine succeeds the start request goes to the server. The capture
 * ID and domain code from the start reply are kept in static fields of $$CaptureImpl so that a
 * later stop request can name them. Stopping and media-info queries are single request/reply
 * exchanges, and once an exchange finishes or fails, destruct exits the task so the instance
 * handles no further messages.
 */
package com.syrino.sdk.media.capture;

import android.view.TextureView;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMessageCmGetCallIdRsp;
import com.syrino.cmf.sdp.SdpMessageCmStartSessionRsp;
import com.syrino.cmf.sdp.SdpMessageCmStopSessionRsp;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.cmf.sdp.SdpMsgGetCaptureParameterReq;
import com.syrino.cmf.sdp.SdpMsgGetCaptureParameterRsp;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._api.ApiEncrypt;
import com.syrino.sdk.sdkabi._api.ApiFace;
import com.syrino.sdk.sdkabi._model.EncryptCaptureSession;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptAssignID;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptStartSession;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrRsp;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureReq;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureRsp;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureReq;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureRsp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Serves both as the dynamic-proxy handler for Capture calls and as the listener of its own
 * SdpUITask, so sending a request and handling its reply share the fields below.
 */
public class $$CaptureProxy implements InvocationHandler, SdpUITask.SdpUIListener {

    /**
     * Set to the wrapped Capture in the constructor and replaced by the proxy object on each
     * invoke.
     */
    Object mReal;
    Method mMethod;

    /**
     * Callbacks taken from the arguments of startCapture, stopCapture and requestMediaInfo. Each
     * stays null unless that method was invoked, and onSdpMessage uses these nulls to decide whom
     * to notify, for example on timeout.
     */
    Capture.Callback mStartCallback;
    SdkCallback<CStopMobileCaptureRsp> mStopCallback;
    Capture.MediaInfoCallback mMediaCallback;
    /**
     * Kept for the whole start chain: the media address reply writes the address into it, and the
     * later server start request reads the trunk, record and wait-record settings from it.
     */
    Capture.Params mStartParams;

    /**
     * Owned by this instance and null after destruct, which is the signal the capture-engine
     * callback checks before sending anything.
     */
    SdpUITask mSdpUITask;

    /**
     * The task is created and bound here so that every reply to a message sent through it reaches
     * onSdpMessage on this same instance.
     */
    protected $$CaptureProxy(Capture real) {
        mReal = real;
        mSdpUITask = new SdpUITask();
        mSdpUITask.setSdpMessageListener(this);
    }

    /**
     * Dispatches on the method name alone, so overloads with the same name are treated alike.
     * Every path returns null, so no proxied method yields a value.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        mReal = proxy;
        mMethod = method;

        // args[0] must be a Capture.Params and args[1] a Capture.Callback; any other order throws
        // ClassCastException here.
        if (method.getName().equals("startCapture")) {
            mStartParams = (Capture.Params) args[0];
            mStartCallback = (Capture.Callback) args[1];
            Logger.log("$$CaptureProxy startCapture");

            // Without a bound encryption module the media address is requested directly. With one,
            // an encryption session is set up or reused before the same request is sent.
            if (!HYClient.getSdkOptions().encrypt().isEncryptBind()) {
                Logger.log("$$CaptureProxy startCapture usually");
                CGetMobileDeviceMediaAddrReq getMediaAddrReq = new CGetMobileDeviceMediaAddrReq();
                getMediaAddrReq.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
                getMediaAddrReq.strUserName = HYClient.getSdkOptions().User().getUserName();
                // The device info is attached only when the config supplies one; otherwise the
                // field keeps whatever the request object starts with.
                if (mStartParams.getHYCaptureConfig().getMobileDeviceInfoReq() != null) {
                    Logger.log("$$CaptureProxy startCapture usually " + mStartParams.getHYCaptureConfig().getMobileDeviceInfoReq().toString());
                    getMediaAddrReq.mobileDeviceInfo = mStartParams.getHYCaptureConfig().getMobileDeviceInfoReq();
                }
                mSdpUITask.sendSdpMessage(getMediaAddrReq);
            } else {
                Logger.log("$$CaptureProxy startCapture use encrypt");
                // A meeting capture always gets a new session keyed by the meeting ID, while a
                // non-meeting capture may reuse an open one.
                if (mStartParams.isMeet) {
                    Logger.log("$$CaptureProxy startCapture use encrypt meet");
                    startCaptureEncryptMeet();
                } else {
                    Logger.log("$$CaptureProxy startCapture use encrypt no meet");
                    startCaptureEncryptNoMeet();
                }
            }
        } else if (method.getName().equals("stopCapture")) {
            // The stop request is built from the IDs stored by the last successful start reply.
            // For example, after an earlier successful stop, nCaptureID here is -1.
            mStopCallback = (SdkCallback<CStopMobileCaptureRsp>) args[0];
            CStopMobileCaptureReq stopMobileCaptureReq = new CStopMobileCaptureReq();
            stopMobileCaptureReq.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
            stopMobileCaptureReq.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
            stopMobileCaptureReq.strCaptureDomainCode = $$CaptureImpl.strCaptureDomainCode;
            stopMobileCaptureReq.nCaptureID = $$CaptureImpl.nCaptureID;
            stopMobileCaptureReq.strUserName = HYClient.getSdkOptions().User().getUserName();
            mSdpUITask.sendSdpMessage(stopMobileCaptureReq);
            // Server face recognition is switched off right after the stop request is sent,
            // without waiting for its reply.
            HYClient.getModule(ApiFace.class).controlServerFaceRecognition(false, null);

            //模块内部处理加密会话
            if (HYClient.getSdkOptions().encrypt().isEncryptBind()) {
                // Only a Meet session is torn down on stop. A NO_Meet session stays recorded, so a
                // later start that asks for an open session can reuse it.
                EncryptCaptureSession lastSession = HYClient.getSdkOptions().encrypt().getLastCaptureSession();
                if (lastSession != null && lastSession.type == EncryptCaptureSession.SessionType.Meet) {
                    stopEncryptSession();
                }
            }

        } else if (method.getName().equals("requestMediaInfo")) {
            // A null callback means nothing is requested and the task is shut down at once.
            mMediaCallback = (Capture.MediaInfoCallback) args[0];
            if (mMediaCallback != null) {
                // Registering 45044 before sending lets a message of that type reach onSdpMessage,
                // where its own case handles it.
                mSdpUITask.registerSdpNotify(45044);
                SdpMsgGetCaptureParameterReq req = new SdpMsgGetCaptureParameterReq();
                mSdpUITask.sendSdpMessage(req);
            } else {
                destruct();
            }
        } else {
            // Any other Capture method is not forwarded anywhere; it only shuts the task down.
            destruct();
        }

        return null;
    }

    /**
     * 预览需要请求 会议ID
     */
    private void startCaptureEncryptMeet() {
        // Assigns a new call ID, starts an encryption session with that ID as callee, and only
        // then requests the media address and records the session as the last Meet session.
        Logger.log("$$CaptureProxy startCaptureEncryptMeet meet meetID= " + mStartParams.meetId);
        ParamsEncryptAssignID assignID = SdkParamsCenter.Encrypt.EncryptAssignID();
        assignID.setIdType(ParamsEncryptAssignID.TYPE_ASSGIN_NEW_ID);
        // The meeting ID, as a string, is the peer ID for both the ID assignment and the session
        // start.
        assignID.setPeerId(String.valueOf(mStartParams.meetId));
        // A leftover non-meeting session is stopped before the meeting one is created. That stop
        // runs asynchronously and is not awaited before the new ID is assigned.
        if (HYClient.getSdkOptions().encrypt().getLastCaptureSession() != null) {
            if (HYClient.getSdkOptions().encrypt().getLastCaptureSession().type == EncryptCaptureSession.SessionType.NO_Meet) {
                Logger.log("$$CaptureProxy startCaptureEncryptMeet meet meetID= " + mStartParams.meetId + " lastSession not null");
                //关掉有肯能存在的直播会话
                stopEncryptSession();
            }
        }
        HYClient.getModule(ApiEncrypt.class).encryptAssignID(assignID, new SdkCallback<SdpMessageCmGetCallIdRsp>() {
            @Override
            public void onSuccess(final SdpMessageCmGetCallIdRsp sdpMessageCmGetCallIdRsp) {
                Logger.log("$$CaptureProxy startCaptureEncryptMeet  assignID resp call ID  " + sdpMessageCmGetCallIdRsp.m_nCallId);
                // Unlike the non-meeting path, this session sets the call-type flag and the
                // meeting peer ID, and always acts as non-caller.
                ParamsEncryptStartSession session = SdkParamsCenter.Encrypt.EncryptStartSession()
                        .setNetworkMode(true).setCallType(true).setPeerID(String.valueOf(mStartParams.meetId)).setCallID(sdpMessageCmGetCallIdRsp.m_nCallId)
                        .setIsCaller(false);
                HYClient.getModule(ApiEncrypt.class).encryptStartSession(session, new SdkCallback<SdpMessageCmStartSessionRsp>() {
                    @Override
                    public void onSuccess(SdpMessageCmStartSessionRsp sdpMessageCmStartSessionRsp) {
                        Logger.log("$$CaptureProxy startCaptureEncryptMeet  start SessionSuccess callID " + sdpMessageCmStartSessionRsp.m_nCallId);
                        CGetMobileDeviceMediaAddrReq getMediaAddrReq = new CGetMobileDeviceMediaAddrReq();
                        getMediaAddrReq.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
                        getMediaAddrReq.strUserName = HYClient.getSdkOptions().User().getUserName();
                        if (mStartParams.getHYCaptureConfig().getMobileDeviceInfoReq() != null) {
                            getMediaAddrReq.mobileDeviceInfo = mStartParams.getHYCaptureConfig().getMobileDeviceInfoReq();
                        }
                        mSdpUITask.sendSdpMessage(getMediaAddrReq);
                        // Recorded after the media address request is sent. stopCapture reads its
                        // type to decide whether to stop it, and stopEncryptSession reads its call
                        // ID.
                        EncryptCaptureSession session = new EncryptCaptureSession();
                        session.type = EncryptCaptureSession.SessionType.Meet;
                        session.CaptureCallID = sdpMessageCmStartSessionRsp.m_nCallId;
                        HYClient.getSdkOptions().encrypt().setLastCaptureSession(session);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // A failure at either encryption step reports to the start callback and
                        // ends the instance; no media address is requested.
                        mStartCallback.onError(errorInfo);
                        destruct();
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log("$$CaptureProxy startCaptureEncryptMeet  assignID fail");
                mStartCallback.onError(errorInfo);
                destruct();
            }
        });
    }


    /**
     * Follows the same three-step chain as the meeting path, except that an open non-meeting
     * session can be reused and the caller role comes from the capture config.
     */
    private void startCaptureEncryptNoMeet() {
        ParamsEncryptAssignID assignID = SdkParamsCenter.Encrypt.EncryptAssignID();
        Logger.log("$$CaptureProxy startCaptureEncryptNoMeet normal ");
        assignID.setIdType(ParamsEncryptAssignID.TYPE_ASSGIN_NEW_ID);
        // An open non-meeting session is reused instead of creating a new one
        if (mStartParams.isOpenSession()) {
            // Reuse happens only when open-session mode is set and the last recorded session is
            // NO_Meet. A recorded Meet session, or no recorded session, leads to a new session
            // instead.
            EncryptCaptureSession lastSession = HYClient.getSdkOptions().encrypt().getLastCaptureSession();
            if (lastSession != null && lastSession.type == EncryptCaptureSession.SessionType.NO_Meet) {
                Logger.log("$$CaptureProxy startCaptureEncryptNoMeet no need create session ");
                CGetMobileDeviceMediaAddrReq getMediaAddrReq = new CGetMobileDeviceMediaAddrReq();
                getMediaAddrReq.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
                getMediaAddrReq.strUserName = HYClient.getSdkOptions().User().getUserName();
                if (mStartParams.getHYCaptureConfig().getMobileDeviceInfoReq() != null) {
                    getMediaAddrReq.mobileDeviceInfo = mStartParams.getHYCaptureConfig().getMobileDeviceInfoReq();
                }
                mSdpUITask.sendSdpMessage(getMediaAddrReq);
                return;
            }
        }
        HYClient.getModule(ApiEncrypt.class).encryptAssignID(assignID, new SdkCallback<SdpMessageCmGetCallIdRsp>() {
            @Override
            public void onSuccess(final SdpMessageCmGetCallIdRsp sdpMessageCmGetCallIdRsp) {
                Logger.log("$$CaptureProxy startCaptureEncryptNoMeet  assignID resp call ID  " + sdpMessageCmGetCallIdRsp.m_nCallId);
                // No peer ID or call type is set here; the session is identified by the assigned
                // call ID alone.
                ParamsEncryptStartSession session = SdkParamsCenter.Encrypt.EncryptStartSession()
                        .setNetworkMode(true).setCallID(sdpMessageCmGetCallIdRsp.m_nCallId)
                        .setIsCaller(mStartParams.getHYCaptureConfig().isCaller);
                HYClient.getModule(ApiEncrypt.class).encryptStartSession(session, new SdkCallback<SdpMessageCmStartSessionRsp>() {
                    @Override
                    public void onSuccess(SdpMessageCmStartSessionRsp sdpMessageCmStartSessionRsp) {
                        Logger.log("$$CaptureProxy startCaptureEncryptNoMeet  start SessionSuccess callID " + sdpMessageCmStartSessionRsp.m_nCallId);
                        CGetMobileDeviceMediaAddrReq getMediaAddrReq = new CGetMobileDeviceMediaAddrReq();
                        getMediaAddrReq.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
                        getMediaAddrReq.strUserName = HYClient.getSdkOptions().User().getUserName();
                        if (mStartParams.getHYCaptureConfig().getMobileDeviceInfoReq() != null) {
                            getMediaAddrReq.mobileDeviceInfo = mStartParams.getHYCaptureConfig().getMobileDeviceInfoReq();
                        }
                        mSdpUITask.sendSdpMessage(getMediaAddrReq);
                        // Replaces the recorded session, so the next open-session start reuses
                        // this call ID without another assignment.
                        EncryptCaptureSession session = new EncryptCaptureSession();
                        session.type = EncryptCaptureSession.SessionType.NO_Meet;
                        session.CaptureCallID = sdpMessageCmStartSessionRsp.m_nCallId;
                        HYClient.getSdkOptions().encrypt().setLastCaptureSession(session);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        mStartCallback.onError(errorInfo);
                        destruct();
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                mStartCallback.onError(errorInfo);
                destruct();
            }
        });
    }

    /**
     * Stops the session whose call ID is recorded as last. getLastCaptureSession() is dereferenced
     * directly, so both callers check that a session is recorded before calling.
     */
    private void stopEncryptSession() {
        HYClient.getModule(ApiEncrypt.class).encryptStopSession(SdkParamsCenter.Encrypt.EncryptStopSession()
                .setCallID(HYClient.getSdkOptions().encrypt().getLastCaptureSession().CaptureCallID), new SdkCallback<SdpMessageCmStopSessionRsp>() {
            @Override
            public void onSuccess(SdpMessageCmStopSessionRsp sdpMessageCmStopSessionRsp) {
                // The record is cleared on success and on error alike, so a failed stop still
                // leaves no session marked for reuse.
                HYClient.getSdkOptions().encrypt().setLastCaptureSession(null);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                HYClient.getSdkOptions().encrypt().setLastCaptureSession(null);
            }
        });
    }

    /**
     * Starts the local capture engine with both previews; the server start request is sent only
     * after the engine reports success.
     */
    private void startCapture(HYCapture.Config config, TextureView textureView, TextureView otherView) {
        Logger.log("$$CaptureProxy begin startCapture " + config.getCaptureID() + ", preview:" + textureView);
        // Status changes from the engine are passed to the start callback whenever one exists,
        // even after this instance has exited its task.
        $$HYCaptureImpl.get().startCapture(config, textureView, otherView, new HYCapture.Callback() {
            @Override
            public void onCaptureStatusChanged(SdpMessageBase sdpMessageBase) {
                Logger.log("$$CaptureProxy startCapture onCaptureStatusChanged ");
                if (mStartCallback != null) {
                    mStartCallback.onCaptureStatusChanged(sdpMessageBase);
                }
            }

            @Override
            public void onStartCaptureSuccess(int nCaptureID) {
                // If the instance was already shut down, for example by a timeout reply, the
                // server start request is skipped.
                if (mSdpUITask == null) {
                    return;
                }
                // 开始采集设备
                CStartMobileCaptureReq req = new CStartMobileCaptureReq();
                req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
                req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
                req.strTrunkPara = mStartParams.strTrunk;
                // The booleans become integer flags: server recording enabled sends 1 and disabled
                // sends 0, and waiting for a record ID follows the same rule.
                req.nRecord = mStartParams.mEnableServerRecord ? 1 : 0;
                req.nWaitRecordID = mStartParams.getHYCaptureConfig().isWaitRecordId ? 1 : 0;
                req.strUserName = HYClient.getSdkOptions().User().getUserName();
                mSdpUITask.sendSdpMessage(req);
            }

            @Override
            public void onStartCaptureFailure(SdkCallback.ErrorInfo errorInfo) {
                // The engine is told to stop, with no callback, before the failure is reported and
                // the instance ends.
                HYClient.getHYCapture().stopCapture(null);
                if (mStartCallback != null) {
                    mStartCallback.onError(errorInfo);
                }
                destruct();
            }
        });
    }

    /**
     * Receives every message the task delivers. Each handled type ends the instance, except a
     * successful media address reply, which continues the start chain instead.
     */
    @Override
    public void onSdpMessage(SdpMessageBase sdpMessageBase, int seqNo) {
        Logger.log("$$CaptureProxy onSdpMessage " + sdpMessageBase.GetMessageType());

        switch (sdpMessageBase.GetMessageType()) {
            case 585:
                CGetMobileDeviceMediaAddrRsp mediaAddrRsp = (CGetMobileDeviceMediaAddrRsp) sdpMessageBase;
                if (mediaAddrRsp.nResultCode == 0) {
                    // Both the direct media address and the pass server address are stored in the
                    // start params before the engine is started with those params.
                    mStartParams.setMediaAddress(mediaAddrRsp.strIP, mediaAddrRsp.nPort);
                    mStartParams.setMediaNatAddress(mediaAddrRsp.strPassServerIP, mediaAddrRsp.nPassServerPort);
                    Logger.log("ApiMediaCaptureCore StartCapture CGetMobileDeviceMediaAddrRsp 585 " + mediaAddrRsp.toString());
                    startCapture(mStartParams.getHYCaptureConfig(), mStartParams.mPreview, mStartParams.mOtherPreview);
                } else {
                    if (mStartCallback != null) {
                        mStartCallback.onError(new SdkCallback.ErrorInfo(mediaAddrRsp.nResultCode, mediaAddrRsp.strResultDescribe, mediaAddrRsp.GetMessageType()));
                    }
                    destruct();
                }
                break;
            // On success the capture ID and domain code are saved for the next stop; on failure
            // they keep their earlier values. In both cases the instance ends.
            case 54207:
                CStartMobileCaptureRsp rsp = (CStartMobileCaptureRsp) sdpMessageBase;
                if (rsp.nResultCode == 0) {
                    if (mStartCallback != null) {
                        mStartCallback.onSuccess(rsp);
                    }
                    // Saved after the success callback runs, so code inside onSuccess still sees
                    // the previous values in $$CaptureImpl.
                    $$CaptureImpl.nCaptureID = rsp.nCaptureID;
                    $$CaptureImpl.strCaptureDomainCode = rsp.strCaptureDomainCode;
                } else {
                    if (mStartCallback != null) {
                        mStartCallback.onError(new SdkCallback.ErrorInfo(rsp.nResultCode, rsp.strResultDescribe, rsp.GetMessageType()));
                    }
                }
                destruct();
                break;
            case 54211:
                CStopMobileCaptureRsp stopRsp = (CStopMobileCaptureRsp) sdpMessageBase;
                if (stopRsp.nResultCode == 0) {
                    if (mStopCallback != null) {
                        mStopCallback.onSuccess(stopRsp);
                    }
                    // -1 and null mean that no capture is known; a later stop would send exactly
                    // these values.
                    $$CaptureImpl.nCaptureID = -1;
                    $$CaptureImpl.strCaptureDomainCode = null;
                } else {
                    if (mStopCallback != null) {
                        mStopCallback.onError(new SdkCallback.ErrorInfo(stopRsp.nResultCode, stopRsp.strResultDescribe, stopRsp.GetMessageType()));
                    }
                }
                destruct();
                break;

            // The callback is cleared after one use, so a second message of this type cannot reach
            // it again.
            case 45044:
                if (mMediaCallback != null) {
                    mMediaCallback.onGetMediaInfoSuccess((SdpMsgGetCaptureParameterRsp) sdpMessageBase);
                }
                mMediaCallback = null;
                destruct();
                break;
            // timeout
            case SdpMsgDeliveryError.SelfMessageId:
                // The start callback is checked first, so the stop callback gets the stop timeout
                // only when this instance stored no start callback.
                if (mStartCallback != null) {
                    mStartCallback.onError(SDKInnerMessageCode.TIME_OUT_STARTCAPTURE());
                } else if (mStopCallback != null) {
                    mStopCallback.onError(SDKInnerMessageCode.TIME_OUT_STOPCAPTURE());
                }
                destruct();
                break;
            default:
                break;
        }
    }

    /**
     * Safe to call more than once: the task is exited only the first time, and the null field then
     * marks the instance as finished for onStartCaptureSuccess.
     */
    void destruct() {
        if (mSdpUITask != null) {
            mSdpUITask.exit();
            mSdpUITask = null;
        }
    }

}
