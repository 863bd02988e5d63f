/*
 * Plays another member's real-time stream through HYClient's player on Robolectric and checks both
 * how the engine sees it and how the callbacks report it. setUp first initialises the SDK, then
 * resets MediaServerStandIn, then logs in "judge" and registers "party" with a raw SdpUITask
 * request. The test drives startPlay and stopPlay with a VideoParams built as PlayerSession builds
 * it. Every SDK call is followed by draining the main looper, so that queued replies and notices
 * arrive before the asserts read them.
 */
package com.syrino.sdk.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgStreamVideoPrerolled;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.media.player.sdk.mix.VideoCallbackWrapper;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;
import com.syrino.sdk.media.player.sdk.params.user.UserReal;
import com.syrino.sdk.sdkabi._api.ApiAuth;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterReq;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.stubs.EngineStandIn;
import com.syrino.stubs.MediaServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's stream as PlayerSession plays it, on the stand-in engine and server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerTest {

    /**
     * Register reply for "party", written by the listener when the main looper is drained; it
     * stays null until setUp's idle() has run, and the test reads its domain code and token from
     * it.
     */
    private CUserRegisterRsp party;

    @Before
    public void setUp() {
        HYClient.initSdk(RuntimeEnvironment.getApplication());
        MediaServerStandIn.reset();
        // Login has no callback, so its result is never checked; the reply is only processed at
        // the idle() below, together with the party's registration.
        HYClient.getModule(ApiAuth.class).login(SdkParamsCenter.Auth.Login().setAddress("127.0.0.1", 9000)
                .setUserId("judge").setUserName("Judge").setAutoKickout(true), null);
        // the other member, logged in on the same client through a raw request
        SdpUITask task = new SdpUITask();
        task.setSdpMessageListener(new SdpUITask.SdpUIListener() {
            @Override
            public void onSdpMessage(SdpMessageBase msg, int errorCode) {
                // The cast assumes only the register reply reaches this task; any other message
                // type would throw ClassCastException here.
                party = (CUserRegisterRsp) msg;
            }
        });
        CUserRegisterReq req = new CUserRegisterReq();
        req.strUserID = "party";
        req.strUserName = "Party";
        task.sendSdpMessage(req);
        // One drain delivers both the login reply and the register reply; without it, party would
        // still be null when the test reads party.strDomainCode.
        idle();
    }

    private static void idle() {
        // Runs the tasks already queued on Robolectric's main looper, which is where the SDK posts
        // its callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userStreamStartsAndStopsAsPlayerSessionDoes() {
        // Holds success, error and status callbacks in the order they arrive, so the test can
        // check the first and last entries.
        final List<Object> events = new ArrayList<>();
        VideoCallbackWrapper callback = new VideoCallbackWrapper() {
            @Override
            public void onSuccess(VideoParams videoParams) {
                events.add(videoParams);
            }

            @Override
            public void onError(VideoParams videoParams, SdkCallback.ErrorInfo errorInfo) {
                events.add(errorInfo);
            }

            @Override
            public void onVideoStatusChanged(VideoParams videoParams, SdpMessageBase msg) {
                events.add(msg);
            }
        };

        // PlayerSession.startPlay, a user (not a device) without transcoding, on no view yet
        VideoParams vp = Player.Params.TypeUserReal();
        vp.setMixCallback(callback);
        ((UserReal) vp).setUserDomainCode(party.strDomainCode);
        ((UserReal) vp).setUserTokenID(party.strUserTokenID);
        // The following settings mirror the path PlayerSession takes: not TCP, not an IPC device,
        // audio on, dynamic URL type 0, no mobile device info, no transcoding (scale and option
        // 0), no preview view.
        vp.getHYPlayerConfig().setTcpPlayer(false);
        vp.setIsIPCDevice(false);
        vp.getHYPlayerConfig().setAudioOn(true);
        vp.getHYPlayerConfig().setDynamicUrlType(0);
        vp.getHYPlayerConfig().setMobileDeviceInfoReq(null);
        vp.getHYPlayerConfig().setTranscode(false);
        vp.getHYPlayerConfig().setTranscodeScaleSize(0);
        vp.getHYPlayerConfig().setTranscodeOption(0);
        vp.setPreview(null);
        HYClient.getHYPlayer().startPlay(vp);
        idle();

        // The first event must be the same VideoParams instance passed to onSuccess, so success is
        // reported before any status message.
        assertSame(vp, events.get(0));
        // The session id is filled in on vp during startPlay; a positive value marks a session
        // handed out by the engine, whose newPlaySession counts up from 1.
        int session = vp.getSessionID();
        assertTrue(session > 0);
        // For a user stream, the URL the engine receives is the member's user token;
        // EngineStandIn.vad also matches streams by that token.
        assertEquals(party.strUserTokenID, EngineStandIn.get().player(session).strUrl);
        // The last event is the engine's prerolled notice; its video state is 1 only when the
        // player flags include PLAYER_FLAG_ENABLE_VIDEO, otherwise it is 0.
        SdpMsgStreamVideoPrerolled prerolled = (SdpMsgStreamVideoPrerolled) events.get(events.size() - 1);
        assertEquals(1, prerolled.m_nVideoState);
        assertTrue($$HYPlayerImpl.get().isPlayStarted(session));

        // The first argument is null, so no stop result is observed; the assertions below check
        // only the state left behind.
        HYClient.getHYPlayer().stopPlay(null, vp);
        idle();

        // EngineStandIn.stopPlay removes the session's parameters, so a null here means the engine
        // really stopped the stream, not just the SDK's bookkeeping.
        assertNull(EngineStandIn.get().player(session));
        assertFalse($$HYPlayerImpl.get().isPlayStarted(session));
    }
}
