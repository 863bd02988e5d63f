/*
 * Exercises the P2P sample from HYClient.getSdkSamples() against EngineStandIn and
 * MediaServerStandIn, idling the main looper after each asynchronous call so its callbacks have
 * run before the asserts. setUp initialises the SDK, resets the media server and logs in; each
 * test adds a LAN device, enables P2P with the capture name judge-pad and starts P2P. The first
 * test scans, talks, stops, agrees to a watch and then tries to talk after logging out. The second
 * lets a watch to an absent address time out and then talks. SdkCallback results are appended to
 * one list in order, so index 0 holds the first answer and index 1 the second.
 */
package com.syrino.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syrino.cmf.sdp.SdpMsgFindLanCaptureDeviceRsp;
import com.syrino.samples.p2p.P2PSample;
import com.syrino.samples.p2p.P2PSampleHandler;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._api.ApiAuth;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.stubs.EngineStandIn;
import com.syrino.stubs.MediaServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The P2P sample through HYClient.getSdkSamples(), with another device on the stand-in engine's LAN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkSamplesTest {

    @Before
    public void setUp() {
        HYClient.initSdk(RuntimeEnvironment.getApplication());
        MediaServerStandIn.reset();
        HYClient.getModule(ApiAuth.class).login(SdkParamsCenter.Auth.Login().setAddress("127.0.0.1", 9000)
                .setUserId("judge").setUserName("Judge").setAutoKickout(true), null);
        idle();
    }

    /**
     * Runs every task queued on the main looper without moving its clock, so only work that is
     * already due runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void talkWithLanDeviceStartsAndStops() {
        // The returned device handle later tells whom the device is talking with.
        EngineStandIn.LanDevice room = EngineStandIn.get().addLanDevice("127.0.0.2", "room01");
        // P2P support and the capture name are set before startP2P, and the name reappears below
        // as the peer's partner.
        HYClient.getSdkOptions().P2P().setSupportP2P(true).setCaptureName("judge-pad", "");
        P2PSample p2p = HYClient.getSdkSamples().P2P();
        p2p.startP2P();

        // the scan finds the device the talk goes to
        final List<SdpMsgFindLanCaptureDeviceRsp> found = new ArrayList<>();
        // A dynamic proxy implements every handler method; only onGetScanDevices records its
        // argument.
        P2PSampleHandler handler = (P2PSampleHandler) Proxy.newProxyInstance(P2PSampleHandler.class.getClassLoader(),
                new Class[]{P2PSampleHandler.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onGetScanDevices")) {
                            found.add((SdpMsgFindLanCaptureDeviceRsp) args[0]);
                        }
                        // equals is answered by identity so the same proxy can be matched again
                        // when unSubscribe removes it; every other method returns null.
                        return method.getName().equals("equals") ? proxy == args[0] : null;
                    }
                });
        p2p.subscribe(handler);
        p2p.scanLanDevices();
        idle();
        // The scan must have reported the added device; found.get(0) throws if nothing was found.
        assertEquals("room01", found.get(0).m_strName);

        final List<Object> answers = new ArrayList<>();
        p2p.requestTalk(found.get(0).m_strIP, new SdkCallback<SdkBaseParams.AgreeMode>() {
            @Override public void onSuccess(SdkBaseParams.AgreeMode mode) { answers.add(mode); }
            @Override public void onError(ErrorInfo errorInfo) { answers.add(errorInfo); }
        });
        idle();

        // Agree as the first answer means the peer accepted the talk.
        assertEquals(SdkBaseParams.AgreeMode.Agree, answers.get(0));
        assertTrue(p2p.isTalking());
        assertTrue(p2p.isCapturing());
        // The device records the capture name set above as its partner.
        assertEquals("judge-pad", room.getTalkingWith());
        // the device's stream plays in the first session the engine handed out
        assertEquals("127.0.0.2", EngineStandIn.get().player(1).strUrl);

        p2p.stopTalk();
        idle();

        assertFalse(p2p.isTalking());
        assertFalse(p2p.isCapturing());
        // After stopTalk the first capture slot and player session 1 are both empty, and the
        // device no longer has a partner.
        assertNull(EngineStandIn.get().capture(0));
        assertNull(EngineStandIn.get().player(1));
        assertNull(room.getTalkingWith());
        // the device no longer gets the capture the talk started
        assertFalse(p2p.isBeingWatched());

        // a peer's watch request agreed: it is told when the capture it watches stops
        p2p.respWatchRequest(SdkBaseParams.AgreeMode.Agree, "127.0.0.2");
        assertTrue(p2p.isBeingWatched());
        // Tells the agreed watcher that the capture it watches has stopped.
        p2p.notifyWatcherRealPlayStopped();

        // logged out of the media server, the capture for the next talk cannot start
        HYClient.getModule(ApiAuth.class).logout(null);
        idle();
        // After logout the talk request must fail, so the answer at index 1 is an ErrorInfo and no
        // talk starts.
        p2p.requestTalk(found.get(0).m_strIP, new SdkCallback<SdkBaseParams.AgreeMode>() {
            @Override public void onSuccess(SdkBaseParams.AgreeMode mode) { answers.add(mode); }
            @Override public void onError(ErrorInfo errorInfo) { answers.add(errorInfo); }
        });
        idle();
        assertTrue(answers.get(1) instanceof SdkCallback.ErrorInfo);
        assertFalse(p2p.isTalking());
        // The handler is removed before P2P stops.
        p2p.unSubscribe(handler);
        p2p.stopP2P();
    }

    @Test
    public void talkAfterTimedOutWatch() {
        EngineStandIn.get().addLanDevice("127.0.0.2", "room01");
        HYClient.getSdkOptions().P2P().setSupportP2P(true).setCaptureName("judge-pad", "");
        P2PSample p2p = HYClient.getSdkSamples().P2P();
        p2p.startP2P();
        final List<Object> answers = new ArrayList<>();
        SdkCallback<SdkBaseParams.AgreeMode> callback = new SdkCallback<SdkBaseParams.AgreeMode>() {
            @Override public void onSuccess(SdkBaseParams.AgreeMode mode) { answers.add(mode); }
            @Override public void onError(ErrorInfo errorInfo) { answers.add(errorInfo); }
        };

        // a device that has left the LAN does not answer the watch request
        p2p.requestWatch("127.0.0.9", callback);
        // Advances the main looper's clock by 31 seconds and runs what falls due, so the
        // unanswered watch ends in an error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(answers.get(0) instanceof SdkCallback.ErrorInfo);

        // This overload also names the media mode; the earlier failed watch must not block the
        // talk.
        p2p.requestTalk("127.0.0.2", SdkBaseParams.MediaMode.AudioAndVideo, callback);
        idle();
        assertEquals(SdkBaseParams.AgreeMode.Agree, answers.get(1));
        // The peer's stream plays in player session 1 and is gone after stopTalk.
        assertEquals("127.0.0.2", EngineStandIn.get().player(1).strUrl);
        p2p.stopTalk();
        idle();
        assertNull(EngineStandIn.get().player(1));
        p2p.stopP2P();
    }
}
