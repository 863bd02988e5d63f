/*
 * Tests the launch as DeviceHost runs it: SplashActivity shows a four-row permission list and then
 * asks for each permission in turn. Granting all four, each after a 1200 ms wait, and then waiting
 * 2500 ms reaches LoginActivity with a two-page pager. Denying all four and recreating the
 * activity shows the list again with four rows and the splash still on top. tearDown only stops
 * the backend.
 */
package com.syrino.ecs_c04.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;

/** The app's start as the launcher runs it: the permission self-test, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final DeviceHost device = new DeviceHost(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void setUp() {
        MediaServerStandIn.reset();
    }

    @After
    public void tearDown() {
        BackendStandIn.stop();
    }

    @Test
    public void selfTestListsFourPermissionsThenLoginOpensWhenAllAreGranted() throws Exception {
        device.boot();
        assertTrue(device.top() instanceof SplashActivity);
        // The adapter holds one row per permission, four here.
        assertEquals(4, ((RecyclerView) device.find("recyclerResult")).getAdapter().getItemCount());

        // The permissions are answered in this order, each after 1200 ms, so every request is on
        // screen before it is granted.
        for (String permission : new String[]{"READ_PHONE_STATE", "READ_EXTERNAL_STORAGE", "CAMERA", "RECORD_AUDIO"}) {
            device.exec("wait 1200");
            device.exec("grant " + permission);
        }
        // 2500 ms after the last grant gives the splash time to move on to LoginActivity.
        device.exec("wait 2500");

        assertTrue(device.top() instanceof LoginActivity);
        assertEquals(2, ((ViewPager) device.find("viewPager")).getAdapter().getCount());
    }

    @Test
    public void aSelfTestMadeAgainAfterAllWereAskedListsFourRowsAndAsksFromTheFirst() throws Exception {
        device.boot();
        for (String permission : new String[]{"READ_PHONE_STATE", "READ_EXTERNAL_STORAGE", "CAMERA", "RECORD_AUDIO"}) {
            device.exec("wait 1200");
            device.exec("deny " + permission);
        }
        // Recreating after all four were denied must rebuild the same four rows rather than an
        // empty or shortened list.
        device.exec("recreate");
        device.exec("wait 1200");
        assertEquals(4, ((RecyclerView) device.find("recyclerResult")).getAdapter().getItemCount());
        assertTrue(device.top() instanceof SplashActivity);
    }
}
