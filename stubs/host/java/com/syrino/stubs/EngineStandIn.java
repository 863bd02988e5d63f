package com.syrino.stubs;

import android.media.projection.MediaProjection;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrino.cmf.AVCaptureParameters;
import com.syrino.cmf.AVPlayerParameters;
import com.syrino.cmf.sdp.SdpMsgAudioVadActivityNotify;
import com.syrino.cmf.JniIntf;
import com.syrino.cmf.VCodecParameters;
import com.syrino.cmf.sdp.SdpMsgCommonUDPMsg;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.cmf.sdp.SdpMsgFindLanCaptureDeviceRsp;
import com.syrino.cmf.sdp.SdpMsgGetCaptureParameterReq;
import com.syrino.cmf.sdp.SdpMsgGetCaptureParameterRsp;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoReq;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.cmf.sdp.SdpMsgSetCaptureNameReq;
import com.syrino.cmf.sdp.SdpMsgStartCaptureRsp;
import com.syrino.cmf.sdp.SdpMsgStreamVideoPrerolled;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native media engine's own work behind {@link ShadowJniIntf}: its captures, its
 * player sessions and its LAN (P2P) channel, with the devices on that LAN. There is no camera,
 * microphone, codec or renderer: a capture or a stream is only state, nothing is drawn or sent, and
 * each notice is computed from the call and that state. Notices reach the app as the server's do,
 * through {@link MediaServerStandIn#notifyClient}.
 * <p>
 * A LAN device ({@link #addLanDevice}) answers the P2P sample's UDP messages as another copy of the
 * sample whose user agrees: a watch or talk request gets "OK" (with the request's sequence number),
 * and the stop messages end them; it captures while it is watched or talking.
 */
public class EngineStandIn {

    /** 该采集已在运行 */
    public static final int ERR_CAPTURE_RUNNING = -11;

    /** UDP message types of the P2P sample */
    static final int LAN_VIEW_REQ = 1, LAN_VIEW_RSP = 2, LAN_STOP_VIEW = 3, LAN_TALK_REQ = 4,
            LAN_TALK_RSP = 5, LAN_STOP_TALK = 6, LAN_VIEW_AUDIO_REQ = 8;

    private static EngineStandIn sInstance;

    private final Gson gson = new Gson();
    /** capture stream id → its parameters, for every capture running */
    private final Map<Integer, AVCaptureParameters> captures = new HashMap<>();
    /** player session → its parameters, for every stream playing */
    private final Map<Integer, AVPlayerParameters> players = new HashMap<>();
    private int sessionCount;
    /** this engine's name on the LAN; null while it is not on the LAN */
    private String lanName;
    /** ip → device, for every other device on the LAN */
    private final Map<String, LanDevice> lan = new LinkedHashMap<>();

    /** Another device on the LAN and the peer it serves. */
    public static class LanDevice {
        final String ip;
        final String name;
        String watchedBy;
        String talkingWith;

        LanDevice(String ip, String name) {
            this.ip = ip;
            this.name = name;
        }

        public String getTalkingWith() {
            return talkingWith;
        }

        boolean isCapturing() {
            return watchedBy != null || talkingWith != null;
        }
    }

    public static synchronized EngineStandIn get() {
        if (sInstance == null) {
            sInstance = new EngineStandIn();
        }
        return sInstance;
    }

    /** A new engine: nothing captured or played, alone on its LAN. */
    public static synchronized void reset() {
        sInstance = null;
    }

    private static MediaServerStandIn server() {
        return MediaServerStandIn.get();
    }

    /** The parameters of the capture running on this stream, or null. */
    public synchronized AVCaptureParameters capture(int streamId) {
        return captures.get(streamId);
    }

    /** The parameters of the stream playing in this session, or null. */
    public synchronized AVPlayerParameters player(int session) {
        return players.get(session);
    }

    public synchronized LanDevice addLanDevice(String ip, String name) {
        LanDevice device = new LanDevice(ip, name);
        lan.put(ip, device);
        return device;
    }

    /** The engine's capture ids, told in 45013, count from 1. */
    synchronized int startCapture(int streamId, AVCaptureParameters params) {
        SdpMsgStartCaptureRsp rsp = new SdpMsgStartCaptureRsp();
        rsp.m_nCaptureScmID = streamId + 1;
        if (captures.containsKey(streamId)) {
            rsp.m_nResultCode = ERR_CAPTURE_RUNNING;
            rsp.m_strResultDsc = "capture " + streamId + " already running";
        } else {
            captures.put(streamId, params);
        }
        server().notifyClient(rsp);
        return 0;
    }

    /** Stream -1 stops every capture; -1 back when nothing was running. */
    synchronized int stopCapture(int streamId) {
        boolean stopped = !captures.isEmpty() && (streamId < 0 || captures.containsKey(streamId));
        if (streamId < 0) {
            captures.clear();
        } else {
            captures.remove(streamId);
        }
        return stopped ? 0 : -1;
    }

    synchronized int newPlaySession() {
        return ++sessionCount;
    }

    /**
     * A session handed out and not playing yet starts; the engine then tells the stream is
     * prerolled, with video as the parameters ask for it.
     */
    synchronized int startRealPlay(int session, AVPlayerParameters params) {
        if (session <= 0 || session > sessionCount || players.containsKey(session)
                || params == null || TextUtils.isEmpty(params.strUrl)) {
            return -1;
        }
        players.put(session, params);
        SdpMsgStreamVideoPrerolled prerolled = new SdpMsgStreamVideoPrerolled();
        prerolled.m_nServiceSessionID = session;
        prerolled.m_nVideoState = (params.nFlags & AVPlayerParameters.PLAYER_FLAG_ENABLE_VIDEO) != 0 ? 1 : 0;
        server().notifyClient(prerolled);
        return 0;
    }

    synchronized int stopPlay(int session) {
        return players.remove(session) != null ? 0 : -1;
    }

    /** Properties and surfaces apply to a playing session only. */
    synchronized int playerCall(int session) {
        return players.containsKey(session) ? 0 : -1;
    }

    /**
     * Requests the engine answers itself, reached through the server's switch: the parameters of
     * the capture running, media info of a playing session (what its stream carries, see measure),
     * and its name on the LAN (an empty name leaves the LAN).
     */
    synchronized void receive(int seq, int msgID, String json) {
        switch (msgID) {
            case SdpMsgGetCaptureParameterReq.SelfMessageId:
                server().reply(seq, captures.isEmpty() ? new SdpMsgDeliveryError() : new SdpMsgGetCaptureParameterRsp());
                break;
            case SdpMsgGetMediaInfoReq.SelfMessageId:
                SdpMsgGetMediaInfoReq req = gson.fromJson(json, SdpMsgGetMediaInfoReq.class);
                if (!players.containsKey(req.m_nServiceSessionID)) {
                    server().reply(seq, new SdpMsgDeliveryError());
                    return;
                }
                SdpMsgGetMediaInfoRsp rsp = new SdpMsgGetMediaInfoRsp();
                rsp.m_nServiceSessionID = req.m_nServiceSessionID;
                measure(players.get(req.m_nServiceSessionID), rsp);
                server().reply(seq, rsp);
                break;
            case SdpMsgSetCaptureNameReq.SelfMessageId:
                SdpMsgSetCaptureNameReq name = gson.fromJson(json, SdpMsgSetCaptureNameReq.class);
                lanName = TextUtils.isEmpty(name.m_strName) ? null : name.m_strName;
                break;
            default:
                server().reply(seq, new SdpMsgDeliveryError());
                break;
        }
    }

    /** Each device on the LAN answers a search with 45376; off the LAN there is nothing to find. */
    synchronized int searchLan() {
        if (lanName == null) {
            return -1;
        }
        for (LanDevice device : lan.values()) {
            SdpMsgFindLanCaptureDeviceRsp found = new SdpMsgFindLanCaptureDeviceRsp();
            found.m_strName = device.name;
            found.m_strIP = device.ip;
            found.m_nCaptureState = device.isCapturing() ? 1 : 0;
            server().notifyClient(found);
        }
        return 0;
    }

    /**
     * A UDP message to a device on the LAN, from this engine (known there by its name). Only on the
     * LAN and to a device that is there; the device's answer comes back as 45374.
     */
    synchronized int sendUdp(String ip, int type, int seqNo, String content) {
        LanDevice device = ip == null ? null : lan.get(ip);
        if (lanName == null || device == null) {
            return -1;
        }
        switch (type) {
            case LAN_VIEW_REQ:
                device.watchedBy = lanName;
                answer(device, LAN_VIEW_RSP, seqNo);
                break;
            case LAN_TALK_REQ:
            case LAN_VIEW_AUDIO_REQ:
                device.talkingWith = lanName;
                answer(device, LAN_TALK_RSP, seqNo);
                break;
            case LAN_STOP_VIEW:
                device.watchedBy = null;
                break;
            case LAN_STOP_TALK:
                device.talkingWith = null;
                break;
            default:
                break;
        }
        return 0;
    }

    private void answer(LanDevice device, int type, int seqNo) {
        SdpMsgCommonUDPMsg msg = new SdpMsgCommonUDPMsg();
        msg.m_nMsgType = type;
        msg.m_strIP = device.ip;
        msg.m_nSeqNo = seqNo;
        msg.m_strContent = "OK";
        server().notifyClient(msg);
    }

    /**
     * The voice in the stream named so (a user's token) starts (1) or stops (0): each session playing
     * it tells its voice activity (45070); returns how many.
     */
    synchronized int vad(String stream, int activity) {
        int told = 0;
        for (Map.Entry<Integer, AVPlayerParameters> e : players.entrySet()) {
            if (stream != null && stream.equals(e.getValue().strUrl)) {
                SdpMsgAudioVadActivityNotify notify = new SdpMsgAudioVadActivityNotify();
                notify.m_nSessionId = e.getKey();
                notify.m_nVadActivity = activity;
                server().notifyClient(notify);
                told++;
            }
        }
        return told;
    }

    /**
     * The running capture (the first started, when more run) takes its source from new parameters:
     * with the projection flag and a MediaProjection it captures the screen, else its camera.
     */
    synchronized int switchSource(AVCaptureParameters params) {
        if (captures.isEmpty()) {
            return -1;
        }
        captures.put(java.util.Collections.min(captures.keySet()), params);
        return 0;
    }

    /** The projection a running capture takes the screen from, or null while none does. */
    public synchronized MediaProjection screenSource() {
        for (AVCaptureParameters params : captures.values()) {
            if ((params.captureFlags & AVCaptureParameters.CAPTURE_FLAG_ENABLE_PROJECTION) != 0 && params.projection != null) {
                return params.projection;
            }
        }
        return null;
    }

    /**
     * A capture property, as (property, value, capture id): the camera index makes the running
     * capture take its picture from that camera (1 front, 0 back); the others change nothing here.
     */
    synchronized int setCaptureProperty(int property, int value, int captureId) {
        if (property != JniIntf.CAPTURE_PROPERTY_CAMERA_INDEX) {
            return 0;
        }
        AVCaptureParameters params = captures.get(captureId);
        if (params == null || params.captureParameters == null) {
            return -1;
        }
        params.captureParameters.cameraId = value;
        return 0;
    }

    /** A property of a playing session; transcoding (option, scale) changes the stream it receives. */
    synchronized int setPlayerProperty(int session, int property, int param, int value) {
        AVPlayerParameters params = players.get(session);
        if (params == null) {
            return -1;
        }
        if (property == JniIntf.PLAYER_PROPERTY_TRANSCODING) {
            params.nTranscodingOption = param;
            params.nTranscodingScale = value;
        }
        return 0;
    }

    /**
     * What the session's stream carries: what its publisher encodes (another device's camera, see
     * {@link MediaServerStandIn#published}), each side divided by the transcoding scale and the bits
     * by its square; nothing for a stream nobody publishes.
     */
    private static void measure(AVPlayerParameters params, SdpMsgGetMediaInfoRsp rsp) {
        VCodecParameters source = server().published(params.strUrl);
        if (source == null) {
            return;
        }
        int scale = Math.max(1, params.nTranscodingScale);
        rsp.m_nVideoWidth = source.width / scale;
        rsp.m_nVideoHeight = source.height / scale;
        rsp.m_nFrameRate = source.framerate;
        rsp.m_nBitRate = source.bitrate / 1000 / (scale * scale);
    }
}
