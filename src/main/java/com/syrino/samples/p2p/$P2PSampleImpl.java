/*
 * Singleton that runs LAN peer-to-peer media for one device: it finds capture devices, watches a
 * peer's video, runs two-way talk with a peer, and speaks or listens on a multicast push-to-talk
 * group. Native messages come in through one SdpUITask listener, which passes them to the
 * subscribed handlers and tears down local state for stop messages. Requests that need an answer
 * send a common UDP message, then wait on a short-lived UDPNetProxy that fires the caller's
 * callback or times out after TIME_OUT_DUR. mWatchingDevice, strWatcherDevice and mTalkingDevice
 * hold the shared state, and every request method checks them before it starts anything. Set
 * preview views before starting media, because the stop methods clear them.
 */
package com.syrino.samples.p2p;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import com.syrino.cmf.JniIntf;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgCommonUDPMsg;
import com.syrino.cmf.sdp.SdpMsgFindLanCaptureDeviceRsp;
import com.syrino.cmf.sdp.SdpMsgLanCaptureDeviceNotAliveNotify;
import com.syrino.cmf.sdp.SdpMsgLanCaptureDeviceStopped;
import com.syrino.cmf.sdp.SdpMsgLanViewerNotAliveNotify;
import com.syrino.cmf.sdp.SdpMsgMulticastTalkStatNotify;
import com.syrino.cmf.sdp.SdpMsgSetCaptureNameReq;
import com.syrino.cmf.sdp.SdpMsgSetLanChannelInfoReq;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.Capture;
import com.syrino.sdk.media.player.sdk.params.p2p.P2PReal;
import com.syrino.sdk.media.player.sdk.params.p2p.P2PRealImpl;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureRsp;

import java.util.ArrayList;

public class $P2PSampleImpl implements SdpUITask.SdpUIListener, P2PSample {
    /**
     * Subscribers, notified in the order they subscribed; subscribe skips duplicates, so each
     * handler gets each event once.
     */
    ArrayList<P2PSampleHandler> mHandlers = new ArrayList<>();
    /**
     * Main listener for the notify codes registered in the constructor. It also carries the
     * capture-name and channel-info requests sent by startP2P, stopP2P and setMulticastIPPort.
     */
    SdpUITask mSdpUITask;

    /**
     * Views used only at the next start of capture or playback. stopCapture, stopWatching and
     * reset set them back to null.
     */
    TextureView mCaptureView;
    TextureView mPlayerView;
    /**
     * Player object for the peer stream being watched or talked to. A non-null value does not mean
     * video is showing; isWatching also checks rendering. Its getResourcePath() is compared with
     * peer IPs throughout.
     */
    P2PReal mWatchingDevice;
    /**
     * Pending watch-request proxy. Only one exists at a time; a new request destructs the old one.
     */
    UDPNetProxy mWatchingRequestHandler;
    /**
     * Non-null from the moment a talk is requested or accepted until it ends. Because it is set
     * before capture starts, a second request made during the handshake is rejected.
     */
    TalkingMediaInfo mTalkingDevice;
    /**
     * IP of the peer allowed to watch this device. An accepted talk in either direction also sets
     * it. While it is non-null, requestWatch, requestTalk and startPTTSpeak refuse to start.
     */
    String strWatcherDevice;
    UDPNetProxy mTalkingRequestHandler;
    /**
     * Multicast group address and port shared by startPTTSpeak (publish) and startPlayPTT (play).
     * setMulticastIPPort replaces them.
     */
    String mMulticastIP = "224.0.2.1";
    int mMulticastPort = 2222;
    /**
     * Player for the multicast PTT stream. It is created lazily and set to null by stopPlayPTT.
     */
    P2PRealImpl mPTTReal;
    /**
     * 30,000 ms. It is the delay of each proxy's posted timeout and also the age after which a
     * proxy ignores incoming messages.
     */
    long TIME_OUT_DUR = 30 * 1000;

    /**
     * Snapshot taken when a talk begins, so teardown undoes only what the talk itself started. For
     * example, if capture was already running, isCaptureStartedBeforeTalk is true and stopTalk
     * leaves capture on.
     */
    static class TalkingMediaInfo {
        String strTalkingDevice;
        boolean isCaptureStartedBeforeTalk;
        boolean isRealPlayStartedBeforeTalk;
    }

    /**
     * Values of m_nMsgType in common UDP messages. The USER_* pair is only read by
     * isDeviceStateCapturing, so it shares numbers with the request types without clashing.
     */
    static class MessageType {
        public static final int USER_NOT_CAPTURING = 0;
        public static final int USER_IS_CAPTURING = 1;

        /**
         * Each request type is sent with a sequence number, and the peer answers with the matching
         * response type. Content "OK" accepts; anything else refuses. An audio request (8) is
         * answered with START_LAN_TALK_RSP (5), the same as a talk request.
         */
        public static final int START_LAN_VIEW_REQ = 1;
        public static final int START_LAN_VIEW_RSP = 2;
        public static final int START_LAN_VIEW_AUDIO_REQ = 8;
        public static final int START_LAN_VIEW_AUDIO_RSP = 9;

        public static final int STOP_LAN_VIEW_REQ = 3;
        public static final int START_LAN_TALK_REQ = 4;
        public static final int START_LAN_TALK_RSP = 5;
        public static final int STOP_LAN_TALK_REQ = 6;
        public static final int STOP_TO_VIEWER_NOTIFY = 7;

        /**
         * Sent by stopP2P. A receiving device reports it to its handlers through
         * onGetScanDevicesOffline.
         */
        public static final int QUIT_P2P = 10099;
    }

