/*
 * Tests the splash screen's login with an account and password saved in Repository before boot.
 * After Steps grants every permission, a saved password the backend accepts leads to MainActivity,
 * a stored user code U1001 and that user online on MediaServerStandIn. A password it rejects leads
 * to LoginActivity with the error toast. Each test resets the media server first; afterwards all
 * screens are closed and the backend is stopped.
 */
package com.syrino.ecs_c04.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.ui.Steps;
import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.ecs_c04.ui.main.MainActivity;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;

/** The splash screen logs in by itself with a saved account after the permission checks. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private final DeviceHost device = new DeviceHost(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void setUp() {
        MediaServerStandIn.reset();
    }

    @After
    public void tearDown() throws Exception {
        Steps.closeAll(device);
        BackendStandIn.stop();
    }

    @Test
    public void savedAccountLogsInAndOpensMain() throws Exception {
        // The credentials are stored before boot, so they are already in place when the splash
        // screen runs.
        Repository.INSTANCE.saveLoginAccount("judge01");
        Repository.INSTANCE.saveLoginPassword("Judge@2024");
        device.boot();
        Steps.grantAll(device);

        assertTrue(device.top() instanceof MainActivity);
        assertEquals("U1001", Repository.INSTANCE.getUserCode());
        // Being online on the media server shows the login went past the backend to the media
        // server as well.
        assertTrue(MediaServerStandIn.get().isOnline("U1001"));
    }

    @Test
    public void rejectedSavedLoginOpensTheLoginScreen() throws Exception {
        Repository.INSTANCE.saveLoginAccount("judge01");
        // The account is right but the password differs from judge01's, so the backend refuses it.
        Repository.INSTANCE.saveLoginPassword("Changed@2024");
        device.boot();
        Steps.grantAll(device);

        assertTrue(device.top() instanceof LoginActivity);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
