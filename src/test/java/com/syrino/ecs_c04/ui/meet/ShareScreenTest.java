/*
 * Tests screen sharing from a started hearing, scripted through Hearing's device commands. share()
 * plays the whole consent path: tap iv_Signature, grant the overlay permission, tap again, grant
 * the media projection and wait. Tests then check EngineStandIn's screen source, HYClient's
 * capture config, the activity's sharing flag and mDesktopSharer, the floating window and
 * FloatingService. Output from hearing.printed() is drained in setUp and again before a checked
 * step, so later reads hold only what that step printed.
 */
package com.syrino.ecs_c04.ui.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;

import com.syrino.sdk.HYClient;
import com.syrino.stubs.EngineStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Screen sharing from the hearing judge01 starts (iv_Signature): the overlay permission and the
 * capture consent answered on the device's system screens, the floating window, and the way back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ShareScreenTest {

    @Rule
    public final Hearing hearing = new Hearing();
    private MeetLiveActivity live;

    @Before
    public void setUp() throws Exception {
        live = hearing.start();
        // Drains startup output so printed() later returns only lines caused by the test.
        hearing.printed();
    }

    /** The user allows drawing over other apps, taps again and consents to the capture. */
    private void share() throws Exception {
        // The first tap only asks for the overlay permission; after it is granted, a second tap is
        // what leads to the capture consent.
        hearing.device.exec("tap iv_Signature");
        hearing.device.exec("grant SYSTEM_ALERT_WINDOW");
        hearing.device.exec("tap iv_Signature");
        hearing.device.exec("grant MEDIA_PROJECTION");
        // Gives the consent result 500 ms to reach the engine and the activity before any
        // assertion.
        hearing.device.exec("wait 500");
    }

    @Test
    public void consentedSharingTellsTheServerAndSwitchesTheCaptureToTheScreen() throws Exception {
        assertNull(EngineStandIn.get().screenSource());
        share();
        assertNotNull(EngineStandIn.get().screenSource());
        // Projection enabled in the capturing config means the capture now takes the screen rather
        // than the camera.
        assertTrue(HYClient.getHYCapture().getCapturingConfig().isEnableProjection());
        assertTrue(live.isSharingScreen());
        // The sharer is the user code joined to the meet domain code with "@", for example
        // "U1001@" followed by strMeetDomainCode.
        assertEquals("U1001@" + live.strMeetDomainCode, live.mDesktopSharer);
    }

    @Test
    public void sharingShowsTheFloatingWindowAndSendsTheHearingToTheBack() throws Exception {
        share();
        View floating = hearing.device.find("tv_floating");
        // The floating view's root window must use the overlay type, the window kind the granted
        // permission allows.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) floating.getRootView().getLayoutParams()).type);
        assertNotNull(hearing.device.service(FloatingService.class));
        // The shadow records moveTaskToBack, so this shows the hearing was sent behind other apps.
        assertTrue(shadowOf(live).isTaskMovedToBack());
        assertTrue(hearing.printed().contains("system: MeetLiveActivity went to the back"));
    }

    @Test
    public void tappingTheFloatingWindowStopsSharingOnce() throws Exception {
        share();
        // Drains output from share() so the toast count below covers only the tap on the floating
        // window.
        hearing.printed();
        hearing.device.exec("tap tv_floating");
        hearing.device.exec("wait 500");
        String printed = hearing.printed();
        // indexOf equal to lastIndexOf means the toast occurs at most once; both are -1 when it is
        // missing, so the next line checks it occurs at all.
        assertEquals(printed, printed.indexOf("toast: 已停止屏幕共享"), printed.lastIndexOf("toast: 已停止屏幕共享"));
        assertTrue(printed, printed.contains("toast: 已停止屏幕共享"));
        assertNull(EngineStandIn.get().screenSource());
        // Capturing goes on after sharing stops, while the screen source is gone.
        assertTrue(HYClient.getHYCapture().isCapturing());
        assertFalse(live.isSharingScreen());
        // The sharer is reset to the empty string rather than null.
        assertEquals("", live.mDesktopSharer);
        assertNull(hearing.device.service(FloatingService.class));
        // The hearing is back on top and its share button is present again.
        assertEquals(live, hearing.device.top());
        assertNotNull(hearing.device.find("iv_Signature"));
    }

    @Test
    public void aRefusedOverlayPermissionLeavesTheHearingAsItWas() throws Exception {
        hearing.device.exec("tap iv_Signature");
        // The overlay permission is refused, so the flow must stop before the capture consent.
        hearing.device.exec("deny SYSTEM_ALERT_WINDOW");
        hearing.device.exec("wait 300");
        // No printed capture consent line proves the second system screen was never opened.
        assertFalse(hearing.printed().contains("screen capture consent"));
        assertFalse(live.isSharingScreen());
        assertNull(hearing.device.service(FloatingService.class));
        // Camera video stays on, so the refusal did not touch the running capture.
        assertTrue(HYClient.getHYCapture().isCaptureVideoOn());
        assertNotNull(hearing.device.find("iv_Signature"));
    }
}