    /**
     * Private, so the only instance is the one Holder creates. The listener is set before any
     * notify code is registered.
     */
    private $P2PSampleImpl() {
        Logger.log("$P2PSampleImpl init ");
        mSdpUITask = new SdpUITask();
        // Every code registered below has a matching case in onSdpMessage. Adding a case there
        // also requires registering its code here.
        mSdpUITask.setSdpMessageListener(this);

        //广播包
        mSdpUITask.registerSdpNotify(45376);
        mSdpUITask.registerSdpNotify(45381);
        mSdpUITask.registerSdpNotify(45382);
        //UDP自定义通道
        mSdpUITask.registerSdpNotify(45374);
        //LAN停止预览
        mSdpUITask.registerSdpNotify(45391);
        //PTT推送通知
        mSdpUITask.registerSdpNotify(45467);
    }

    /**
     * Most cases only pass the message to every handler. STOP_LAN_TALK_REQ and
     * STOP_TO_VIEWER_NOTIFY first change local state. Outer codes with no case are dropped
     * silently.
     */
    @Override
    public void onSdpMessage(SdpMessageBase message, int seqNo) {
        Logger.log("$P2PSampleImpl onSdpMessage " + message.GetMessageType());

        switch (message.GetMessageType()) {
            // SdpMsgFindLanCaptureDeviceRsp
            case 45376:
                SdpMsgFindLanCaptureDeviceRsp resp = (SdpMsgFindLanCaptureDeviceRsp) message;
                Logger.log("$P2PSampleImpl SdpMsgFindLanCaptureDeviceRsp resp "
                        + resp.m_strInfo + " " + resp.m_strIP + " " + resp.m_strName + " " + resp.m_nCaptureState);

                // Discovery replies missing a name or an IP are dropped, so handlers only see
                // entries that have both.
                if (TextUtils.isEmpty(resp.m_strName) || TextUtils.isEmpty(resp.m_strIP)) {
                    break;
                }
                for (P2PSampleHandler handler : mHandlers) {
                    handler.onGetScanDevices(resp);
                }
                break;


            // SdpMsgLanCaptureDeviceNotAliveNotify
            case 45381:
                SdpMsgLanCaptureDeviceNotAliveNotify notAliveNotify = (SdpMsgLanCaptureDeviceNotAliveNotify) message;
                for (P2PSampleHandler handler : mHandlers) {
                    handler.onWatchingDeviceOffline(notAliveNotify);
                }
                break;
            // SdpMsgLanViewerNotAliveNotify
            case 45382:
                SdpMsgLanViewerNotAliveNotify viewerNotAliveNotify = (SdpMsgLanViewerNotAliveNotify) message;
                for (P2PSampleHandler handler : mHandlers) {
                    handler.onWatcherDeviceOffline(viewerNotAliveNotify);
                }
                break;
            // SdpMsgCommonUDPMsg
            case 45374:
                final SdpMsgCommonUDPMsg commonNotify = (SdpMsgCommonUDPMsg) message;
                switch (commonNotify.m_nMsgType) {
                    // The inner switch has no case for the response types (2, 5, 9). Those reach
                    // handlers through the default branch, while pending proxies act on them
                    // separately.
                    case MessageType.START_LAN_VIEW_REQ:
                        for (P2PSampleHandler handler : mHandlers) {
                            handler.onReceiveWatchRequest(commonNotify);
                        }
                        break;

                    case MessageType.STOP_LAN_VIEW_REQ:
                        for (P2PSampleHandler handler : mHandlers) {
                            handler.onWatcherWatchStopped(commonNotify);
                        }
                        break;

                    case MessageType.START_LAN_TALK_REQ:
                        for (P2PSampleHandler handler : mHandlers) {
                            handler.onReceiveTalkRequest(commonNotify);
                        }
                        break;
                    case MessageType.START_LAN_VIEW_AUDIO_REQ:
                        //接受到该消息回复响应逻辑与START_LAN_TALK_REQ一致
                        for (P2PSampleHandler handler : mHandlers) {
                            handler.onReceiveTalkRequest(commonNotify);
                        }
                        break;

                    case MessageType.STOP_LAN_TALK_REQ:
                        // Local teardown happens only when the sender is the current talk peer;
                        // handlers are notified either way. It mirrors stopTalk but sends no
                        // STOP_LAN_TALK_REQ back. strWatcherDevice is cleared only when this talk
                        // started the capture.
                        if (mTalkingDevice != null &&
                                mTalkingDevice.strTalkingDevice.equals(commonNotify.m_strIP)) {
                            if (!mTalkingDevice.isCaptureStartedBeforeTalk) {
                                stopCapture();
                                strWatcherDevice = null;
                            }
                            if (!mTalkingDevice.isRealPlayStartedBeforeTalk) {
                                stopWatching();
                            }
                            mTalkingDevice = null;
                        }
                        for (P2PSampleHandler handler : mHandlers) {
                            handler.onTalkStopped(commonNotify);
                        }
                        break;

                    case MessageType.STOP_TO_VIEWER_NOTIFY:
                        // The peer being watched revoked access. stopWatching runs without
                        // checking the sender's IP, and it sends STOP_LAN_VIEW_REQ back to the
                        // watched device.
                        stopWatching();
                        for (P2PSampleHandler handler : mHandlers) {
                            handler.onWatchingDeviceStopWatch(commonNotify);
                        }
                        break;

                    case MessageType.QUIT_P2P:
                        for (P2PSampleHandler handler : mHandlers) {
                            handler.onGetScanDevicesOffline(commonNotify);
                        }
                        break;
                    // Catches response types and any custom type sent through setCustomerMessage
                    // that is not in MessageType.
                    default:
                        for (P2PSampleHandler handler : mHandlers) {
                            handler.onReceiveCommonUDPMsg(commonNotify);
                        }
                        break;
                }
                break;
            // SdpMsgLanCaptureDeviceStopped
            case 45391:
                SdpMsgLanCaptureDeviceStopped deviceStopped = (SdpMsgLanCaptureDeviceStopped) message;
                for (P2PSampleHandler handler : mHandlers) {
                    handler.onWatchingDeviceCaptureStopped(deviceStopped);
                }
                break;

            // SdpMsgMulticastTalkStatNotify
            case 45467:
                // Multicast PTT status is only logged and passed on; no local state changes.
                SdpMsgMulticastTalkStatNotify ptt = (SdpMsgMulticastTalkStatNotify) message;
                Logger.log("$P2PSampleImpl SdpMsgMulticastTalkStatNotify m_strIp " + ptt.m_strIp
                        + " , m_strName " + ptt.m_strName + " ,m_nStatus " + ptt.m_nStatus);

                for (P2PSampleHandler handler : mHandlers) {
                    handler.onReceivePTTNotify(ptt);
                }
                break;
        }
    }

