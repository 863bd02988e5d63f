/*
 * Drives MeetLiveActivity under Robolectric against a meeting that setUp creates: the app's user
 * logs in through ApiAuth, a second user registers on a raw SdpUITask (Peer), and ApiMeet creates
 * a meeting that invites that user and the app's user. Each test opens the screen with open(),
 * which builds the activity from an intent, advances the main looper in 20 ms steps with run(),
 * and hands surfaces to TextureViews with display(). The peer then sends raw requests such as
 * join, mute, camera ban, kick, quit or a new meeting, and the tests check toasts, dialogs,
 * HYClient capture state and whether the activity finishes. The `meeting` field is shared:
 * partyMeeting() replaces it, so any request built afterwards targets the newest meeting.
 */
package com.syrino.ecs_c04.ui.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.content.Intent;
import android.os.Looper;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._api.ApiAuth;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi._params.meet.ParamsCreateMeet;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterReq;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp;
import com.syrino.ecs_c04.service.CaptureService;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetReq;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseReq;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraReq;
import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CQuitMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserReq;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.MeetingsStandIn;
import com.syrino.stubs.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The hearing screen as HomeFragment opens it, on a meeting the stand-in server holds: the judge
 * (the app's user) created it with a party; the party is logged in on the same connection and
 * acts through raw requests, as its own client would.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetLiveActivityTest {

    /** A raw SdpUITask: the other member's client. */
    static class Peer implements SdpUITask.SdpUIListener {
        /**
         * The peer's own connection; every response and registered notify it receives goes to
         * onSdpMessage.
         */
        final SdpUITask task = new SdpUITask();
        /**
         * Kept in arrival order and cleared only where a test clears it; the scanning loops keep
         * the last match, so a later response of the same type wins.
         */
        final List<SdpMessageBase> messages = new ArrayList<>();

        Peer() {
            // Set in the constructor, before any send, so the response to the first request is not
            // lost.
            task.setSdpMessageListener(this);
        }

        @Override
        public void onSdpMessage(SdpMessageBase msg, int errorCode) {
            // The error code is dropped; a rejected request still lands here, and tests read the
            // result code from the message itself.
            messages.add(msg);
        }

        void send(SdpMessageBase msg) {
            task.sendSdpMessage(msg);
            // Running the main looper inside send lets the response arrive before send returns, so
            // callers can scan messages on the next line.
            idle();
        }
    }

    /**
     * Keeps only the success value; on error value stays null, and any dereference of it throws.
     */
    static class Result<T> implements SdkCallback<T> {
        T value;

        @Override public void onSuccess(T t) { value = t; }
        @Override public void onError(ErrorInfo errorInfo) { }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final Peer party = new Peer();
    /**
     * Set from the peer's register response in setUp; stays null if no CUserRegisterRsp arrived.
     */
    String partyToken;
    /**
     * The meeting every request and intent targets; partyMeeting() overwrites it with the party's
     * own meeting.
     */
    CStartMeetingRsp meeting;
    /**
     * Null until open() runs; tearDown checks this before shutting the activity down.
     */
    ActivityController<MeetLiveActivity> controller;

    @Before
    public void setUp() {
        MediaServerStandIn.reset();
        // Granted before any activity starts, so the camera and microphone checks made for capture
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Result<CUserRegisterRsp> login = new Result<>();
        // No idle follows this call; the idle inside party.send below is what lets the login
        // callback run before login.value is read further down.
        HYClient.getModule(ApiAuth.class).login(SdkParamsCenter.Auth.Login().setAddress("127.0.0.1", 9000)
                .setUserId("U1001").setUserName("李文"), login);
        CUserRegisterReq req = new CUserRegisterReq();
        req.strUserID = "U2001";
        req.strUserName = "王强";
        party.send(req);
        // Every message so far is scanned, and the last CUserRegisterRsp supplies the party's
        // token.
        for (SdpMessageBase msg : party.messages) {
            if (msg instanceof CUserRegisterRsp) partyToken = ((CUserRegisterRsp) msg).strUserTokenID;
        }
        // The repository gets the same user code, name and domain the login used, so whatever the
        // screen reads from it matches the session.
        Repository.INSTANCE.saveUserCode("U1001");
        Repository.INSTANCE.saveUserName("李文");
        Repository.INSTANCE.saveDomainCode(login.value.strDomainCode);

        // HomeFragment: the judge creates the hearing with the party, inviting himself too
        ParamsCreateMeet create = SdkParamsCenter.Meet.CreateMeet();
        create.setInviteSelf(1);
        ArrayList<CStartMeetingReq.UserInfo> users = new ArrayList<>();
        CStartMeetingReq.UserInfo user = new CStartMeetingReq.UserInfo();
        user.strUserID = "U2001";
        user.strUserName = "王强";
        user.strUserDomainCode = login.value.strDomainCode;
        user.setDevTypeUser();
        users.add(user);
        // The trunk message carries the trial code "TC1001" that open() later passes as
        // mTrialCode.
        create.setUsers(users).setOpenRecord(true).setMeetName("庭审").setSynthesise(false).setMeetTrunkMessage("trial_TC1001");
        Result<CStartMeetingRsp> created = new Result<>();
        HYClient.getModule(ApiMeet.class).createMeeting(create, created);
        // Runs the main looper so the createMeeting callback fills created.value before it is
        // read.
        idle();
        meeting = created.value;
    }

    @After
    public void tearDown() {
        // the meetings end, so that no join of this test hears the next test's server (the SDK's dispatcher stays)
        for (int id = 1; id <= 3; id++) {
            for (String token : new String[]{"token-1", "token-2", "token-3"}) {
                CQuitMeetingReq finish = new CQuitMeetingReq();
                finish.nMeetingID = id;
                finish.strMeetingDomainCode = meeting.strMeetingDomainCode;
                finish.strUserTokenID = token;
                finish.nQuitType = 1;
                party.send(finish);
            }
        }
        // A test may already have finished the activity without destroying it, so the full pause,
        // stop, destroy sequence runs only when it is not destroyed yet.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Stopped after the quit requests, since those go out over the party's connection and need
        // it still up.
        BackendStandIn.stop();
    }

    static void idle() {
        // idle() runs only tasks already due; it does not move the clock, so delayed posts need
        // run() instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app for ms of its time, a frame at a time as the device's display does. */
    static void run(long ms) {
        // The clock moves in slices of at most 20 ms: run(50) idles for 20, 20, then 10 ms, so
        // delayed tasks fire in order close to their due time.
        for (long left = ms; left > 0; left -= 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, left)));
        }
    }

    /** HomeFragment's intent for the trial's meeting; joined 200 ms after onCreate. */
    MeetLiveActivity open() {
        // isMeetStarter is false even though this user created the meeting; the host-only dissolve
        // test relies on the meeting's own record instead.
        Intent intent = new Intent(app, MeetLiveActivity.class)
                .putExtra("strMeetDomainCode", meeting.strMeetingDomainCode)
                .putExtra("nMeetID", meeting.nMeetingID)
                .putExtra("isMeetStarter", false)
                .putExtra("mMediaMode", SdkBaseParams.MediaMode.AudioAndVideo)
                .putExtra("mTrialCode", "TC1001");
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MeetLiveActivity.class, intent).setup();
        // The first 300 ms covers the 200 ms join delay, so the grid cells exist before display()
        // looks for their TextureViews.
        run(300);
        display(controller.get().getWindow().getDecorView());
        // Another 500 ms lets the frames that follow the surfaces being ready play out before any
        // test checks the screen.
        run(500);
        return controller.get();
    }

    /** The display's renderer: each video cell's texture becomes available once shown. */
    static void display(View view) {
        if (view instanceof TextureView) {
            TextureView texture = (TextureView) view;
            // Only views that have a listener and no surface yet are handled, so display() can run
            // again after new cells appear without firing twice for old ones.
            if (!texture.isAvailable() && texture.getSurfaceTextureListener() != null) {
                SurfaceTexture surface = new SurfaceTexture(0);
                texture.setSurfaceTexture(surface);
                // The listener is called directly with the view's current size, standing in for
                // the display handing over the surface.
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            // Depth-first walk over the whole view tree from the given root.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                display(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The party takes up the invite from its own client. */
    void partyJoins() {
        CJoinMeetingReq join = new CJoinMeetingReq();
        // nIsAgree 1 accepts the invite; the dissolve test sends the same request again to check
        // the meeting is gone.
        join.nIsAgree = 1;
        join.nMeetingID = meeting.nMeetingID;
        join.strMeetingDomainCode = meeting.strMeetingDomainCode;
        join.strUserTokenID = partyToken;
        join.strUserDomainCode = meeting.strMeetingDomainCode;
        join.strUserName = "王强";
        party.send(join);
        // Gives the join notification 100 ms to reach the screen before the test looks at it.
        run(100);
    }

    /** The party's own meeting with the judge invited (the judge is then no host). */
    void partyMeeting() {
        CStartMeetingReq start = new CStartMeetingReq();
        start.strInitiaterUserTokenID = partyToken;
        start.strInitiaterUserName = "王强";
        start.strInitiaterUserDomainCode = meeting.strMeetingDomainCode;
        start.strMeetingName = "谈话";
        // The app's user is the only invitee, so the party is the host of this new meeting.
        start.lstMeetingUserInfo = new ArrayList<>();
        CStartMeetingReq.UserInfo judge = new CStartMeetingReq.UserInfo();
        judge.strUserID = "U1001";
        judge.strUserName = "李文";
        judge.strUserDomainCode = meeting.strMeetingDomainCode;
        judge.setDevTypeUser();
        start.lstMeetingUserInfo.add(judge);
        party.send(start);
        // If no CStartMeetingRsp arrived, meeting keeps its old value and later requests still
        // target the setUp meeting.
        for (SdpMessageBase msg : party.messages) {
            if (msg instanceof CStartMeetingRsp) meeting = (CStartMeetingRsp) msg;
        }
    }

    ChooseDialog dialog() {
        // Whatever dialog was shown last is cast to ChooseDialog; a dialog of another type there
        // throws ClassCastException.
        return (ChooseDialog) ShadowDialog.getLatestDialog();
    }

    void tap(View view) {
        view.performClick();
        // 300 ms after each click lets toasts, dialogs and capture changes settle before the
        // assertions.
        run(300);
    }

    @Test
    public void joinShowsTheMembersInTheGrid() {
        MeetLiveActivity activity = open();
        assertTrue(ShadowToast.showedToast("成功进入"));
        assertTrue(HYClient.getHYCapture().isCapturing());
        partyJoins();
        // The party's join adds a cell, so its new TextureView needs its surface handed over too.
        display(activity.getWindow().getDecorView());
        run(500);
        TextView title = activity.findViewById(R.id.tv_title);
        // The title is the meeting id followed by the member count, e.g. meeting 7 with two
        // members reads "7(2人)".
        assertEquals(meeting.nMeetingID + "(2人)", title.getText().toString());
        assertTrue(names(activity.findViewById(R.id.layout_video_container)).contains("王强"));
    }

    static List<String> names(View view) {
        List<String> out = new ArrayList<>();
        // Only name labels that are actually on screen count: a label under a hidden or GONE
        // ancestor fails isShown() and is skipped.
        if (view.getId() == R.id.tv_user_name && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(names(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void micAndCameraButtonsTurnCaptureOffAndOn() {
        MeetLiveActivity activity = open();
        TextView mic = activity.findViewById(R.id.btn_mic);
        TextView video = activity.findViewById(R.id.btn_video);
        // Each tap flips one capture track and the button's label; the second round of taps turns
        // both back on.
        tap(mic);
        assertFalse(HYClient.getHYCapture().isCaptureAudioOn());
        assertEquals(activity.getString(R.string.open_mic), mic.getText().toString());
        tap(video);
        assertFalse(HYClient.getHYCapture().isCaptureVideoOn());
        assertEquals(activity.getString(R.string.open_video), video.getText().toString());
        tap(mic);
        tap(video);
        assertTrue(HYClient.getHYCapture().isCaptureAudioOn());
        assertTrue(HYClient.getHYCapture().isCaptureVideoOn());
        assertEquals(activity.getString(R.string.close_video), video.getText().toString());
        // The mute button affects playback only, checked through isAudioMute() and not through
        // capture state.
        tap(activity.findViewById(R.id.btn_mute));
        assertTrue(activity.isAudioMute());
    }

    @Test
    public void mutedByTheHostTheMicButtonRaisesAHandAndABannedCameraStaysOff() {
        // Run before open(), so the screen opens the party's meeting, where the party is host and
        // can mute and ban.
        partyMeeting();
        MeetLiveActivity activity = open();
        CMeetingSpeakSetReq muteAll = new CMeetingSpeakSetReq();
        muteAll.nMeetingID = meeting.nMeetingID;
        muteAll.strMeetingDomainCode = meeting.strMeetingDomainCode;
        muteAll.strUserTokenID = partyToken;
        // nSetSpeakForAll 0 mutes every member, which turns the app's audio capture off.
        muteAll.nSetSpeakForAll = 0;
        party.send(muteAll);
        run(300);
        assertFalse(HYClient.getHYCapture().isCaptureAudioOn());
        // While muted, the mic button sends a hand raise instead of turning the microphone on.
        tap(activity.findViewById(R.id.btn_mic));
        assertTrue(ShadowToast.showedToast("举手成功"));

        CTurnOnOffCameraReq ban = new CTurnOnOffCameraReq();
        ban.nMeetingID = meeting.nMeetingID;
        ban.strMeetingDomainCode = meeting.strMeetingDomainCode;
        ban.strUserTokenID = partyToken;
        // Aimed at token-1; the capture check below only passes if that token belongs to the app's
        // user.
        ban.strDestUserTokenID = "token-1";
        ban.nCameraAuth = 0;
        party.send(ban);
        run(300);
        assertFalse(HYClient.getHYCapture().isCaptureVideoOn());
        // With the camera banned, the button only shows a toast and capture stays off.
        tap(activity.findViewById(R.id.btn_video));
        assertTrue(ShadowToast.showedToast("已被禁用摄像头"));
        assertFalse(HYClient.getHYCapture().isCaptureVideoOn());
    }

    @Test
    public void leaveAsksThenQuitsAndCloses() {
        MeetLiveActivity activity = open();
        tap(activity.findViewById(R.id.btn_exit));
        assertTrue(dialog().isShowing());
        // Confirming quits the meeting, stops capture and finishes the screen.
        tap(dialog().findViewById(R.id.tv_confirm));
        assertTrue(activity.isFinishing());
        assertFalse(HYClient.getHYCapture().isCapturing());
    }

    @Test
    public void theHostDissolvesTheMeetingWhenItsCreatorLeaves() {
        MeetLiveActivity activity = open();
        partyJoins();
        // The back key opens the same leave dialog; as the creator, this user gets the dissolve
        // choice on its cancel button.
        activity.onBackPressed();
        run(100);
        assertEquals("解散", ((TextView) dialog().findViewById(R.id.tv_cancel)).getText().toString());
        tap(dialog().findViewById(R.id.tv_cancel));
        assertTrue(activity.isFinishing());
        CJoinMeetingReq again = new CJoinMeetingReq();
        again.nIsAgree = 1;
        again.nMeetingID = meeting.nMeetingID;
        again.strMeetingDomainCode = meeting.strMeetingDomainCode;
        again.strUserTokenID = partyToken;
        // Cleared first so that get(0) is the response to this join.
        party.messages.clear();
        party.send(again);
        // A second join answered with ERR_NOT_EXIST shows the meeting was dissolved, not just
        // left.
        assertEquals(MeetingsStandIn.ERR_NOT_EXIST, ((CJoinMeetingRsp) party.messages.get(0)).nResultCode);
    }

    @Test
    public void aRaisedHandOfAMemberIsToldToTheHost() {
        open();
        partyJoins();
        // Accepting the invite produces an "agreed to join" toast on the host's screen.
        assertTrue(ShadowToast.showedToast("王强 同意加入"));
        CMeetingUserRaiseReq raise = new CMeetingUserRaiseReq();
        raise.nMeetingID = meeting.nMeetingID;
        raise.strMeetingDomainCode = meeting.strMeetingDomainCode;
        raise.strUserTokenID = partyToken;
        party.send(raise);
        run(100);
        assertTrue(ShadowToast.showedToast("王强请求打开麦克风"));
    }

    @Test
    public void backgroundStartsCaptureServiceAndForegroundStopsIt() {
        open();
        // Going to the background starts CaptureService with the isBackgropund extra set and turns
        // video capture off.
        controller.pause().stop();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CaptureService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isBackgropund", false));
        assertFalse(HYClient.getHYCapture().isCaptureVideoOn());
        // Coming back resumes the screen, and after 100 ms video capture is on again.
        controller.restart().resume();
        run(100);
        assertTrue(HYClient.getHYCapture().isCaptureVideoOn());
    }

    @Test
    public void screenSharingAsksForTheOverlayPermissionFirst() {
        MeetLiveActivity activity = open();
        // Set after open() and before the tap, so the share button finds the overlay permission
        // missing and opens its settings page.
        ShadowSettings.setCanDrawOverlays(false);
        tap(activity.findViewById(R.id.iv_Signature));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aRefusedConsentLeavesTheHearingAsItWas() {
        MeetLiveActivity activity = open();
        // With overlay permission granted, the tap goes on to a consent request, which the test
        // then answers with RESULT_CANCELED.
        ShadowSettings.setCanDrawOverlays(true);
        tap(activity.findViewById(R.id.iv_Signature));
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        run(100);
        assertTrue(ShadowToast.showedToast("您未授权，共享屏幕失败"));
        assertFalse(activity.isSharingScreen());
        // A refused consent leaves camera capture running and no screen share started.
        assertTrue(HYClient.getHYCapture().isCaptureVideoOn());
    }

    @Test
    public void theHostKicksTheUserOutOfTheMeeting() {
        partyMeeting();
        MeetLiveActivity activity = open();
        CkickMeetingUserReq kick = new CkickMeetingUserReq();
        kick.nMeetingID = meeting.nMeetingID;
        kick.strMeetingDomainCode = meeting.strMeetingDomainCode;
        kick.strUserTokenID = partyToken;
        CkickMeetingUserReq.User judge = new CkickMeetingUserReq.User();
        judge.strUserID = "U1001";
        judge.strUserDomainCode = meeting.strMeetingDomainCode;
        kick.lstKickUser.add(judge);
        party.send(kick);
        // 600 ms covers the kick notice, the toast and the screen finishing.
        run(600);
        assertTrue(ShadowToast.showedToast("你被踢出了"));
        assertTrue(activity.isFinishing());
        assertFalse(HYClient.getHYCapture().isCapturing());
        // an invite that comes while it closes goes to the alarm screen alone
        ShadowDialog.reset();
        // A second meeting from the party sends a fresh invite while the kicked screen is closing.
        partyMeeting();
        run(100);
        // The invite goes to InviteAlarmActivity, and no dialog is left showing on the closing
        // screen.
        assertEquals(InviteAlarmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taken to another meeting (an invite accepted elsewhere), the grid's page is turned before that meeting answers. */
    @Test
    public void anotherMeetingsIntentKeepsTheGridUntilItIsJoined() {
        MeetLiveActivity activity = open();
        partyJoins();
        partyMeeting();
        Intent other = new Intent(app, MeetLiveActivity.class)
                .putExtra("strMeetDomainCode", meeting.strMeetingDomainCode)
                .putExtra("nMeetID", meeting.nMeetingID)
                .putExtra("mMediaMode", SdkBaseParams.MediaMode.AudioAndVideo);
        // Toasts are reset so the join toast checked below can only come from the new meeting.
        ShadowToast.reset();
        controller.newIntent(other);
        // The click comes after newIntent and before display(), while the screen still shows the
        // old meeting's cells.
        activity.findViewById(0x2001).performClick();
        display(activity.getWindow().getDecorView());
        run(500);
        // nMeetID now holds the party's meeting, which partyMeeting() stored in meeting.
        assertEquals(meeting.nMeetingID, activity.nMeetID);
        assertTrue(ShadowToast.showedToast("成功进入"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theMeetingEndsAndTheScreenCloses() {
        // The party hosts this meeting, so its quit with nQuitType 1 ends the meeting for
        // everyone.
        partyMeeting();
        MeetLiveActivity activity = open();
        CQuitMeetingReq finish = new CQuitMeetingReq();
        finish.nMeetingID = meeting.nMeetingID;
        finish.strMeetingDomainCode = meeting.strMeetingDomainCode;
        finish.strUserTokenID = partyToken;
        finish.nQuitType = 1;
        party.send(finish);
        run(100);
        assertTrue(ShadowToast.showedToast("已结束"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInviteDuringTheMeetingAcceptedSwitchesToTheOtherMeeting() {
        MeetLiveActivity activity = open();
        // Saved before partyMeeting() replaces meeting, so the switch can be checked against it.
        int first = meeting.nMeetingID;
        partyMeeting();
        run(100);
        // The invite dialog's message names the inviter and the new meeting's name.
        assertEquals("王强邀请你参加谈话，是否接受？", ((TextView) dialog().findViewById(R.id.tv_message)).getText().toString());
        tap(dialog().findViewById(R.id.tv_confirm));
        display(activity.getWindow().getDecorView());
        run(500);
        assertEquals(meeting.nMeetingID, activity.nMeetID);
        assertTrue(first != activity.nMeetID);
        assertTrue(ShadowToast.showedToast("成功进入"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anInviteRefusedIsAnsweredToTheInviter() {
        open();
        // Registered before the invite, so the peer receives the refusal notify; the loop below
        // keeps the last one, and it stays null if none arrives.
        party.task.registerSdpNotify(CNotifyPeerUserMeetingInfo.SelfMessageId);
        partyMeeting();
        run(100);
        tap(dialog().findViewById(R.id.tv_cancel));
        CNotifyPeerUserMeetingInfo answer = null;
        for (SdpMessageBase msg : party.messages) {
            if (msg instanceof CNotifyPeerUserMeetingInfo) answer = (CNotifyPeerUserMeetingInfo) msg;
        }
        // nIsAgree 0 marks the refusal, and strUserID names the app's user as the one who refused.
        assertEquals(0, answer.nIsAgree);
        assertEquals("U1001", answer.strUserID);
    }

    @Test
    public void kickedOutOfTheLoginStopsCaptureAndOpensLogin() {
        MeetLiveActivity activity = open();
        CUserRegisterReq elsewhere = new CUserRegisterReq();
        elsewhere.strUserID = "U1001";
        elsewhere.strUserName = "李文";
        // Registering the same user ID with nAutoKickout 1 pushes the app's login off.
        elsewhere.nAutoKickout = 1;
        party.send(elsewhere);
        run(100);
        assertEquals("你已被踢出登录!", ((TextView) dialog().findViewById(R.id.tv_message)).getText().toString());
        // Capture is already off while the dialog is still showing, before it is confirmed.
        assertFalse(HYClient.getHYCapture().isCapturing());
        tap(dialog().findViewById(R.id.tv_confirm));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
