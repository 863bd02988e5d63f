package com.syrino.stubs;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMessageNetwork;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoReq;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetReq;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseReq;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingMsg;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyTurnOnOffCamera;
import com.syrino.sdk.sdpmsgs.meet.CQuitMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CQuitMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerReq;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingKeynoteSpeakerReq;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingKeynoteSpeakerRsp;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraReq;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusReq;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusRsp;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserReq;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserRsp;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserReq;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;
import com.syrino.sdk.sdpmsgs.talk.CJoinTalkbackReq;
import com.syrino.sdk.sdpmsgs.talk.CJoinTalkbackRsp;
import com.syrino.sdk.sdpmsgs.talk.CNotifyTalkbackStatusInfo;
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback;
import com.syrino.sdk.sdpmsgs.talk.CStartTalkbackReq;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the meeting part of the media server, reached through {@link MediaServerStandIn}:
 * the meetings created through it, and for each meeting, talk and message request the answer a
 * meeting server gives, computed from the request and that state. No media.
 * <p>
 * State per meeting: id, domain code, name, description, trunk text, mode, media mode, invite
 * style, main user (its creator), status (1 running, 2 finished), lock, mute-all, keynote speaker,
 * desktop sharer and its stream number, and its members. Per member: user id, domain, name, token
 * (from its join), join status (2 in the meeting; 1 not: invited, refused, left or kicked), speak
 * ban, mic and camera status, camera auth, join sequence, raised hand.
 * <p>
 * The requester is the user logged in with the request's token. Only the main user locks, mutes,
 * kicks, bans cameras and sets the keynote speaker or finishes the meeting. A notice goes to the
 * client (one connection, the app's) when a user it concerns is logged in on it; a message sent to a
 * user goes to that user, on the client as a notice or to another device's inbox.
 */
public class MeetingsStandIn {

    /** 会议不存在或已结束 */
    public static final int ERR_NOT_EXIST = 1720310003;
    /** 不在会议中 */
    public static final int ERR_NOT_IN_MEETING = 1720410017;
    /** 只有主持人可以操作 */
    public static final int ERR_NOT_MAIN_USER = 1720410018;
    /** 已被主持人禁言或禁用摄像头 */
    public static final int ERR_FORBIDDEN = 1720410019;
    /** 已有人在共享桌面 */
    public static final int ERR_SHARER_BUSY = 1720410020;
    /** 会议已锁定 */
    public static final int ERR_LOCKED = 1720510015;

    static class Member {
        String userId;
        String domain;
        String name;
        String token;
        int devType = 1;
        int joinStatus = 1;
        int mute;
        int mic;
        int camera;
        int cameraAuth = 1;
        int sequence;
        boolean raised;
    }

    static class Meeting {
        int id;
        String domain;
        String name;
        String desc;
        String trunk;
        int mode;
        int voiceIntercom;
        int inviteStyle;
        Member main;
        int status = 1;
        int lock;
        int muteAll;
        Member keynote;
        Member sharer;
        int sharerStream;
        int sequence;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    private final MediaServerStandIn server;
    private final Gson gson = new Gson();
    private final Map<Integer, Meeting> meetings = new HashMap<>();

    MeetingsStandIn(MediaServerStandIn server) {
        this.server = server;
    }

    /**
     * Answers the request if it is one of this part's; false when it is not.
     */
    boolean receive(int seq, int msgID, String json) {
        switch (msgID) {
            case CStartMeetingReq.SelfMessageId:
                start(seq, gson.fromJson(json, CStartMeetingReq.class));
                return true;
            case CJoinMeetingReq.SelfMessageId:
                join(seq, gson.fromJson(json, CJoinMeetingReq.class));
                return true;
            case CQuitMeetingReq.SelfMessageId:
                quit(seq, gson.fromJson(json, CQuitMeetingReq.class));
                return true;
            case CGetMeetingInfoReq.SelfMessageId:
                info(seq, gson.fromJson(json, CGetMeetingInfoReq.class));
                return true;
            case CInviteUserMeetingReq.SelfMessageId:
                invite(seq, gson.fromJson(json, CInviteUserMeetingReq.class));
                return true;
            case CkickMeetingUserReq.SelfMessageId:
                kick(seq, gson.fromJson(json, CkickMeetingUserReq.class));
                return true;
            case CLockMeetingReq.SelfMessageId:
                lock(seq, gson.fromJson(json, CLockMeetingReq.class));
                return true;
            case CMeetingSpeakSetReq.SelfMessageId:
                speak(seq, gson.fromJson(json, CMeetingSpeakSetReq.class));
                return true;
            case CTurnOnOffCameraReq.SelfMessageId:
                camera(seq, gson.fromJson(json, CTurnOnOffCameraReq.class));
                return true;
            case CMeetingUserRaiseReq.SelfMessageId:
                raise(seq, gson.fromJson(json, CMeetingUserRaiseReq.class));
                return true;
            case CUpdateMicStatusReq.SelfMessageId:
                micStatus(seq, gson.fromJson(json, CUpdateMicStatusReq.class));
                return true;
            case CSetMeetingKeynoteSpeakerReq.SelfMessageId:
                keynote(seq, gson.fromJson(json, CSetMeetingKeynoteSpeakerReq.class));
                return true;
            case CSetMeetingDesktopSharerReq.SelfMessageId:
                sharer(seq, gson.fromJson(json, CSetMeetingDesktopSharerReq.class));
                return true;
            case CSendMsgToMuliteUserReq.SelfMessageId:
                CSendMsgToMuliteUserReq msg = gson.fromJson(json, CSendMsgToMuliteUserReq.class);
                String from = server.userOf(msg.strUserTokenID);
                server.reply(seq, result(new CSendMsgToMuliteUserRsp(), from == null ? MediaServerStandIn.ERR_OFFLINE : 0));
                for (int i = 0; from != null && msg.lstUser != null && i < msg.lstUser.size(); i++) {
                    server.deliver(from, msg.strUserDomainCode, msg.strUserName, msg.lstUser.get(i).strUserID, msg.nIsImportant, msg.strMsg);
                }
                return true;
            case CJoinTalkbackReq.SelfMessageId:
                joinTalk(seq, gson.fromJson(json, CJoinTalkbackReq.class));
                return true;
            case CStartTalkbackReq.SelfMessageId:
                startTalk(seq, gson.fromJson(json, CStartTalkbackReq.class));
                return true;
            default:
                return false;
        }
    }

    private void start(int seq, CStartMeetingReq req) {
        String initiator = server.userOf(req.strInitiaterUserTokenID);
        CStartMeetingRsp rsp = new CStartMeetingRsp();
        if (initiator == null) {
            server.reply(seq, result(rsp, MediaServerStandIn.ERR_OFFLINE));
            return;
        }
        Meeting m = new Meeting();
        m.id = meetings.size() + 1;
        m.domain = TextUtils.isEmpty(req.strMeetingDomainCode) ? server.domainCode : req.strMeetingDomainCode;
        m.name = req.strMeetingName;
        m.desc = req.strMeetingDesc;
        m.trunk = req.strTrunkPara;
        m.mode = req.nMeetingMode;
        m.voiceIntercom = req.nVoiceIntercom;
        m.inviteStyle = req.nInviteStyle;
        m.main = member(m, initiator, req.strInitiaterUserDomainCode, req.strInitiaterUserName);
        List<Member> invited = new ArrayList<>();
        // nForceInvite (ParamsCreateMeet.setInviteSelf) invites the creator too
        if (req.nForceInvite == 1) {
            invited.add(m.main);
        }
        if (req.lstMeetingUserInfo != null) {
            for (CStartMeetingReq.UserInfo user : req.lstMeetingUserInfo) {
                Member u = member(m, user.strUserID, user.strUserDomainCode, user.strUserName);
                u.devType = user.nDevType;
                if (!invited.contains(u)) {
                    invited.add(u);
                }
            }
        }
        meetings.put(m.id, m);
        rsp.nMeetingID = m.id;
        rsp.strMeetingDomainCode = m.domain;
        server.reply(seq, rsp);
        invite(m, m.main, req.strInitiaterUserTokenID, invited);
    }

    private void join(int seq, CJoinMeetingReq req) {
        String user = server.userOf(req.strUserTokenID);
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        CJoinMeetingRsp rsp = new CJoinMeetingRsp();
        rsp.nMeetingID = req.nMeetingID;
        rsp.strMeetingDomainCode = req.strMeetingDomainCode;
        int error = user == null ? MediaServerStandIn.ERR_OFFLINE : m == null ? ERR_NOT_EXIST : 0;
        Member u = error == 0 ? m.members.get(user) : null;
        boolean agree = req.nIsAgree == 1;
        if (error == 0 && agree && m.lock == 1 && u != m.main && (u == null || u.joinStatus != 2)) {
            error = ERR_LOCKED;
        }
        server.reply(seq, result(rsp, error));
        if (error != 0 || (!agree && (u == null || u.joinStatus == 2))) {
            return;
        }
        if (!agree) {
            peer(m, u, 0);
            return;
        }
        if (u == null) {
            u = member(m, user, req.strUserDomainCode, req.strUserName);
        }
        u.token = req.strUserTokenID;
        if (u.joinStatus != 2) {
            u.joinStatus = 2;
            u.sequence = ++m.sequence;
            u.mute = u != m.main ? m.muteAll : 0;
            u.mic = m.voiceIntercom == 2 ? 0 : 1;
            u.camera = m.voiceIntercom == 0 && req.nIsOnlyAudio == 0 ? 1 : 0;
            peer(m, u, 1);
        }
        status(m, u, CNotifyMeetingStatusInfo.User.JOIN_MEET);
    }

    private void quit(int seq, CQuitMeetingReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        Member u = requester(m, req.strUserTokenID);
        CQuitMeetingRsp rsp = new CQuitMeetingRsp();
        rsp.nMeetingID = req.nMeetingID;
        rsp.strMeetingDomainCode = req.strMeetingDomainCode;
        boolean finish = req.nQuitType == 1;
        int error = check(m, req.strUserTokenID, u, finish);
        if (!finish && error == 0 && u.joinStatus != 2) {
            error = ERR_NOT_IN_MEETING;
        }
        if (error != 0 || !finish) {
            server.reply(seq, result(rsp, error));
        }
        if (error != 0) {
            return;
        }
        if (!finish) {
            leave(m, u);
            status(m, u, CNotifyMeetingStatusInfo.User.QUIT_MEET);
            return;
        }
        m.status = 2;
        status(m, null, CNotifyMeetingStatusInfo.User.QUIT_MEET);
        CNotifyInviteUserCancelJoinMeeting cancel = new CNotifyInviteUserCancelJoinMeeting();
        cancel.nMeetingID = m.id;
        cancel.strMeetingDomainCode = m.domain;
        List<Member> invited = new ArrayList<>();
        for (Member member : m.members.values()) {
            if (member.joinStatus != 2 && member != m.main) {
                invited.add(member);
            }
            member.joinStatus = 1;
        }
        notifyUsers(invited, cancel);
        // the members hear of the end before the main user's own reply (on one connection, the
        // quit reply would end the members' join before its end reached them)
        server.reply(seq, result(rsp, 0));
    }

    private void info(int seq, CGetMeetingInfoReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        CGetMeetingInfoRsp rsp = new CGetMeetingInfoRsp();
        int error = server.userOf(req.strUserTokenID) == null ? MediaServerStandIn.ERR_OFFLINE : m == null ? ERR_NOT_EXIST : 0;
        if (error != 0) {
            rsp.nResultCode = error;
            rsp.strResultDescribe = describe(error);
            server.reply(seq, rsp);
            return;
        }
        rsp.strDomainCode = m.domain;
        rsp.nMeetingID = m.id;
        rsp.strMeetingName = m.name;
        rsp.strMeetingDesc = m.desc;
        rsp.strTrunkPara = m.trunk;
        rsp.nMeetingMode = m.mode;
        rsp.nVoiceIntercom = m.voiceIntercom;
        rsp.strMainUserDomainCode = m.main.domain;
        rsp.strMainUserID = m.main.userId;
        rsp.strMainUserName = m.main.name;
        rsp.nStatus = m.status;
        rsp.nMuteStatus = m.muteAll;
        rsp.strKeynoteSpeakerDomainCode = m.keynote == null ? "" : m.keynote.domain;
        rsp.strKeynoteSpeakerTokenID = m.keynote == null ? "" : m.keynote.token;
        rsp.strKeynoteSpeakerUserID = m.keynote == null ? "" : m.keynote.userId;
        rsp.strDesktopSharerDomainCode = m.sharer == null ? "" : m.sharer.domain;
        rsp.strDesktopSharerTokenID = m.sharer == null ? "" : m.sharer.token;
        rsp.strDesktopSharerUserID = m.sharer == null ? "" : m.sharer.userId;
        rsp.nDesktopSharerMainStreamNum = m.sharerStream;
        rsp.nLockStatus = m.lock;
        rsp.strMeetingInfo = "";
        rsp.listUser = new ArrayList<>();
        for (Member u : m.members.values()) {
            if (req.nListMode != 1 && u.joinStatus != 2) {
                continue;
            }
            CGetMeetingInfoRsp.UserInfo user = new CGetMeetingInfoRsp.UserInfo();
            user.strUserDomainCode = u.domain;
            user.strUserID = u.userId;
            user.strUserTokenID = u.token;
            user.strUserName = u.name;
            user.nDevType = u.devType;
            user.nMuteStatus = u.mute;
            user.nUserRole = u == m.main ? 1 : 0;
            user.nJoinStatus = u.joinStatus;
            user.nSequence = u.sequence;
            user.nMicStatus = u.mic;
            user.nCameraAuth = u.cameraAuth;
            user.nCameraStatus = u.camera;
            rsp.listUser.add(user);
        }
        server.reply(seq, rsp);
    }

    private void invite(int seq, CInviteUserMeetingReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        Member u = requester(m, req.strUserTokenID);
        int error = check(m, req.strUserTokenID, u, false);
        if (error == 0 && u.joinStatus != 2) {
            error = ERR_NOT_IN_MEETING;
        }
        server.reply(seq, result(new CInviteUserMeetingRsp(), error));
        if (error != 0 || req.lstMeetingUserInfo == null) {
            return;
        }
        List<Member> invited = new ArrayList<>();
        for (CStartMeetingReq.UserInfo user : req.lstMeetingUserInfo) {
            invited.add(member(m, user.strUserID, user.strUserDomainCode, user.strUserName));
        }
        invite(m, u, req.strUserTokenID, invited);
    }

    private void kick(int seq, CkickMeetingUserReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        int error = check(m, req.strUserTokenID, requester(m, req.strUserTokenID), true);
        List<Member> kicked = new ArrayList<>();
        for (int i = 0; error == 0 && i < req.lstKickUser.size(); i++) {
            Member u = m.members.get(req.lstKickUser.get(i).strUserID);
            if (u == null || u.joinStatus != 2) {
                error = ERR_NOT_IN_MEETING;
            }
            kicked.add(u);
        }
        server.reply(seq, result(new CkickMeetingUserRsp(), error));
        if (error != 0) {
            return;
        }
        for (Member u : kicked) {
            leave(m, u);
            CNotifyKickUserMeeting notify = new CNotifyKickUserMeeting();
            notify.nMeetingID = m.id;
            notify.strMeetingDomainCode = m.domain;
            notify.strUserDomainCode = u.domain;
            notify.strUserID = u.userId;
            notifyUsers(one(u), notify);
            status(m, u, CNotifyMeetingStatusInfo.User.QUIT_MEET);
        }
    }

    private void lock(int seq, CLockMeetingReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        int error = check(m, req.strUserTokenID, requester(m, req.strUserTokenID), true);
        server.reply(seq, result(new CLockMeetingRsp(), error));
        if (error == 0) {
            m.lock = req.nLock;
            status(m, null, 0);
        }
    }

    private void speak(int seq, CMeetingSpeakSetReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        int error = check(m, req.strUserTokenID, requester(m, req.strUserTokenID), true);
        Map<Member, Integer> modes = new LinkedHashMap<>();
        if (error == 0 && req.nSetSpeakForAll >= 0) {
            m.muteAll = req.nSetSpeakForAll == 0 ? 1 : 0;
            for (Member u : m.members.values()) {
                if (u.joinStatus == 2 && u != m.main) {
                    modes.put(u, m.muteAll);
                }
            }
        } else if (error == 0 && req.lstUser != null) {
            for (CMeetingSpeakSetReq.User user : req.lstUser) {
                Member u = m.members.get(user.strUserID);
                if (u == null || u.joinStatus != 2) {
                    error = ERR_NOT_IN_MEETING;
                    break;
                }
                modes.put(u, user.nMode);
            }
        }
        server.reply(seq, result(new CMeetingSpeakSetRsp(), error));
        if (error != 0) {
            return;
        }
        for (Map.Entry<Member, Integer> e : modes.entrySet()) {
            Member u = e.getKey();
            u.mute = e.getValue();
            // a member banned from speaking has the mic off until it turns it on again
            if (u.mute == 1) {
                u.mic = 0;
            }
            u.raised = false;
            CNotifyMeetingMsg msg = new CNotifyMeetingMsg();
            msg.nMeetingID = m.id;
            msg.strMeetingDomainCode = m.domain;
            msg.nMsgType = 1;
            msg.nParam = u.mute;
            notifyUsers(one(u), msg);
        }
        status(m, null, 0);
    }

    private void camera(int seq, CTurnOnOffCameraReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        int error = check(m, req.strUserTokenID, requester(m, req.strUserTokenID), true);
        Member dest = error == 0 ? byToken(m, req.strDestUserTokenID) : null;
        if (error == 0 && dest == null) {
            error = ERR_NOT_IN_MEETING;
        }
        server.reply(seq, result(new CTurnOnOffCameraRsp(), error));
        if (error != 0) {
            return;
        }
        dest.cameraAuth = req.nCameraAuth;
        if (dest.cameraAuth == 0) {
            dest.camera = 0;
        }
        CNotifyTurnOnOffCamera notify = new CNotifyTurnOnOffCamera();
        notify.nMeetingID = m.id;
        notify.strMeetingDomainCode = m.domain;
        notify.nCameraAuth = dest.cameraAuth;
        notifyUsers(one(dest), notify);
        status(m, null, 0);
    }

    private void raise(int seq, CMeetingUserRaiseReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        Member u = requester(m, req.strUserTokenID);
        int error = check(m, req.strUserTokenID, u, false);
        if (error == 0 && u.joinStatus != 2) {
            error = ERR_NOT_IN_MEETING;
        }
        server.reply(seq, result(new CMeetingUserRaiseRsp(), error));
        if (error != 0) {
            return;
        }
        u.raised = true;
        CNotifyMeetingRaiseInfo notify = new CNotifyMeetingRaiseInfo();
        notify.nMeetingID = m.id;
        notify.strMeetingDomainCode = m.domain;
        notify.strUserDomainCode = u.domain;
        notify.strUserID = u.userId;
        notify.strUserName = u.name;
        notifyUsers(one(m.main), notify);
    }

    private void micStatus(int seq, CUpdateMicStatusReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        Member u = requester(m, req.strUserTokenID);
        int error = check(m, req.strUserTokenID, u, false);
        if (error == 0 && u.joinStatus != 2) {
            error = ERR_NOT_IN_MEETING;
        } else if (error == 0 && ((req.nMicStatus == 1 && u.mute == 1) || (req.nCameraStatus == 1 && u.cameraAuth == 0))) {
            error = ERR_FORBIDDEN;
        }
        server.reply(seq, result(new CUpdateMicStatusRsp(), error));
        if (error != 0) {
            return;
        }
        if (req.nMicStatus != 2) {
            u.mic = req.nMicStatus;
        }
        if (req.nCameraStatus != 2) {
            u.camera = req.nCameraStatus;
        }
        status(m, null, 0);
    }

    private void keynote(int seq, CSetMeetingKeynoteSpeakerReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        int error = check(m, req.strUserTokenID, requester(m, req.strUserTokenID), true);
        Member speaker = error == 0 ? byToken(m, req.strKeynoteSpeakerTokenID) : null;
        if (error == 0 && speaker == null && !TextUtils.isEmpty(req.strKeynoteSpeakerTokenID)) {
            error = ERR_NOT_IN_MEETING;
        }
        server.reply(seq, result(new CSetMeetingKeynoteSpeakerRsp(), error));
        if (error == 0) {
            m.keynote = speaker;
            status(m, null, 0);
        }
    }

    private void sharer(int seq, CSetMeetingDesktopSharerReq req) {
        Meeting m = meeting(req.nMeetingID, req.strMeetingDomainCode);
        Member u = requester(m, req.strUserTokenID);
        int error = check(m, req.strUserTokenID, u, false);
        Member sharer = error == 0 ? byToken(m, req.strDesktopSharerTokenID) : null;
        boolean stop = TextUtils.isEmpty(req.strDesktopSharerTokenID);
        if (error == 0 && (u.joinStatus != 2 || (!stop && sharer == null))) {
            error = ERR_NOT_IN_MEETING;
        } else if (error == 0 && stop && m.sharer != null && m.sharer != u && u != m.main) {
            error = ERR_NOT_MAIN_USER;
        } else if (error == 0 && !stop && m.sharer != null && m.sharer != sharer) {
            error = ERR_SHARER_BUSY;
        }
        server.reply(seq, result(new CSetMeetingDesktopSharerRsp(), error));
        if (error == 0) {
            m.sharer = sharer;
            m.sharerStream = stop ? 0 : req.nDesktopSharerMainStreamNum;
            status(m, null, 0);
        }
    }

    /**
     * Invites each user: an invite notice to the logged-in ones; the meeting hears of those
     * already in it (4, repeat) and of those offline (3).
     */
    private void invite(Meeting m, Member inviter, String inviterToken, List<Member> invited) {
        for (Member u : invited) {
            if (u.joinStatus == 2) {
                peer(m, u, 4);
            } else if (!server.isOnline(u.userId)) {
                peer(m, u, 3);
            } else {
                CNotifyInviteUserJoinMeeting notify = new CNotifyInviteUserJoinMeeting();
                notify.strInviteUserDomainCode = inviter.domain;
                notify.strInviteUserTokenID = inviterToken;
                notify.strInviteUserName = inviter.name;
                notify.strMeetingDomainCode = m.domain;
                notify.nMeetingID = m.id;
                notify.strMeetingName = m.name;
                notify.strTrunkPara = m.trunk;
                notify.strMeetingDesc = m.desc;
                notify.nInviteStyle = m.inviteStyle;
                notify.nMeetingType = m.mode;
                notify.nMeetingStatus = m.status;
                notify.nVoiceIntercom = m.voiceIntercom;
                notify.strInviteUserId = u.userId;
                notifyUsers(one(u), notify);
            }
        }
    }

    /**
     * Tells the meeting (its main user and the others in it) how user u answered: 0 refused,
     * 1 agreed, 3 offline, 4 invited again.
     */
    private void peer(Meeting m, Member u, int answer) {
        CNotifyPeerUserMeetingInfo notify = new CNotifyPeerUserMeetingInfo();
        notify.nMeetingID = m.id;
        notify.strMeetingDomainCode = m.domain;
        notify.nIsAgree = answer;
        notify.strUserID = u.userId;
        notify.strToUserDomainCode = u.domain;
        notify.strToUserName = u.name;
        List<Member> to = inMeeting(m);
        to.add(m.main);
        // the main user is listed twice when in the meeting: u hears of its own answer from neither
        to.removeAll(one(u));
        notifyUsers(to, notify);
    }

    /**
     * The meeting's status to those in it; changed, when not null, is listed with partType.
     */
    private void status(Meeting m, Member changed, int partType) {
        CNotifyMeetingStatusInfo notify = new CNotifyMeetingStatusInfo();
        notify.strMeetingDomainCode = m.domain;
        notify.nMeetingID = m.id;
        notify.strMeetingName = m.name;
        notify.strMeetingDesc = m.desc;
        notify.strTrunkPara = m.trunk;
        notify.strKeynoteSpeakerDomainCode = m.keynote == null ? "" : m.keynote.domain;
        notify.strKeynoteSpeakerTokenID = m.keynote == null ? "" : m.keynote.token;
        notify.strKeynoteSpeakerUserID = m.keynote == null ? "" : m.keynote.userId;
        notify.strDesktopSharerDomainCode = m.sharer == null ? "" : m.sharer.domain;
        notify.strDesktopSharerTokenID = m.sharer == null ? "" : m.sharer.token;
        notify.strDesktopSharerUserID = m.sharer == null ? "" : m.sharer.userId;
        notify.nDesktopSharerMainStreamNum = m.sharerStream;
        notify.nLockStatus = m.lock;
        notify.nMeetingStatus = m.status;
        notify.nMeetingMuteStatus = m.muteAll;
        notify.strMeetingInfo = "";
        notify.lstMeetingUser = new ArrayList<>();
        List<Member> listed = inMeeting(m);
        if (changed != null && !listed.contains(changed)) {
            listed.add(changed);
        }
        for (Member u : listed) {
            CNotifyMeetingStatusInfo.User user = new CNotifyMeetingStatusInfo.User();
            user.strUserDomainCode = u.domain;
            user.strUserID = u.userId;
            user.strUserName = u.name;
            user.strUserTokenID = u.token;
            user.nUserRole = u == m.main ? 1 : 0;
            user.nDevType = u.devType;
            user.nMuteStatus = u.mute;
            user.nPartType = u == changed ? partType : CNotifyMeetingStatusInfo.User.IN_MEET;
            user.nSequence = u.sequence;
            user.nMicStatus = u.mic;
            user.nCameraAuth = u.cameraAuth;
            user.nCameraStatus = u.camera;
            notify.lstMeetingUser.add(user);
        }
        notifyUsers(inMeeting(m), notify);
    }

    private void leave(Meeting m, Member u) {
        u.joinStatus = 1;
        u.raised = false;
        if (m.keynote == u) {
            m.keynote = null;
        }
        if (m.sharer == u) {
            m.sharer = null;
            m.sharerStream = 0;
        }
    }

    /**
     * 0 when the request may go on: the token is logged in, the meeting runs, the requester is a
     * member, and the main user when mainOnly.
     */
    private int check(Meeting m, String token, Member requester, boolean mainOnly) {
        if (server.userOf(token) == null) {
            return MediaServerStandIn.ERR_OFFLINE;
        }
        if (m == null) {
            return ERR_NOT_EXIST;
        }
        if (requester == null) {
            return ERR_NOT_IN_MEETING;
        }
        return mainOnly && requester != m.main ? ERR_NOT_MAIN_USER : 0;
    }

    boolean running(int id, String domain) {
        return meeting(id, domain) != null;
    }

    /**
     * The running meeting with this id and domain, or null.
     */
    private Meeting meeting(int id, String domain) {
        Meeting m = meetings.get(id);
        return m != null && m.status == 1 && m.domain.equals(domain) ? m : null;
    }

    private Member requester(Meeting m, String token) {
        String user = server.userOf(token);
        return m == null || user == null ? null : m.members.get(user);
    }

    private Member byToken(Meeting m, String token) {
        for (Member u : m.members.values()) {
            if (u.joinStatus == 2 && u.token != null && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    private Member member(Meeting m, String userId, String domain, String name) {
        Member u = m.members.get(userId);
        if (u == null) {
            u = new Member();
            u.userId = userId;
            u.domain = domain;
            u.name = name;
            m.members.put(userId, u);
        }
        return u;
    }

    private static List<Member> inMeeting(Meeting m) {
        List<Member> in = new ArrayList<>();
        for (Member u : m.members.values()) {
            if (u.joinStatus == 2) {
                in.add(u);
            }
        }
        return in;
    }

    private static List<Member> one(Member u) {
        List<Member> list = new ArrayList<>();
        list.add(u);
        return list;
    }

    /**
     * Sends the notice once when one of the users is logged in on the client.
     */
    private void notifyUsers(List<Member> users, SdpMessageBase notify) {
        server.noticeElsewhere(users, notify);
        for (Member u : users) {
            if (server.onClient(u.userId)) {
                server.notifyClient(notify);
                return;
            }
        }
    }

    /**
     * Sets the reply's nResultCode and strResultDescribe.
     */
    private static SdpMessageBase result(SdpMessageBase rsp, int error) {
        try {
            Field code = rsp.getClass().getField("nResultCode");
            code.setInt(rsp, error);
            rsp.getClass().getField("strResultDescribe").set(rsp, describe(error));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(rsp.getClass().getName(), e);
        }
        return rsp;
    }

    private static String describe(int error) {
        switch (error) {
            case 0:
                return "";
            case MediaServerStandIn.ERR_OFFLINE:
                return "user offline";
            case ERR_NOT_EXIST:
                return "meeting not exist or finished";
            case ERR_NOT_IN_MEETING:
                return "user not in meeting";
            case ERR_NOT_MAIN_USER:
                return "only the main user may do this";
            case ERR_FORBIDDEN:
                return "forbidden by the main user";
            case ERR_SHARER_BUSY:
                return "another user is sharing";
            case ERR_LOCKED:
                return "meeting locked";
            default:
                return "error " + error;
        }
    }

    /** A talk: its initiator and the users invited to it or in it (joinStatus 2), while status is 1 (running). */
    static class Talk {
        int id;
        String domain;
        Member from;
        int status = 1;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    /** The reply to a talk's start (54301 is answered by 54303); the SDK has no class for it. */
    static class StartTalkbackRsp extends SdpMessageNetwork {
        public int nResultCode;
        public String strResultDescribe;
        public int nTalkbackID;
        public String strTalkbackDomainCode;

        StartTalkbackRsp() {
            super(CStartTalkbackReq.SelfMessageId + 2);
        }
    }

    private final Map<Integer, Talk> talks = new HashMap<>();

    /** Starts a talk of the requester, in it, with the invited users logged in; each of them hears the invite. */
    private void startTalk(int seq, CStartTalkbackReq req) {
        String from = server.userOf(req.strFromUserTokenID);
        Talk t = new Talk();
        t.id = talks.size() + 1;
        t.domain = TextUtils.isEmpty(req.strTalkbackDomainCode) ? server.domainCode : req.strTalkbackDomainCode;
        List<Member> invited = new ArrayList<>();
        for (int i = 0; from != null && req.listToUser != null && i < req.listToUser.size(); i++) {
            CStartTalkbackReq.ToUser to = req.listToUser.get(i);
            if (server.isOnline(to.strToUserID) && !to.strToUserID.equals(from)) {
                invited.add(talker(t, to.strToUserID, to.strToUserDomainCode, to.strToUserName));
            }
        }
        StartTalkbackRsp rsp = new StartTalkbackRsp();
        if (from == null || invited.isEmpty()) {
            server.reply(seq, result(rsp, MediaServerStandIn.ERR_OFFLINE));
            return;
        }
        t.from = talker(t, from, req.strFromUserDomainCode, req.strFromUserName);
        t.from.token = req.strFromUserTokenID;
        t.from.joinStatus = 2;
        talks.put(t.id, t);
        rsp.nTalkbackID = t.id;
        rsp.strTalkbackDomainCode = t.domain;
        server.reply(seq, result(rsp, 0));
        for (Member u : invited) {
            CNotifyUserJoinTalkback notify = new CNotifyUserJoinTalkback();
            notify.nTalkbackID = t.id;
            notify.strTalkbackDomainCode = t.domain;
            notify.strFromUserName = t.from.name;
            notifyUsers(one(u), notify);
        }
    }

    /**
     * An invited user joins the talk or refuses it; a refusal that leaves the initiator alone ends
     * the talk. Those in it hear its status.
     */
    private void joinTalk(int seq, CJoinTalkbackReq req) {
        String user = server.userOf(req.strUserTokenID);
        Talk t = talks.get(req.nTalkbackID);
        if (t != null && (t.status != 1 || !t.domain.equals(req.strTalkbackDomainCode))) {
            t = null;
        }
        Member u = t == null || user == null ? null : t.members.get(user);
        int error = user == null ? MediaServerStandIn.ERR_OFFLINE : t == null ? ERR_NOT_EXIST : u == null || u == t.from ? ERR_NOT_IN_MEETING : 0;
        server.reply(seq, result(new CJoinTalkbackRsp(), error));
        if (error != 0) {
            return;
        }
        if (req.nIsAgree == 1) {
            u.token = req.strUserTokenID;
            u.joinStatus = 2;
        } else {
            t.members.remove(user);
            if (t.members.size() == 1) {
                t.status = 2;
            }
        }
        CNotifyTalkbackStatusInfo notify = new CNotifyTalkbackStatusInfo();
        notify.nTalkbackID = t.id;
        notify.strTalkbackDomainCode = t.domain;
        notify.nTalkbackStatus = t.status;
        List<Member> in = new ArrayList<>();
        for (Member m : t.members.values()) {
            if (m.joinStatus == 2) {
                in.add(m);
            }
        }
        notifyUsers(in, notify);
    }

    private static Member talker(Talk t, String userId, String domain, String name) {
        Member u = new Member();
        u.userId = userId;
        u.domain = domain;
        u.name = name;
        t.members.put(userId, u);
        return u;
    }

    /**
     * The request the main user's control panel sends for a member's mic or camera button, from the
     * member's state (MeetControlDialog: a closed mic is unmuted, an open one muted; a banned camera
     * is allowed, an allowed one banned); null when the member is not in the meeting.
     */
    SdpMessageBase control(String hostToken, String button, int id, String domain, String userId) {
        Meeting m = meeting(id, domain);
        Member u = m == null ? null : m.members.get(userId);
        if (u == null || u.joinStatus != 2) {
            return null;
        }
        if ("mic".equals(button)) {
            CMeetingSpeakSetReq req = new CMeetingSpeakSetReq();
            req.strMeetingDomainCode = domain;
            req.nMeetingID = id;
            req.strUserTokenID = hostToken;
            req.nSetSpeakForAll = -1;
            req.lstUser = new ArrayList<>();
            CMeetingSpeakSetReq.User user = new CMeetingSpeakSetReq.User();
            user.strUserDomainCode = u.domain;
            user.strUserID = u.userId;
            user.setMode(u.mic == 0 ? SdkBaseParams.MuteStatus.UnMute : SdkBaseParams.MuteStatus.Mute);
            req.lstUser.add(user);
            return req;
        }
        CTurnOnOffCameraReq req = new CTurnOnOffCameraReq();
        req.strMeetingDomainCode = domain;
        req.nMeetingID = id;
        req.strUserTokenID = hostToken;
        req.strDestUserDomainCode = u.domain;
        req.strDestUserTokenID = u.token;
        req.nCameraAuth = u.cameraAuth == 0 ? 1 : 0;
        return req;
    }
}