    @Override
    public boolean isCapturing() {
        // Capture state is read from the SDK each time, not tracked in this class.
        return HYClient.getHYCapture().isCapturing();
    }

    @Override
    public boolean isTalking() {
        // True from the request onward, before the peer has accepted.
        return mTalkingDevice != null;
    }

    @Override
    public boolean isWatching() {
        // Needs both a watch object and active rendering. A watch that was created but is still
        // pending, or was refused, reads false.
        return mWatchingDevice != null
                && HYClient.getHYPlayer().isVideoRendering(mWatchingDevice.getPreview());
    }

    @Override
    public boolean isBeingWatched() {
        return strWatcherDevice != null;
    }

    @Override
    public void stopAll() {
        // Talk is stopped first, because its teardown may already stop capture and watching using
        // its snapshot. Then the watcher is revoked, then watching and capture. Each step is
        // guarded, so a call with nothing active does nothing.
        if (isTalking()) {
            stopTalk();
        }
        if (isBeingWatched()) {
            notifyWatcherRealPlayStopped();
        }
        if (isWatching()) {
            stopWatching();
        }
        if (isCapturing()) {
            stopCapture();
        }
    }

    @Override
    public void subscribe(P2PSampleHandler handler) {
        // Duplicates are ignored by equals; the list does not check for null.
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    @Override
    public void unSubscribe(P2PSampleHandler handler) {
        mHandlers.remove(handler);
    }

    @Override
    public void scanLanDevices() {
        // Starts a search that runs until stopScanLanDevices is called.
        JniIntf.StartSearchLanCaptureDevice();
    }

    @Override
    public void scanLanDevices(long timeMillis) {
        JniIntf.StartSearchLanCaptureDevice();
        // Zero or negative leaves the search running. A positive value posts a stop on the main
        // looper that is never cancelled. For example, scanLanDevices(5000) followed 2 s later by
        // scanLanDevices(10000) still stops searching 5 s after the first call.
        if (timeMillis <= 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                JniIntf.StopSearchLanCaptureDevice();
            }
        }, timeMillis);
    }

    @Override
    public void stopScanLanDevices() {
        JniIntf.StopSearchLanCaptureDevice();
    }

    @Override
    public void setCapturePreview(TextureView view) {
        // The view is stored for the next start and applied now only if capture is already
        // running.
        mCaptureView = view;
        if (HYClient.getHYCapture().isCapturing()) {
            HYClient.getHYCapture().setPreviewWindow(mCaptureView);
        }
    }

    @Override
    public void setPlayerPreview(TextureView view) {
        // Applied to the current watch object right away, even when it is not rendering yet.
        mPlayerView = view;
        if (mWatchingDevice != null) {
            HYClient.getHYPlayer().setPreviewWindow(mWatchingDevice, mPlayerView);
        }
    }

    @Override
    public void startCapture() {
        // Plain local capture with a preview and audio amplitude on. All callbacks are empty, so
        // success and failure are not reported.
        Capture.Params params = Capture.Params.get()
                .setPreview(mCaptureView)
                .setAudioAmplitude(true);
        HYClient.getHYCapture().startCapture(params, new Capture.Callback() {
            @Override
            public void onSuccess(CStartMobileCaptureRsp response) {

            }

            @Override
            public void onError(SdkCallback.ErrorInfo error) {

            }

            @Override
            public void onRepeatCapture() {

            }

            @Override
            public void onCaptureStatusChanged(SdpMessageBase notify) {

            }
        });
    }

    @Override
    public void stopCapture() {
        // The view is cleared, so setCapturePreview must be called again before the next capture.
        HYClient.getHYCapture().stopCapture(null);
        mCaptureView = null;
    }

    @Override
    public void requestWatch(final String deviceIP, final SdkCallback<SdkBaseParams.AgreeMode> callback) {
        // Checks run in order and return the first error: -1 for talking, -2 for being watched, -3
        // or -4 for already watching. -3/-4 apply only while rendering; a leftover non-rendering
        // watch object is replaced below.
        if (mTalkingDevice != null) {
            if (callback != null) {
                callback.onError(new SdkCallback.ErrorInfo(-1, "你正在对讲中", -1));
            }
            return;
        }
        if (strWatcherDevice != null) {
            if (callback != null) {
                callback.onError(new SdkCallback.ErrorInfo(-2, "你正在被其他人观摩", -1));
            }
            return;
        }
        if (mWatchingDevice != null &&
                HYClient.getHYPlayer().isVideoRendering(mWatchingDevice.getPreview())) {
            if (mWatchingDevice.getResourcePath().equals(deviceIP)) {
                if (callback != null) {
                    callback.onError(new SdkCallback.ErrorInfo(-3, "你已经观摩此设备了", -1));
                }
            } else {
                if (callback != null) {
                    callback.onError(new SdkCallback.ErrorInfo(-4, "你正在观摩其他设备", -1));
                }
            }
            return;
        }
        // A fresh object replaces any previous one and takes mPlayerView as it is at this moment.
        mWatchingDevice = new P2PRealImpl();
        mWatchingDevice
                .setDeviceIP(deviceIP)
                .setPreview(mPlayerView);
        // Destructing the old proxy leaves only one listener acting on START_LAN_VIEW_RSP for this
        // request.
        if (mWatchingRequestHandler != null) {
            mWatchingRequestHandler.destruct();
        }
        // Java runs the UDPNetProxy constructor before these field initializers and the
        // initializer block. So the proxy's SdpUITask is already listening when the request is
        // sent below, and a fast reply is not missed.
        mWatchingRequestHandler = new UDPNetProxy() {
            long nCreateMillis = System.currentTimeMillis();
            int mSeqNo = $P2PSampleImpl.getSeqNo();

            {
                JniIntf.SendCommonUDPMsg(deviceIP, MessageType.START_LAN_VIEW_REQ, mSeqNo,
                        HYClient.getSdkOptions().P2P().getP2PNickName());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mSdpUITask here is the proxy's own inherited field, not the outer one.
                        // destruct sets it to null, so the timeout fires the callback only if no
                        // reply was handled. Example: a reply at 5 s destructs the proxy; at 30 s
                        // the runnable skips the callback, and its destruct call does nothing.
                        if (mSdpUITask != null && callback != null) {
                            callback.onError(SDKInnerMessageCode.TIME_OUT().setMessage("对方无响应"));
                        }
                        destruct();
                    }
                }, TIME_OUT_DUR);
            }

            @Override
            public void onSdpMessage(SdpMessageBase sdpMessageBase, int seqNo) {
                // The proxy shuts itself down without acting if stopWatching has cleared the
                // watch, if it is older than 30 s, or if it was already destructed.
                if (mWatchingDevice == null
                        || System.currentTimeMillis() - nCreateMillis > TIME_OUT_DUR
                        || mSdpUITask == null) {
                    destruct();
                    return;
                }
                switch (sdpMessageBase.GetMessageType()) {
                    // SdpMsgCommonUDPMsg
                    case 45374:
                        SdpMsgCommonUDPMsg commonUDPMsg = (SdpMsgCommonUDPMsg) sdpMessageBase;
                        // Matches on type and sender IP only; the sequence number is not compared.
                        // Other common messages are ignored, and the proxy keeps waiting.
                        if (commonUDPMsg.m_nMsgType == MessageType.START_LAN_VIEW_RSP
                                && commonUDPMsg.m_strIP.equals(mWatchingDevice.getResourcePath())) {
                            // Only the exact content "OK" starts playback of the object built at
                            // request time. Any other content reports Refuse and drops the watch
                            // object.
                            if (commonUDPMsg.m_strContent.equals("OK")) {
                                HYClient.getHYPlayer().startPlay(mWatchingDevice);
                                if (callback != null) {
                                    callback.onSuccess(SdkBaseParams.AgreeMode.Agree);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(SdkBaseParams.AgreeMode.Refuse);
                                }
                                mWatchingDevice = null;
                            }
                            destruct();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void respWatchRequest(SdkBaseParams.AgreeMode state, String strIP) {
        // On agree, a talk with a different peer is stopped and a different watcher is notified to
        // stop. Then "OK" is sent and strIP becomes the watcher. The reply carries sequence number
        // 0; the requester's proxy does not check it.
        if (state == SdkBaseParams.AgreeMode.Agree) {
            if (mTalkingDevice != null) {
                if (mTalkingDevice.strTalkingDevice.equals(strIP)) {
                    JniIntf.SendCommonUDPMsg(strIP, MessageType.START_LAN_VIEW_RSP, 0, "OK");
                } else {
                    stopTalk();
                }
            }
            if (strWatcherDevice != null) {
                if (strWatcherDevice.equals(strIP)) {
                    JniIntf.SendCommonUDPMsg(strIP, MessageType.START_LAN_VIEW_RSP, 0, "OK");
                } else {
                    notifyWatcherRealPlayStopped();
                }
            }
            JniIntf.SendCommonUDPMsg(strIP, MessageType.START_LAN_VIEW_RSP, 0, "OK");
            strWatcherDevice = strIP;
        } else {
            // Any content other than "OK" counts as a refusal on the requesting side.
            JniIntf.SendCommonUDPMsg(strIP, MessageType.START_LAN_VIEW_RSP, 0,
                    "NO, I Disagree Your Request");
        }

    }

    @Override
    public void notifyWatcherRealPlayStopped() {
        // Does nothing when no one is watching. The watcher receives STOP_TO_VIEWER_NOTIFY, and
        // its onSdpMessage then stops its own playback.
        if (strWatcherDevice == null) {
            return;
        }
        JniIntf.SendCommonUDPMsg(strWatcherDevice, MessageType.STOP_TO_VIEWER_NOTIFY, 0,
                "you can't view me");
        strWatcherDevice = null;
    }

    @Override
    public void stopWatching() {
        // Stops playback, tells the peer with STOP_LAN_VIEW_REQ (reported there as
        // onWatcherWatchStopped), and clears the object and view. A pending request proxy is
        // destructed, so its callback never fires.
        if (mWatchingDevice != null) {
            HYClient.getHYPlayer().stopPlay(null, mWatchingDevice);
            JniIntf.SendCommonUDPMsg(mWatchingDevice.getResourcePath(),
                    MessageType.STOP_LAN_VIEW_REQ, 0,
                    HYClient.getSdkOptions().P2P().getP2PNickName());
            mWatchingDevice = null;
            mPlayerView = null;
        }
        if (mWatchingRequestHandler != null) {
            mWatchingRequestHandler.destruct();
            mWatchingRequestHandler = null;
        }
    }

    @Override
    public void requestTalk(final String strDeviceIP, final SdkCallback<SdkBaseParams.AgreeMode> callback) {
        // Same checks as requestWatch, with codes -5 and -6 for an existing talk. Unlike
        // requestWatch, watching the same device is allowed, and that watch object is reused.
        if (mTalkingDevice != null) {
            if (mTalkingDevice.strTalkingDevice.equals(strDeviceIP)) {
                if (callback != null) {
                    callback.onError(new SdkCallback.ErrorInfo(-5, "你正在与此设备对讲", -1));
                }
            } else {
                if (callback != null) {
                    callback.onError(new SdkCallback.ErrorInfo(-6, "你正在与其他设备对讲", -1));
                }
            }
            return;
        }
        if (strWatcherDevice != null) {
            if (callback != null) {
                callback.onError(new SdkCallback.ErrorInfo(-2, "你正在被其他人观摩", -1));
            }
            return;
        }
        if (mWatchingDevice != null &&
                HYClient.getHYPlayer().isVideoRendering(mWatchingDevice.getPreview()) &&
                !mWatchingDevice.getResourcePath().equals(strDeviceIP)) {
            if (callback != null) {
                callback.onError(new SdkCallback.ErrorInfo(-3, "你正在观摩其他设备", -1));
            }
            return;
        }
        // The existing object is reused only when it targets the same device. Otherwise a new one
        // is made with the current player view.
        if (mWatchingDevice == null || !mWatchingDevice.getResourcePath().equals(strDeviceIP)) {
            mWatchingDevice = new P2PRealImpl();
            mWatchingDevice
                    .setDeviceIP(strDeviceIP)
                    .setPreview(mPlayerView);
        }

        // Set before capture starts so overlapping requests are rejected.
        // isRealPlayStartedBeforeTalk uses isWatching, so an existing object that is not rendering
        // counts as not started and will be dropped at teardown.
        mTalkingDevice = new TalkingMediaInfo();
        mTalkingDevice.strTalkingDevice = strDeviceIP;
        mTalkingDevice.isCaptureStartedBeforeTalk = HYClient.getHYCapture().isCapturing();
        mTalkingDevice.isRealPlayStartedBeforeTalk = isWatching();

        Capture.Params params = Capture.Params.get()
                .setPreview(mCaptureView)
                .setAudioAmplitude(true);
        // Caller-side capture aimed at the peer; respTalkRequest uses false for the answering
        // side.
        params.getHYCaptureConfig().isCaller = true;
        params.getHYCaptureConfig().m_strPeerAddr = strDeviceIP;


        HYClient.getHYCapture().startCapture(params, new Capture.Callback() {
            @Override
            public void onSuccess(CStartMobileCaptureRsp response) {
                // The handshake is sent only once local capture is running, either newly started
                // or already running (onRepeatCapture). Passing true makes this variant send
                // START_LAN_VIEW_AUDIO_REQ.
                sendRequestTalkMessage(strDeviceIP, true, callback);
            }

            @Override
            public void onError(SdkCallback.ErrorInfo error) {
                // Capture failure clears the talk, so isTalking is false again. The watch object
                // created above stays in place.
                mTalkingDevice = null;
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onRepeatCapture() {
                sendRequestTalkMessage(strDeviceIP, true, callback);
            }

            @Override
            public void onCaptureStatusChanged(SdpMessageBase sdpNotify) {

            }
        });
    }

    /**
     * Same checks and setup as the other requestTalk. The media mode also sets the capture flags
     * and the request type.
     */
    @Override
    public void requestTalk(final String strDeviceIP, final SdkBaseParams.MediaMode mediaMode,
                            final SdkCallback<SdkBaseParams.AgreeMode> callback) {
        if (mTalkingDevice != null) {
            if (mTalkingDevice.strTalkingDevice.equals(strDeviceIP)) {
                if (callback != null) {
                    callback.onError(new SdkCallback.ErrorInfo(-5, "你正在与此设备对讲", -1));
                }
            } else {
                if (callback != null) {
                    callback.onError(new SdkCallback.ErrorInfo(-6, "你正在与其他设备对讲", -1));
                }
            }
            return;
        }
        if (strWatcherDevice != null) {
            if (callback != null) {
                callback.onError(new SdkCallback.ErrorInfo(-2, "你正在被其他人观摩", -1));
            }
            return;
        }
        if (mWatchingDevice != null &&
                HYClient.getHYPlayer().isVideoRendering(mWatchingDevice.getPreview()) &&
                !mWatchingDevice.getResourcePath().equals(strDeviceIP)) {
            if (callback != null) {
                callback.onError(new SdkCallback.ErrorInfo(-3, "你正在观摩其他设备", -1));
            }
            return;
        }
        if (mWatchingDevice == null || !mWatchingDevice.getResourcePath().equals(strDeviceIP)) {
            mWatchingDevice = new P2PRealImpl();
            mWatchingDevice
                    .setDeviceIP(strDeviceIP)
                    .setPreview(mPlayerView);
        }

        mTalkingDevice = new TalkingMediaInfo();
        mTalkingDevice.strTalkingDevice = strDeviceIP;
        mTalkingDevice.isCaptureStartedBeforeTalk = HYClient.getHYCapture().isCapturing();
        mTalkingDevice.isRealPlayStartedBeforeTalk = isWatching();

        // Audio gives audio on, video off and an audio request. Video gives audio off, video on
        // and START_LAN_TALK_REQ. AudioAndVideo turns both on and sends START_LAN_TALK_REQ. Any
        // other value leaves all three false.
        final boolean startAudio = mediaMode == SdkBaseParams.MediaMode.Audio
                || mediaMode == SdkBaseParams.MediaMode.AudioAndVideo;
        final boolean isAudioFlag = mediaMode == SdkBaseParams.MediaMode.Audio;
        final boolean isVideoFlag = mediaMode == SdkBaseParams.MediaMode.Video
                || mediaMode == SdkBaseParams.MediaMode.AudioAndVideo;

        Capture.Params params = Capture.Params.get()
                .setPreview(mCaptureView)
                .setAudioAmplitude(true);
        params.setAudioOn(startAudio);
        params.setVideoOn(isVideoFlag);
        params.getHYCaptureConfig().isCaller = true;
        params.getHYCaptureConfig().m_strPeerAddr = strDeviceIP;


        HYClient.getHYCapture().startCapture(params, new Capture.Callback() {
            @Override
            public void onSuccess(CStartMobileCaptureRsp response) {
                sendRequestTalkMessage(strDeviceIP, isAudioFlag, callback);
            }

            @Override
            public void onError(SdkCallback.ErrorInfo error) {
                mTalkingDevice = null;
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onRepeatCapture() {
                sendRequestTalkMessage(strDeviceIP, isAudioFlag, callback);
            }

            @Override
            public void onCaptureStatusChanged(SdpMessageBase sdpNotify) {

            }
        });
    }


    /**
     * Talk handshake proxy, built the same way as the watch proxy. Both request types wait for
     * START_LAN_TALK_RSP from the talk peer.
     */
    void sendRequestTalkMessage(final String strDeviceIP, final boolean isAudioFlag,
                                final SdkCallback<SdkBaseParams.AgreeMode> callback) {
        if (mTalkingRequestHandler != null) {
            mTalkingRequestHandler.destruct();
        }
        mTalkingRequestHandler = new UDPNetProxy() {
            long nCreateMillis = System.currentTimeMillis();
            int mSeqNo = $P2PSampleImpl.getSeqNo();
            int messageType = isAudioFlag ? MessageType.START_LAN_VIEW_AUDIO_REQ : MessageType.START_LAN_TALK_REQ;

            {
                JniIntf.SendCommonUDPMsg(strDeviceIP, messageType, mSeqNo,
                        HYClient.getSdkOptions().P2P().getP2PNickName());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSdpUITask != null && callback != null) {
                            callback.onError(SDKInnerMessageCode.TIME_OUT().setMessage("对方无响应"));
                        }
                        destruct();
                    }
                }, TIME_OUT_DUR);
            }

            @Override
            public void onSdpMessage(SdpMessageBase sdpMessageBase, int seqNo) {
                // Stops waiting if the talk was cleared by stopTalk or a capture error, if the
                // proxy is older than 30 s, or if it was already destructed.
                if (mTalkingDevice == null
                        || System.currentTimeMillis() - nCreateMillis > TIME_OUT_DUR
                        || mSdpUITask == null) {
                    destruct();
                    return;
                }
                switch (sdpMessageBase.GetMessageType()) {
                    // SdpMsgCommonUDPMsg
                    case 45374:
                        SdpMsgCommonUDPMsg commonUDPMsg = (SdpMsgCommonUDPMsg) sdpMessageBase;
                        if (commonUDPMsg.m_nMsgType == MessageType.START_LAN_TALK_RSP
                                && commonUDPMsg.m_strIP.equals(mTalkingDevice.strTalkingDevice)) {
                            if (commonUDPMsg.m_strContent.equals("OK")) {
                                // When video is already rendering, only the view is reattached.
                                // Otherwise playback starts on the watch object set up in
                                // requestTalk.
                                if (isWatching()) {
                                    HYClient.getHYPlayer().setPreviewWindow(mWatchingDevice, mPlayerView);
                                } else {
                                    mWatchingDevice.setPreview(mPlayerView);
                                    HYClient.getHYPlayer().startPlay(mWatchingDevice);
                                }

                                // The peer now plays this device's capture, so it is recorded as
                                // the watcher. That makes isBeingWatched true until stopTalk
                                // clears it, which happens only when the talk started the capture.
                                strWatcherDevice = commonUDPMsg.m_strIP;
                                if (callback != null) {
                                    callback.onSuccess(SdkBaseParams.AgreeMode.Agree);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(SdkBaseParams.AgreeMode.Refuse);
                                }
                                // Refusal undoes only what the talk started: capture that was off
                                // before is stopped, and a watch object that was not rendering
                                // before is dropped.
                                if (mTalkingDevice != null &&
                                        !mTalkingDevice.isCaptureStartedBeforeTalk) {
                                    HYClient.getHYCapture().stopCapture(null);
                                }
                                if (mTalkingDevice != null &&
                                        !mTalkingDevice.isRealPlayStartedBeforeTalk) {
                                    mWatchingDevice = null;
                                }
                                mTalkingDevice = null;
                            }
                            destruct();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void respTalkRequest(SdkBaseParams.AgreeMode agreeMode, final SdpMsgCommonUDPMsg request) {
        // Conflicts are cleared before accepting: a talk with another peer is stopped, another
        // watcher is notified, and rendering of another device is stopped. An existing talk with
        // the same peer gets an immediate "OK".
        if (agreeMode == SdkBaseParams.AgreeMode.Agree) {
            if (mTalkingDevice != null) {
                if (mTalkingDevice.strTalkingDevice.equals(request.m_strIP)) {
                    JniIntf.SendCommonUDPMsg(request.m_strIP, MessageType.START_LAN_TALK_RSP,
                            request.m_nSeqNo, "OK");
                } else {
                    stopTalk();
                }
            }
            //自动停掉正被观摩的处理。
            if (strWatcherDevice != null && !strWatcherDevice.equals(request.m_strIP)) {
                notifyWatcherRealPlayStopped();

            }
            //自动停掉正在观摩的处理。
            if (mWatchingDevice != null &&
                    HYClient.getHYPlayer().isVideoRendering(mWatchingDevice.getPreview())
                    && !mWatchingDevice.getResourcePath().equals(request.m_strIP)) {
                stopWatching();
            }

            // The snapshot is taken after conflicts are cleared, so the flags reflect only what is
            // still running.
            mTalkingDevice = new TalkingMediaInfo();
            mTalkingDevice.strTalkingDevice = request.m_strIP;
            mTalkingDevice.isCaptureStartedBeforeTalk = HYClient.getHYCapture().isCapturing();
            mTalkingDevice.isRealPlayStartedBeforeTalk = isWatching();

            Capture.Params params = Capture.Params.get()
                    .setPreview(mCaptureView)
                    .setAudioAmplitude(true);
            // Answering-side capture; requestTalk marks the caller with true.
            params.getHYCaptureConfig().isCaller = false;
            params.getHYCaptureConfig().m_strPeerAddr = request.m_strIP;

            HYClient.getHYCapture().startCapture(params, new Capture.Callback() {
                @Override
                public void onSuccess(CStartMobileCaptureRsp response) {
                    // The reply is sent only after local capture succeeds. Playback of the
                    // requester starts, and the requester becomes the watcher. "OK" goes back with
                    // the request's own sequence number.
                    if (mWatchingDevice == null || !mWatchingDevice.getResourcePath().equals(request.m_strIP)) {
                        mWatchingDevice = new P2PRealImpl();
                        mWatchingDevice
                                .setDeviceIP(request.m_strIP)
                                .setPreview(mPlayerView);
                    }
                    HYClient.getHYPlayer().startPlay(mWatchingDevice);
                    strWatcherDevice = request.m_strIP;
                    JniIntf.SendCommonUDPMsg(request.m_strIP, MessageType.START_LAN_TALK_RSP,
                            request.m_nSeqNo, "OK");
                }

                @Override
                public void onError(SdkCallback.ErrorInfo error) {
                    // No reply is sent here, so the requester's proxy reports a timeout after 30
                    // s.
                    mTalkingDevice = null;
                }

                @Override
                public void onRepeatCapture() {
                    if (mWatchingDevice == null || !mWatchingDevice.getResourcePath().equals(request.m_strIP)) {
                        mWatchingDevice = new P2PRealImpl();
                        mWatchingDevice
                                .setDeviceIP(request.m_strIP)
                                .setPreview(mPlayerView);
                    }
                    HYClient.getHYPlayer().startPlay(mWatchingDevice);
                    strWatcherDevice = request.m_strIP;
                    JniIntf.SendCommonUDPMsg(request.m_strIP, MessageType.START_LAN_TALK_RSP,
                            request.m_nSeqNo, "OK");
                }

                @Override
                public void onCaptureStatusChanged(SdpMessageBase sdpNotify) {

                }
            });
        } else {
            // A refusal also echoes the request's sequence number; only the content differs from
            // acceptance.
            JniIntf.SendCommonUDPMsg(request.m_strIP, MessageType.START_LAN_TALK_RSP,
                    request.m_nSeqNo, "No, I Disagree Your Request");
        }
    }

    /**
     * 开始组播对讲（仅音频）
     */
    @Override
    public void startPTTSpeak() {
        // Returns silently if a talk, a watcher or a rendering watch is active. Nothing is
        // reported back to the caller.
        if (mTalkingDevice != null) {
            return;
        }
        if (strWatcherDevice != null) {
            return;
        }
        if (mWatchingDevice != null &&
                HYClient.getHYPlayer().isVideoRendering(mWatchingDevice.getPreview())) {
            return;
        }

        // Audio-only publish to the multicast group with no peer address. The callbacks only log,
        // so failures are not reported.
        Capture.Params params = Capture.Params.get();
        params.setAudioAmplitude(true);
        params.setAudioOn(true);
        params.setVideoOn(false);
        params.getHYCaptureConfig().isCaller = true;
        params.getHYCaptureConfig().setPublishAddress(mMulticastIP, mMulticastPort);
        params.getHYCaptureConfig().isNoCenterPTT = true;
        HYClient.getHYCapture().startCapture(params, new Capture.Callback() {
            @Override
            public void onSuccess(CStartMobileCaptureRsp response) {
                Logger.debug("$P2PSampleImpl startPTTSpeak ,onSuccess");
            }

            @Override
            public void onError(SdkCallback.ErrorInfo error) {
                Logger.debug("$P2PSampleImpl startPTTSpeak ,onError");
            }

            @Override
            public void onRepeatCapture() {
                Logger.debug("$P2PSampleImpl startPTTSpeak ,onRepeatCapture");
            }

            @Override
            public void onCaptureStatusChanged(SdpMessageBase notify) {
                Logger.debug("$P2PSampleImpl startPTTSpeak ,onCaptureStatusChanged");
            }
        });
    }

    @Override
    public void stopPTTSpeak() {
        // Stops the same capture path used for other capture, which also clears mCaptureView.
        stopCapture();
    }

    /**
     * 设置udp设置组播端口
     */
    @Override
    public void setMulticastIPPort(String strIP, int nPort) {
        SdpMsgSetLanChannelInfoReq req = new SdpMsgSetLanChannelInfoReq();
        req.m_strChannelInfo = strIP + ":" + nPort;
        mSdpUITask.sendSdpMessage(req);
        mMulticastIP = strIP;
        mMulticastPort = nPort;
        stopPlayPTT();
    }


    @Override
    public void startPlayPTT() {
        // The object is reused, but the address and port are applied again on each call, so a
        // changed group is picked up.
        if (mPTTReal == null) {
            mPTTReal = new P2PRealImpl();
        }
        mPTTReal.setDeviceIP(mMulticastIP);
        mPTTReal.getHYPlayerConfig().setStrIP(mMulticastIP);
        mPTTReal.getHYPlayerConfig().setNPort(mMulticastPort);
        mPTTReal.getHYPlayerConfig().setNoCenterPTTStream(true);
        HYClient.getHYPlayer().startPlay(mPTTReal);
    }

    @Override
    public void stopPlayPTT() {
        // The object is dropped after stopping, so the next startPlayPTT builds a fresh one.
        HYClient.getHYPlayer().stopPlay(null, mPTTReal);
        mPTTReal = null;
    }

    @Override
    public void stopTalk() {
        // Does nothing when no talk is active. The pending handshake proxy is destructed first so
        // it cannot fire a callback later. Only what the talk started is undone, then the peer is
        // told with STOP_LAN_TALK_REQ. mTalkingDevice is cleared last because the earlier steps
        // read it.
        if (mTalkingDevice == null) {
            return;
        }
        if (mTalkingRequestHandler != null) {
            mTalkingRequestHandler.destruct();
            mTalkingRequestHandler = null;
        }
        // Example: a talk started with capture off and playback already on. Capture is stopped and
        // the watcher cleared, while watching continues.
        if (!mTalkingDevice.isCaptureStartedBeforeTalk) {
            stopCapture();
            strWatcherDevice = null;
        }
        if (!mTalkingDevice.isRealPlayStartedBeforeTalk) {
            stopWatching();
        }
        JniIntf.SendCommonUDPMsg(mTalkingDevice.strTalkingDevice,
                MessageType.STOP_LAN_TALK_REQ, 0,
                HYClient.getSdkOptions().P2P().getP2PNickName());
        mTalkingDevice = null;
    }

    @Override
    public void reset() {
        // stopTalk runs first so its snapshot-based teardown happens, then watching and capture
        // are stopped unconditionally. PTT playback and the P2P running flag are left as they are.
        stopTalk();
        stopWatching();
        stopCapture();
        mHandlers.clear();
        mCaptureView = null;
        mPlayerView = null;
    }

    /**
     * 开启P2P
     */
    @Override
    public void startP2P() {
        // Announces this device's nickname and info through SdpMsgSetCaptureNameReq. The running
        // flag stops a second call from announcing again; stopP2P clears the name and the flag.
        if (!HYClient.getSdkOptions().P2P().isSupportP2P()) {
            Logger.debug("$P2PSampleImpl startP2P ,is not support p2p");
            return;
        }
        if (HYClient.getSdkOptions().P2P().isP2PRunning()) {
            Logger.debug("$P2PSampleImpl startP2P ,p2p is running");
            return;
        }
        SdpMsgSetCaptureNameReq req = new SdpMsgSetCaptureNameReq();
        req.m_strName = HYClient.getSdkOptions().P2P().getP2PNickName();
        req.m_strInfo = HYClient.getSdkOptions().P2P().getP2PInfo();
        mSdpUITask.sendSdpMessage(req);
        HYClient.getSdkOptions().P2P().setP2PRunning(true);
        Logger.debug("$P2PSampleImpl startP2P success");
    }

    /**
     * 停止P2P
     */
    @Override
    public void stopP2P() {
        // Unguarded: it sends QUIT_P2P, clears the name and info, and marks P2P as not running
        // even if it was never started.
        JniIntf.SendCommonUDPMsg(HYClient.getSdkOptions().P2P().getP2PNickName(),
                MessageType.QUIT_P2P, 0, "");

        SdpMsgSetCaptureNameReq req = new SdpMsgSetCaptureNameReq();
        req.m_strName = "";
        req.m_strInfo = "";
        mSdpUITask.sendSdpMessage(req);
        HYClient.getSdkOptions().P2P().setP2PRunning(false);
    }

    /**
     * 设置自定义消息
     */

    @Override
    public void setCustomerMessage(String strIP, int iType, int iSeq, String strContent) {
        // Raw pass-through. On the receiving device, a type that matches a MessageType value is
        // handled as that message; any other type reaches onReceiveCommonUDPMsg.
        JniIntf.SendCommonUDPMsg(strIP, iType, iSeq, strContent);
    }

    /**
     * Each proxy owns a separate SdpUITask registered only for common UDP messages. destruct can
     * be called more than once. Subclasses treat a null mSdpUITask as finished.
     */
    abstract static class UDPNetProxy implements SdpUITask.SdpUIListener {
        SdpUITask mSdpUITask;

        UDPNetProxy() {
            mSdpUITask = new SdpUITask();
            mSdpUITask.setSdpMessageListener(this);
            // SdpMsgCommonUDPMsg
            mSdpUITask.registerSdpNotify(45374);
        }

        void destruct() {
            if (mSdpUITask != null) {
                mSdpUITask.exit();
                mSdpUITask = null;
            }
        }
    }

    /**
     * The JVM initializes the holder class once, on the first call to get(), so the singleton is
     * created lazily.
     */
    static final class Holder {
        static final $P2PSampleImpl SINGLETON = new $P2PSampleImpl();
    }

    public static $P2PSampleImpl get() {
        return Holder.SINGLETON;
    }

    /**
     * Shared counter for request sequence numbers, starting at 0. Post-increment returns the
     * current value, then advances: first call 0, next 1. Past Integer.MAX_VALUE it wraps to
     * negative.
     */
    static int seqNo = 0;

    public static int getSeqNo() {
        return seqNo++;
    }

    /**
     * 是否摄像中
     */
    @Override
    public boolean isDeviceStateCapturing(int state) {
        // Only the value 1 means capturing; any other value, including 0, gives false.
        return state == MessageType.USER_IS_CAPTURING;
    }
}
