package com.syrino.stubs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrino.cmf.JniIntf;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.cmf.sdp.SdpMsgGetCaptureParameterReq;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoReq;
import com.syrino.cmf.sdp.SdpMsgSetCaptureNameReq;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterReq;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.auth.CUserUnRegisterReq;
import com.syrino.sdk.sdpmsgs.auth.CUserUnRegisterRsp;
import com.syrino.sdk.sdpmsgs.face.CControlFaceRecognitionReq;
import com.syrino.sdk.sdpmsgs.face.CControlFaceRecognitionRsp;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrRsp;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureReq;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureRsp;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureReq;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureRsp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the media/meeting server as the native engine reaches it: one client connection,
 * its logged-in users, the captures they publish, and an answer for each request the SDK sends;
 * meetings, talks and messages are answered by {@link MeetingsStandIn}.
 * <p>
 * {@link #receive} returns the serial the engine would return and answers later, on the main
 * looper, through JniIntf.DispatchUINotify(0, replyId, serial, json). A request arriving while not
 * connected, or one with no case in {@link #receive}, gets 31 (delivery error). To serve another
 * request id, add a case there that reads the request, changes the state here and calls
 * {@link #reply} (and {@link #notifyClient} for notices).
 */
public class MediaServerStandIn {

    /** 账号已在线 */
    public static final int ERR_ALREADY_ONLINE = 1720200002;
    /** 用户不在线 */
    public static final int ERR_OFFLINE = 1720200007;
    /** 没有这个采集 */
    public static final int ERR_NO_CAPTURE = 1720200010;

    private static MediaServerStandIn sInstance;

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final String domainCode = "standin";

    private String serverAddress;
    private String serverIp;
    private int serverPort;
    private int serial;
    private int tokenCount;
    private int captureCount;
    /** token → user id of every user logged in */
    private final Map<String, String> sessions = new HashMap<>();
    /** capture id → user id of every capture running */
    private final Map<Integer, String> captures = new HashMap<>();
    private final MeetingsStandIn meetings = new MeetingsStandIn(this);

    public static synchronized MediaServerStandIn get() {
        if (sInstance == null) {
            sInstance = new MediaServerStandIn();
        }
        return sInstance;
    }

    /** A new server: no connection, nobody logged in (and a new engine, see EngineStandIn). */
    public static synchronized void reset() {
        sInstance = null;
        EngineStandIn.reset();
    }

    public synchronized boolean isOnline(String userId) {
        return sessions.containsValue(userId);
    }

    /** Whether this meeting still runs here (the backend asks when it updates a trial's meetings). */
    public synchronized boolean isMeetingRunning(int id, String domain) {
        return meetings.running(id, domain);
    }

    /** The user logged in with this token, or null. */
    synchronized String userOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    synchronized int connect(String ip, int port) {
        if (TextUtils.isEmpty(ip) || port <= 0) {
            return -1;
        }
        serverAddress = ip + ":" + port;
        serverIp = ip;
        serverPort = port;
        return 0;
    }

    synchronized int disconnect() {
        serverAddress = null;
        sessions.clear();
        return 0;
    }

    synchronized int receive(int msgID, String json) {
        int seq = ++serial;
        if (serverAddress == null) {
            reply(seq, new SdpMsgDeliveryError());
            return seq;
        }
        switch (msgID) {
            case CUserRegisterReq.SelfMessageId:
                login(seq, gson.fromJson(json, CUserRegisterReq.class));
                break;
            case CUserUnRegisterReq.SelfMessageId:
                logout(seq, gson.fromJson(json, CUserUnRegisterReq.class));
                break;
            case SdpMsgGetCaptureParameterReq.SelfMessageId:
            case SdpMsgGetMediaInfoReq.SelfMessageId:
            case SdpMsgSetCaptureNameReq.SelfMessageId:
                EngineStandIn.get().receive(seq, msgID, json);
                break;
            case CControlFaceRecognitionReq.SelfMessageId:
                CControlFaceRecognitionReq face = gson.fromJson(json, CControlFaceRecognitionReq.class);
                CControlFaceRecognitionRsp faceRsp = new CControlFaceRecognitionRsp();
                if (!sessions.containsKey(face.strUserTokenID)) {
                    faceRsp.nResultCode = ERR_OFFLINE;
                    faceRsp.strResultDescribe = "user offline";
                }
                reply(seq, faceRsp);
                break;
            case CGetMobileDeviceMediaAddrReq.SelfMessageId:
                // media is published to this server's own address
                CGetMobileDeviceMediaAddrReq addr = gson.fromJson(json, CGetMobileDeviceMediaAddrReq.class);
                CGetMobileDeviceMediaAddrRsp addrRsp = new CGetMobileDeviceMediaAddrRsp();
                if (!sessions.containsKey(addr.strUserTokenID)) {
                    addrRsp.nResultCode = ERR_OFFLINE;
                    addrRsp.strResultDescribe = "user offline";
                } else {
                    addrRsp.strIP = addrRsp.strPassServerIP = serverIp;
                    addrRsp.nPort = addrRsp.nPassServerPort = serverPort;
                }
                reply(seq, addrRsp);
                break;
            case CStartMobileCaptureReq.SelfMessageId:
                CStartMobileCaptureReq start = gson.fromJson(json, CStartMobileCaptureReq.class);
                CStartMobileCaptureRsp startRsp = new CStartMobileCaptureRsp();
                if (!sessions.containsKey(start.strUserTokenID)) {
                    startRsp.nResultCode = ERR_OFFLINE;
                    startRsp.strResultDescribe = "user offline";
                } else {
                    startRsp.nCaptureID = ++captureCount;
                    startRsp.strCaptureDomainCode = domainCode;
                    captures.put(startRsp.nCaptureID, sessions.get(start.strUserTokenID));
                }
                reply(seq, startRsp);
                break;
            case CStopMobileCaptureReq.SelfMessageId:
                CStopMobileCaptureReq stop = gson.fromJson(json, CStopMobileCaptureReq.class);
                CStopMobileCaptureRsp stopRsp = new CStopMobileCaptureRsp();
                if (!domainCode.equals(stop.strCaptureDomainCode) || !captures.containsKey(stop.nCaptureID)) {
                    stopRsp.nResultCode = ERR_NO_CAPTURE;
                    stopRsp.strResultDescribe = "no such capture";
                } else {
                    captures.remove(stop.nCaptureID);
                }
                reply(seq, stopRsp);
                break;
            default:
                if (!meetings.receive(seq, msgID, json)) {
                    reply(seq, new SdpMsgDeliveryError());
                }
                break;
        }
        return seq;
    }

    private void login(int seq, CUserRegisterReq req) {
        CUserRegisterRsp rsp = new CUserRegisterRsp();
        if (sessions.containsValue(req.strUserID)) {
            if (req.nAutoKickout == 0) {
                rsp.nResultCode = ERR_ALREADY_ONLINE;
                rsp.strResultDescribe = "user already online";
                reply(seq, rsp);
                return;
            }
            sessions.values().removeIf(req.strUserID::equals);
        }
        String token = "token-" + (++tokenCount);
        sessions.put(token, req.strUserID);
        rsp.strUserID = req.strUserID;
        rsp.strUserName = req.strUserName;
        rsp.strUserTokenID = token;
        rsp.strDomainCode = domainCode;
        reply(seq, rsp);
    }

    private void logout(int seq, CUserUnRegisterReq req) {
        CUserUnRegisterRsp rsp = new CUserUnRegisterRsp();
        if (sessions.remove(req.strUserTokenID) == null) {
            rsp.nResultCode = ERR_OFFLINE;
            rsp.strResultDescribe = "user offline";
        }
        reply(seq, rsp);
    }

    /** Answers the request with serial seq. */
    void reply(int seq, SdpMessageBase msg) {
        post(seq, msg);
    }

    /** Sends a notice not tied to a request. */
    void notifyClient(SdpMessageBase msg) {
        post(0, msg);
    }

    private void post(final int seq, SdpMessageBase msg) {
        final int id = msg.GetMessageType();
        final String json = gson.toJson(msg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JniIntf.DispatchUINotify(0, id, seq, json);
            }
        });
    }
}
