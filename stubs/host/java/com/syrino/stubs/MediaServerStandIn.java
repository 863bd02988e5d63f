package com.syrino.stubs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrino.cmf.JniIntf;
import com.syrino.cmf.VCodecParameters;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.cmf.sdp.SdpMsgGetCaptureParameterReq;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoReq;
import com.syrino.cmf.sdp.SdpMsgSetCaptureNameReq;
import com.syrino.sdk.sdpmsgs.auth.CNotifyConnectionStatus;
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterReq;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.auth.CUserUnRegisterReq;
import com.syrino.sdk.sdpmsgs.auth.CUserUnRegisterRsp;
import com.syrino.sdk.sdpmsgs.face.CControlFaceRecognitionReq;
import com.syrino.sdk.sdpmsgs.face.CControlFaceRecognitionRsp;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseReq;
import com.syrino.sdk.sdpmsgs.meet.CQuitMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp;
import com.syrino.sdk.sdpmsgs.social.CNotifyUserMsg;
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserReq;
import com.syrino.sdk.sdpmsgs.social.SendUserBean;
import com.syrino.sdk.sdpmsgs.talk.CStartTalkbackReq;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrRsp;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureReq;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureRsp;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureReq;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureRsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the media/meeting server as the native engine reaches it: one client connection,
 * its logged-in users, the captures they publish, and an answer for each request the SDK sends;
 * meetings, talks and messages are answered by {@link MeetingsStandIn}. Other devices' users (remote
 * members: {@link #remoteJoin}, {@link #remoteRaise}, {@link #remoteSend}, {@link #command}) are
 * logged in too; their replies and notices stay here, and what they are sent goes to {@link #inbox}.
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
    /** the domain code the backend's seed names for this server (umpDomainCode), which the app takes as its own */
    final String domainCode = "court01";

    private String serverAddress;
    private String serverIp;
    private int serverPort;
    private int serial;
    private int tokenCount;
    private int captureCount;
    /** token → user id of every user logged in */
    private final Map<String, String> sessions = new HashMap<>();
    /** token → user id of the users logged in on other devices (their connections are not this client's) */
    private final Map<String, String> remotes = new HashMap<>();
    /** what other devices' users were sent, as "from: message", per user id */
    private final Map<String, List<String>> inboxes = new HashMap<>();
    private SdpMessageBase remoteReply;
    /** the client's link is broken and the engine retries (link drop) */
    private boolean linkDown;
    /** the users whose sessions the last broken link lost */
    private final List<String> lost = new ArrayList<>();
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
        return sessions.containsValue(userId) || remotes.containsValue(userId);
    }

    /** Whether the user is logged in on this client (the app's connection), where its notices go. */
    synchronized boolean onClient(String userId) {
        return sessions.containsValue(userId);
    }

    /** The user logs in from another device: a session the app's connection doesn't hold. */
    public synchronized void loginElsewhere(String userId) {
        sessions.put("elsewhere-" + (++tokenCount), userId);
    }

    /** Whether this meeting still runs here (the backend asks when it updates a trial's meetings). */
    public synchronized boolean isMeetingRunning(int id, String domain) {
        return meetings.running(id, domain);
    }

    /** The user logged in with this token, here or on another device, or null. */
    synchronized String userOf(String token) {
        return token == null ? null : sessions.containsKey(token) ? sessions.get(token) : remotes.get(token);
    }

    /**
     * The user, logged in on another device, joins the meeting (as JoinMeet with agree does);
     * returns the reply's result code.
     */
    public synchronized int remoteJoin(String userId, int meetingId, String meetingDomain) {
        CJoinMeetingReq req = new CJoinMeetingReq();
        req.strUserTokenID = remoteToken(userId);
        req.strUserDomainCode = domainCode;
        req.strUserName = userId;
        req.nMeetingID = meetingId;
        req.strMeetingDomainCode = meetingDomain;
        req.nIsAgree = 1;
        return remote(CJoinMeetingReq.SelfMessageId, req);
    }

    /** The user on another device raises a hand in the meeting; returns the reply's result code. */
    public synchronized int remoteRaise(String userId, int meetingId, String meetingDomain) {
        CMeetingUserRaiseReq req = new CMeetingUserRaiseReq();
        req.strUserTokenID = remoteToken(userId);
        req.nMeetingID = meetingId;
        req.strMeetingDomainCode = meetingDomain;
        return remote(CMeetingUserRaiseReq.SelfMessageId, req);
    }

    /** The user on another device sends msg to toUserId (as ApiSocial.sendMessage does); returns the result code. */
    public synchronized int remoteSend(String userId, String toUserId, String msg) {
        CSendMsgToMuliteUserReq req = new CSendMsgToMuliteUserReq();
        req.strUserTokenID = remoteToken(userId);
        req.strUserDomainCode = domainCode;
        req.strUserName = userId;
        req.nIsImportant = 1;
        req.strMsg = msg;
        req.lstUser = new ArrayList<>();
        req.lstUser.add(new SendUserBean(toUserId, domainCode, toUserId));
        return remote(CSendMsgToMuliteUserReq.SelfMessageId, req);
    }

    /** What the user on another device has been sent, oldest first. */
    public synchronized List<String> inbox(String userId) {
        return inboxes.containsKey(userId) ? new ArrayList<>(inboxes.get(userId)) : new ArrayList<>();
    }

    /** Delivers a message to a user: a notice when on this client, else to its device's inbox. */
    synchronized void deliver(String fromUserId, String fromDomain, String fromName, String toUserId, int important, String msg) {
        if (onClient(toUserId)) {
            CNotifyUserMsg notify = new CNotifyUserMsg();
            notify.strFromUserID = fromUserId;
            notify.strFromUserDomainCode = fromDomain;
            notify.strFromUserName = fromName;
            notify.nIsImportant = important;
            notify.strMsg = msg;
            notifyClient(notify);
        } else if (remotes.containsValue(toUserId)) {
            if (!inboxes.containsKey(toUserId)) {
                inboxes.put(toUserId, new ArrayList<String>());
            }
            inboxes.get(toUserId).add(fromUserId + ": " + msg);
        }
    }

    /**
     * Operator commands for other devices: {@code member USER join MEETID}, {@code member USER raise MEETID},
     * {@code member USER send TOUSER TEXT}, {@code member USER inbox} and the others in the README's table (USER: user code).
     */
    public synchronized String command(String line) {
        String[] w = line.trim().split("\\s+", 5);
        if (w.length < 3 || !"member".equals(w[0])) {
            return "member USER join|raise|finish MEETID | member USER start [USER...] | member USER invite TOUSER MEETID"
                    + " | member USER send TOUSER TEXT | member USER talk TOUSER | member USER inbox|notices|speak|silent"
                    + " | member HOST mic|camera USER MEETID";
        }
        switch (w[2]) {
            case "join":
                return "result " + remoteJoin(w[1], Integer.parseInt(w[3]), domainCode);
            case "raise":
                return "result " + remoteRaise(w[1], Integer.parseInt(w[3]), domainCode);
            case "send":
                return "result " + remoteSend(w[1], w[3], w.length > 4 ? w[4] : "");
            case "inbox":
                return String.join("\n", inbox(w[1]));
            case "start":
                return "meeting " + remoteStart(w[1], w.length > 3 ? line.trim().split("\\s+", 4)[3].split("\\s+") : new String[0]);
            case "invite":
                return "result " + remoteInvite(w[1], w[3], Integer.parseInt(w[4]), domainCode);
            case "finish":
                return "result " + remoteFinish(w[1], Integer.parseInt(w[3]), domainCode);
            case "talk":
                return "talk " + remoteTalk(w[1], w[3]);
            case "notices":
                StringBuilder lines = new StringBuilder();
                for (SdpMessageBase notice : notices(w[1])) {
                    lines.append(lines.length() > 0 ? "\n" : "").append(notice.GetMessageType()).append(' ').append(gson.toJson(notice));
                }
                return lines.toString();
            // member USER speak|silent, member HOST mic|camera USER MEETID
            case "speak":
            case "silent":
                return "sessions " + EngineStandIn.get().vad(remotes.containsValue(w[1]) ? remoteToken(w[1]) : null, "speak".equals(w[2]) ? 1 : 0);
            case "mic":
            case "camera":
                SdpMessageBase order = meetings.control(remoteToken(w[1]), w[2], Integer.parseInt(w[4]), domainCode, w[3]);
                return order == null ? "result " + MeetingsStandIn.ERR_NOT_IN_MEETING : "result " + remote(order.GetMessageType(), order);
            default:
                return "unknown: " + w[2];
        }
    }

    private String remoteToken(String userId) {
        for (Map.Entry<String, String> e : remotes.entrySet()) {
            if (e.getValue().equals(userId)) {
                return e.getKey();
            }
        }
        String token = "remote-" + (++tokenCount);
        remotes.put(token, userId);
        return token;
    }

    /** Answers another device's request as this client's; its reply stays here (serial below 0). */
    private int remote(int msgID, SdpMessageBase req) {
        remoteReply = null;
        if (!meetings.receive(-(++serial), msgID, gson.toJson(req)) || remoteReply == null) {
            return -1;
        }
        try {
            return remoteReply.getClass().getField("nResultCode").getInt(remoteReply);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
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
        if (serverAddress == null || linkDown) {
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
            // the session logged in before hears it was kicked out (the client holds it)
            CNotifyUserKickout kickout = new CNotifyUserKickout();
            kickout.strUserID = req.strUserID;
            kickout.strDomainCode = domainCode;
            notifyClient(kickout);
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
        if (seq < 0) {
            remoteReply = msg;
            return;
        }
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

    /** notices the server sent to users on other devices, per user id, oldest first */
    private final Map<String, List<SdpMessageBase>> notices = new HashMap<>();

    /** Keeps the notice for each of the members logged in on another device (their device receives it). */
    synchronized void noticeElsewhere(List<MeetingsStandIn.Member> members, SdpMessageBase notice) {
        java.util.Set<String> told = new java.util.HashSet<>();
        for (MeetingsStandIn.Member u : members) {
            if (remotes.containsValue(u.userId) && told.add(u.userId)) {
                if (!notices.containsKey(u.userId)) {
                    notices.put(u.userId, new ArrayList<SdpMessageBase>());
                }
                notices.get(u.userId).add(notice);
            }
        }
    }

    /** The notices the user on another device has received, oldest first. */
    public synchronized List<SdpMessageBase> notices(String userId) {
        return notices.containsKey(userId) ? new ArrayList<>(notices.get(userId)) : new ArrayList<SdpMessageBase>();
    }

    /**
     * The user on another device starts a meeting inviting the users (as HomeFragment's createMeeting
     * does) and joins it as its host; returns the meeting's id, or -1.
     */
    public synchronized int remoteStart(String userId, String... invited) {
        CStartMeetingReq req = new CStartMeetingReq();
        req.strInitiaterUserTokenID = remoteToken(userId);
        req.strInitiaterUserDomainCode = domainCode;
        req.strInitiaterUserName = userId;
        req.strMeetingDomainCode = domainCode;
        req.strMeetingName = userId;
        req.nMeetingMode = 2;
        req.nInviteStyle = 1;
        req.lstMeetingUserInfo = new ArrayList<>();
        for (String id : invited) {
            CStartMeetingReq.UserInfo user = new CStartMeetingReq.UserInfo();
            user.strUserID = user.strUserName = id;
            user.strUserDomainCode = domainCode;
            req.lstMeetingUserInfo.add(user);
        }
        if (remote(CStartMeetingReq.SelfMessageId, req) != 0) {
            return -1;
        }
        int id = ((CStartMeetingRsp) remoteReply).nMeetingID;
        return remoteJoin(userId, id, domainCode) == 0 ? id : -1;
    }

    /** The user on another device invites toUserId into its meeting (as ApiMeet.inviteUser does); returns the result code. */
    public synchronized int remoteInvite(String userId, String toUserId, int meetingId, String meetingDomain) {
        CInviteUserMeetingReq req = new CInviteUserMeetingReq();
        req.strUserTokenID = remoteToken(userId);
        req.strUserDomainCode = domainCode;
        req.nMeetingID = meetingId;
        req.strMeetingDomainCode = meetingDomain;
        CStartMeetingReq.UserInfo user = new CStartMeetingReq.UserInfo();
        user.strUserID = toUserId;
        user.strUserDomainCode = domainCode;
        user.strUserName = toUserId;
        req.lstMeetingUserInfo = new ArrayList<>();
        req.lstMeetingUserInfo.add(user);
        return remote(CInviteUserMeetingReq.SelfMessageId, req);
    }

    /** The host on another device ends its meeting (quitMeeting with Finish); returns the result code. */
    public synchronized int remoteFinish(String userId, int meetingId, String meetingDomain) {
        CQuitMeetingReq req = new CQuitMeetingReq();
        req.strUserTokenID = remoteToken(userId);
        req.strUserDomainCode = domainCode;
        req.nMeetingID = meetingId;
        req.strMeetingDomainCode = meetingDomain;
        req.nQuitType = 1;
        return remote(CQuitMeetingReq.SelfMessageId, req);
    }

    /**
     * The user on another device starts a talk with toUserId (the request ParamsStartTalk builds);
     * returns the talk's id, or -1.
     */
    public synchronized int remoteTalk(String userId, String toUserId) {
        CStartTalkbackReq req = new CStartTalkbackReq();
        req.strTalkbackDomainCode = domainCode;
        req.strTalkbackName = userId + "的对讲";
        req.strFromUserDomainCode = domainCode;
        req.strFromUserName = userId;
        req.strFromUserTokenID = remoteToken(userId);
        CStartTalkbackReq.ToUser to = new CStartTalkbackReq.ToUser();
        to.strToUserID = toUserId;
        to.strToUserDomainCode = domainCode;
        to.strToUserName = toUserId;
        req.listToUser = new ArrayList<>();
        req.listToUser.add(to);
        return remote(CStartTalkbackReq.SelfMessageId, req) == 0 ? ((MeetingsStandIn.StartTalkbackRsp) remoteReply).nTalkbackID : -1;
    }

    /**
     * Operator commands for the client's link to this server, as the engine tells it (54113):
     * {@code link drop} (the link breaks, the engine retries: Connecting; the client's sessions are
     * lost here), {@code link back} (the link is back: Connected, with each lost user's state, 2 = not
     * logged in) and {@code link down} (the engine gives up: Disconnected, no connection).
     */
    public synchronized String link(String line) {
        String[] w = line.trim().split("\\s+");
        CNotifyConnectionStatus status = new CNotifyConnectionStatus();
        switch (w.length > 1 ? w[1] : "") {
            case "drop":
            case "down":
                for (Map.Entry<String, String> e : sessions.entrySet()) {
                    if (!e.getKey().startsWith("elsewhere-") && !lost.contains(e.getValue())) {
                        lost.add(e.getValue());
                    }
                }
                sessions.keySet().removeIf(token -> !token.startsWith("elsewhere-"));
                linkDown = "drop".equals(w[1]);
                if (!linkDown) {
                    serverAddress = null;
                    lost.clear();
                }
                status.nConnectionStatus = linkDown ? 2 : 1;
                notifyClient(status);
                return linkDown ? "link dropped, engine reconnecting" : "link down, engine gave up";
            case "back":
                if (!linkDown) {
                    return "link is not dropped";
                }
                linkDown = false;
                status.nConnectionStatus = 0;
                for (String userId : lost) {
                    CNotifyConnectionStatus back = new CNotifyConnectionStatus();
                    back.stUserInfo = new CQueryUserListRsp.UserInfo();
                    back.stUserInfo.strUserID = back.stUserInfo.strUserName = userId;
                    back.stUserInfo.strUserDomainCode = domainCode;
                    back.stUserInfo.nState = sessions.containsValue(userId) ? 1 : 2;
                    notifyClient(back);
                }
                if (lost.isEmpty()) {
                    notifyClient(status);
                }
                lost.clear();
                return "link back";
            default:
                return "link drop | link back | link down";
        }
    }

    /**
     * What is published under this stream name (a user's token), or null: a user logged in on
     * another device publishes that device's camera, 1280x720 at 25 fps and 1 Mbit/s.
     */
    synchronized VCodecParameters published(String stream) {
        if (stream == null || !remotes.containsKey(stream)) {
            return null;
        }
        VCodecParameters camera = new VCodecParameters();
        camera.width = 1280;
        camera.height = 720;
        camera.framerate = 25;
        camera.bitrate = 1000000;
        return camera;
    }
}
