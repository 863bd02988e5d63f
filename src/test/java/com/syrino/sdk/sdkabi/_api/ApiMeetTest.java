/*
 * Tests ApiMeet meeting flows as the app's screens drive them: creating, joining and finishing a
 * meeting; refusing an invite; and joining a locked meeting. setUp logs in "judge" through ApiAuth
 * and registers "party" with a raw request, keeping the party's token for the party's own raw
 * start, lock and join requests. Task collects the replies and the registered notices that reach a
 * raw SdpUITask. Join records each CallbackJoinMeet call in arrival order, so tests can assert
 * both which callbacks came and their order. Every action is followed by draining the main looper
 * before the asserts.
 */
package com.syrino.sdk.sdkabi._api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi._params.meet.ParamsCreateMeet;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackJoinMeet;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackQuitMeet;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterReq;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingPushVideo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyResetUserMedia;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp;
import com.syrino.sdk.sdpmsgs.whiteboard.CNotifyWhiteboardStatus;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.MeetingsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Meetings as MeetLiveActivity, MeetControlDialog and HomeFragment drive them, on the stand-in
 * server. The app's user is "judge"; "party" is another member, logged in on the same client
 * and acting through raw requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiMeetTest {

    /** A raw SdpUITask, as the app's own listeners use one. */
    static class Task implements SdpUITask.SdpUIListener {
        /**
         * messages keeps every reply and registered notice in arrival order; inviteOf and last
         * search it.
         */
        final SdpUITask task = new SdpUITask();
        final List<SdpMessageBase> messages = new ArrayList<>();

        /**
         * Each id given is registered as a notice this task receives; a Task with no ids is used
         * only to send requests and read their replies, as setUp does with the register reply.
         */
        Task(int... notices) {
            task.setSdpMessageListener(this);
            for (int id : notices) {
                task.registerSdpNotify(id);
            }
        }

        @Override
        public void onSdpMessage(SdpMessageBase msg, int errorCode) {
            messages.add(msg);
        }

        /**
         * Returns the first invite whose strInviteUserId equals userId, or null if none has
         * arrived.
         */
        CNotifyInviteUserJoinMeeting inviteOf(String userId) {
            for (SdpMessageBase msg : messages) {
                if (msg instanceof CNotifyInviteUserJoinMeeting && userId.equals(((CNotifyInviteUserJoinMeeting) msg).strInviteUserId)) {
                    return (CNotifyInviteUserJoinMeeting) msg;
                }
            }
            return null;
        }

        /**
         * Scans every message, so a later message of the same type replaces an earlier one and the
         * newest wins; null if none matches. The unchecked cast means a wrong T fails only where
         * the caller uses the result.
         */
        @SuppressWarnings("unchecked")
        <T extends SdpMessageBase> T last(int id) {
            T found = null;
            for (SdpMessageBase msg : messages) {
                if (msg.GetMessageType() == id) {
                    found = (T) msg;
                }
            }
            return found;
        }
    }

    /**
     * events and messages are parallel lists: entry i of events names the callback, and entry i of
     * messages holds its payload (null for onMeetFinished); error keeps the latest error.
     */
    static class Join implements CallbackJoinMeet {
        final List<String> events = new ArrayList<>();
        final List<Object> messages = new ArrayList<>();
        ErrorInfo error;

        private void on(String event, Object msg) {
            events.add(event);
            messages.add(msg);
        }

        @Override public void onSuccess(CJoinMeetingRsp rsp) { on("onSuccess", rsp); }
        @Override public void onAfterSuccess(CGetMeetingInfoRsp rsp) { on("onAfterSuccess", rsp); }
        @Override public void onError(ErrorInfo errorInfo) { error = errorInfo; on("onError", errorInfo); }
        @Override public void onMeetRefresh(CNotifyResetUserMedia rsp) { on("onMeetRefresh", rsp); }
        @Override public void onAgreeMeet(CNotifyPeerUserMeetingInfo rsp) { on("onAgreeMeet", rsp); }
        @Override public void onRefuseMeet(CNotifyPeerUserMeetingInfo rsp) { on("onRefuseMeet", rsp); }
        @Override public void onNoResponse(CNotifyPeerUserMeetingInfo rsp) { on("onNoResponse", rsp); }
        @Override public void onUserOffline(CNotifyPeerUserMeetingInfo rsp) { on("onUserOffline", rsp); }
        @Override public void onRepeatInvitation(CNotifyPeerUserMeetingInfo rsp) { on("onRepeatInvitation", rsp); }
        @Override public void onMeetStatusChanged(CNotifyMeetingStatusInfo rsp) { on("onMeetStatusChanged", rsp); }
        @Override public void onKickedFromMeet(CNotifyKickUserMeeting meeting) { on("onKickedFromMeet", meeting); }
        @Override public void onUserRaiseOfMeet(CNotifyMeetingRaiseInfo info) { on("onUserRaiseOfMeet", info); }
        @Override public void onVideoLimiteMeet(CNotifyMeetingPushVideo info) { on("onVideoLimiteMeet", info); }
        @Override public void onCaptureStatusChanged(SdpMessageBase rsp) { on("onCaptureStatusChanged", rsp); }
        @Override public void onMeetFinished() { on("onMeetFinished", null); }
        @Override public void onReceiverWhiteboardStatus(CNotifyWhiteboardStatus rsp) { on("onReceiverWhiteboardStatus", rsp); }
    }

    /**
     * Keeps only the last value or error delivered.
     */
    static class Result<T> implements SdkCallback<T> {
        T value;
        ErrorInfo error;

        @Override public void onSuccess(T t) { value = t; }
        @Override public void onError(ErrorInfo errorInfo) { error = errorInfo; }
    }

    String partyToken;

    @Before
    public void setUp() {
        HYClient.initSdk(RuntimeEnvironment.getApplication());
        MediaServerStandIn.reset();
        // Unlike ApiAuthTest, auto-kickout is left unset; both this login and the party's
        // registration are processed at the single idle() below.
        Result<CUserRegisterRsp> login = new Result<>();
        HYClient.getModule(ApiAuth.class).login(SdkParamsCenter.Auth.Login().setAddress("127.0.0.1", 9000)
                .setUserId("judge").setUserName("Judge"), login);
        CUserRegisterReq party = new CUserRegisterReq();
        party.strUserID = "party";
        party.strUserName = "Party";
        Task task = new Task();
        task.task.sendSdpMessage(party);
        idle();
        // The party's token for every raw request made on the party's behalf, read from the
        // register reply the raw task collected.
        partyToken = ((CUserRegisterRsp) task.last(CUserRegisterRsp.SelfMessageId)).strUserTokenID;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every member gets the logged-in user's domain code, as all of them register on the same
     * server.
     */
    private static CStartMeetingReq.UserInfo user(String id, String name) {
        CStartMeetingReq.UserInfo user = new CStartMeetingReq.UserInfo();
        user.strUserID = id;
        user.strUserName = name;
        user.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        user.setDevTypeUser();
        return user;
    }

    /** The party's meeting with the judge invited, as its own client would start it. */
    private CNotifyInviteUserJoinMeeting partyInvitesJudge(Task judge, boolean lock) {
        CStartMeetingReq start = new CStartMeetingReq();
        // The party starts the meeting itself by sending its own token as initiator, without going
        // through ApiMeet.
        start.strInitiaterUserTokenID = partyToken;
        start.strInitiaterUserName = "Party";
        start.strInitiaterUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        start.lstMeetingUserInfo = new ArrayList<>();
        start.lstMeetingUserInfo.add(user("judge", "Judge"));
        Task party = new Task();
        party.task.sendSdpMessage(start);
        idle();
        // Read from the judge's task, which must be registered for invite notices; the lock
        // request needs the invite's meeting id and domain.
        CNotifyInviteUserJoinMeeting invite = judge.inviteOf("judge");
        if (lock) {
            CLockMeetingReq req = new CLockMeetingReq();
            req.nMeetingID = invite.nMeetingID;
            req.strMeetingDomainCode = invite.strMeetingDomainCode;
            req.strUserTokenID = partyToken;
            // A lock value of 1 makes later joins fail; joinOfLockedMeetingReachesOnError expects
            // MeetingsStandIn.ERR_LOCKED.
            req.nLock = 1;
            party.task.sendSdpMessage(req);
            idle();
        }
        return invite;
    }

    /** MeetLiveActivity.joinMeeting */
    private static void joinMultiPlay(CNotifyInviteUserJoinMeeting invite, Join join) {
        // These parameters match MeetLiveActivity: agree, stop capture automatically, the invite's
        // required media mode, front camera, single screen, audio with video, and no preview or
        // orientation.
        HYClient.getModule(ApiMeet.class).joinMeetingMultiPlay(SdkParamsCenter.Meet.JoinMeetMultiPlay()
                        .setAgreeMode(SdkBaseParams.AgreeMode.Agree)
                        .setIsAutoStopCapture(true)
                        .setMediaMode(invite.getRequiredMediaMode())
                        .setMeetID(invite.nMeetingID)
                        .setCameraIndex(HYCapture.Camera.Foreground)
                        .setMeetDomainCode(invite.strMeetingDomainCode)
                        .setStrInviteUserDomainCode(invite.strInviteUserDomainCode)
                        .setStrInviteUserTokenID(invite.strInviteUserTokenID)
                        .setMeetScreen(SdkBaseParams.MeetScreen.Single)
                        .setnIsOnlyAudio(0)
                        .setCaptureOrientation(null)
                        .setCapturePreview(null)
                        .setCaptureVideoScaleType(SdkBaseParams.VideoScaleType.ASPECT_FIT),
                join);
        // Lets the join reply and the meeting info that follows it reach the Join callback before
        // the caller asserts.
        idle();
    }

    @Test
    public void meetingLife() {
        // The judge listens for invites and the party for status notices; each Task must register
        // its notice ids before the meeting is created.
        Task judge = new Task(CNotifyInviteUserJoinMeeting.SelfMessageId);
        Task party = new Task(CNotifyMeetingStatusInfo.SelfMessageId);

        // HomeFragment: the judge creates the hearing with the party, inviting himself too
        ParamsCreateMeet create = SdkParamsCenter.Meet.CreateMeet();
        // The invite-self setting makes the judge receive an invite to his own meeting, which the
        // test then joins through; the user list names only the party.
        create.setInviteSelf(1);
        ArrayList<CStartMeetingReq.UserInfo> users = new ArrayList<>();
        users.add(user("party", "Party"));
        create.setUsers(users).setOpenRecord(true).setMeetName("hearing").setSynthesise(false);
        Result<CStartMeetingRsp> created = new Result<>();
        HYClient.getModule(ApiMeet.class).createMeeting(create, created);
        idle();

        CNotifyInviteUserJoinMeeting invite = judge.inviteOf("judge");
        assertEquals(created.value.nMeetingID, invite.nMeetingID);
        assertEquals(created.value.strMeetingDomainCode, invite.strMeetingDomainCode);
        // The invite is marked as one for a meeting this client created.
        assertTrue(invite.isSelfMeetCreator());

        Join join = new Join();
        joinMultiPlay(invite, join);

        // The join reply comes first, then the meeting info, which arrives in onAfterSuccess.
        assertEquals("onSuccess", join.events.get(0));
        assertEquals("onAfterSuccess", join.events.get(1));
        CGetMeetingInfoRsp info = (CGetMeetingInfoRsp) join.messages.get(1);
        assertEquals("judge", info.strMainUserID);
        // At this point only one user is listed, and no desktop sharer is set (an empty string).
        assertEquals(1, info.listUser.size());
        assertEquals("", info.strDesktopSharerUserID);
        // Joining through joinMeetingMultiPlay is expected to leave the camera capturing.
        assertTrue(HYClient.getHYCapture().isCapturing());

        // the party takes up the invite: its answer and the new status reach the judge's callback
        CJoinMeetingReq partyJoin = new CJoinMeetingReq();
        // The party agrees with a raw join request carrying its token, as its own client would.
        partyJoin.nIsAgree = 1;
        partyJoin.nMeetingID = invite.nMeetingID;
        partyJoin.strMeetingDomainCode = invite.strMeetingDomainCode;
        partyJoin.strUserTokenID = partyToken;
        new Task().task.sendSdpMessage(partyJoin);
        idle();

        assertTrue(join.events.contains("onAgreeMeet"));
        // lastIndexOf picks the newest status notice, since more than one can arrive; the parallel
        // lists give its payload at the same index.
        CNotifyMeetingStatusInfo status = (CNotifyMeetingStatusInfo) join.messages.get(join.events.lastIndexOf("onMeetStatusChanged"));
        assertEquals(2, status.lstMeetingUser.size());
        // The party is listed second, with the JOIN_MEET part type.
        assertEquals("party", status.lstMeetingUser.get(1).strUserID);
        assertEquals(CNotifyMeetingStatusInfo.User.JOIN_MEET, status.lstMeetingUser.get(1).nPartType);

        // the judge, as starter, ends the hearing
        final List<Object> quit = new ArrayList<>();
        // The event count before quitting, so the test can check that the finish adds exactly two
        // callbacks.
        int heard = join.events.size();
        // The Finish type ends the meeting for every member, not just the judge, and capture is
        // stopped as part of quitting.
        HYClient.getModule(ApiMeet.class).quitMeeting(SdkParamsCenter.Meet.QuitMeet()
                .setQuitMeetType(SdkBaseParams.QuitMeetType.Finish).setMeetDomainCode(invite.strMeetingDomainCode)
                .setStopCapture(true).setMeetID(invite.nMeetingID), new CallbackQuitMeet() {
            // Returning false means an error while stopping capture is not passed over.
            @Override public boolean isContinueOnStopCaptureError(ErrorInfo errorInfo) { return false; }
            @Override public void onSuccess(Object o) { quit.add(o); }
            @Override public void onError(ErrorInfo errorInfo) { quit.add(errorInfo); }
        });
        idle();

        // Success carries a server message as its payload.
        assertTrue(quit.get(0) instanceof SdpMessageBase);
        assertFalse(HYClient.getHYCapture().isCapturing());
        // The party's newest status notice reports the meeting as finished.
        assertTrue(((CNotifyMeetingStatusInfo) party.last(CNotifyMeetingStatusInfo.SelfMessageId)).isMeetFinished());
        // the end reaches the members (the starter too) before the starter's own quit reply
        assertEquals("onMeetFinished", join.events.get(join.events.size() - 1));
        // Exactly two callbacks were added during the quit, the last being onMeetFinished.
        assertEquals(heard + 2, join.events.size());
    }

    @Test
    public void refusedInviteKeepsUserOutAndTellsInviter() {
        Task judge = new Task(CNotifyInviteUserJoinMeeting.SelfMessageId);
        // The party listens for peer-info notices, which carry the judge's answer to the invite.
        Task party = new Task(CNotifyPeerUserMeetingInfo.SelfMessageId);
        CNotifyInviteUserJoinMeeting invite = partyInvitesJudge(judge, false);

        // MeetLiveActivity.onMeetInvite, cancel
        HYClient.getModule(ApiMeet.class).joinMeeting(SdkParamsCenter.Meet.JoinMeet()
                .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                .setMeetID(invite.nMeetingID)
                .setMeetDomainCode(invite.strMeetingDomainCode), null);
        // Refuse with no callback: the answer is visible only through the party's notice and the
        // meeting details.
        idle();

        CNotifyPeerUserMeetingInfo answer = party.last(CNotifyPeerUserMeetingInfo.SelfMessageId);
        // An agree value of 0 marks the refusal, and the target name is the judge's login name
        // "Judge".
        assertEquals(0, answer.nIsAgree);
        assertEquals("Judge", answer.strToUserName);
        // Meeting details are requested with list mode 1, giving the user list checked below.
        Result<CGetMeetingInfoRsp> detail = new Result<>();
        HYClient.getModule(ApiMeet.class).requestMeetDetail(SdkParamsCenter.Meet.RequestMeetDetail()
                .setnListMode(1).setMeetID(invite.nMeetingID).setMeetDomainCode(invite.strMeetingDomainCode), detail);
        idle();
        for (CGetMeetingInfoRsp.UserInfo user : detail.value.listUser) {
            // Each listed user must have join status 1; the user id is the assert message, so a
            // failure names the user.
            assertEquals(user.strUserID, 1, user.nJoinStatus);
        }
    }

    @Test
    public void joinOfLockedMeetingReachesOnError() {
        Task judge = new Task(CNotifyInviteUserJoinMeeting.SelfMessageId);
        // The party locks its meeting before the judge tries to join.
        CNotifyInviteUserJoinMeeting invite = partyInvitesJudge(judge, true);

        Join join = new Join();
        joinMultiPlay(invite, join);

        assertEquals("onError", join.events.get(0));
        // The error carries the server's lock code and names CJoinMeetingRsp as the reply it came
        // in.
        assertEquals(MeetingsStandIn.ERR_LOCKED, join.error.getCode());
        assertEquals(CJoinMeetingRsp.SelfMessageId, join.error.getRespMessageId());
        // onError is the only callback: neither meeting info nor any notice follows a refused
        // join.
        assertEquals(1, join.events.size());
        // Stops any capture the join attempt left running, with no callback; the drain below lets
        // the stop complete within the test.
        HYClient.getHYCapture().stopCapture(null);
        idle();
    }
}
