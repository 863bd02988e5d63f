/*
 * Tests the server address page reached from the login screen, with a DeviceHost whose log is
 * discarded. openFromLogin boots, grants every permission through Steps, selects the login pager's
 * second page and taps ll_server. One test checks that a malformed domain is refused, that a saved
 * address becomes Repository's HTTP path, and that a login then reaches a backend started on the
 * new port. The other checks tv_ip_test against good, wrong-path and closed-port addresses and
 * tv_test's bandwidth line. Each test resets the media server first; afterwards all screens are
 * closed and the backend is stopped.
 */
package com.syrino.ecs_c04.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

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
import java.net.ServerSocket;

/** The server address page opened from the login screen: shown, checked, saved, tested. */
@RunWith(RobolectricTestRunner.class)
public class SettingUrlActivityTest {

    /**
     * OutputStream.nullOutputStream discards everything the device prints.
     */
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

    private void openFromLogin() throws Exception {
        device.boot();
        Steps.grantAll(device);
        // Page index 1 of the login pager holds ll_server.
        device.exec("select viewPager 1");
        device.exec("tap ll_server");
        assertTrue(device.top() instanceof SettingUrlActivity);
    }

    /**
     * Reads a view's current text; the view must be a TextView, and EditText fields qualify.
     */
    private static String text(DeviceHost device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    @Test
    public void savedAddressIsWhereTheNextLoginGoes() throws Exception {
        openFromLogin();
        String oldPath = Repository.INSTANCE.getHttpPath();
        assertEquals("http://127.0.0.1", text(device, "et_ip"));
        assertEquals("/api/rtpWeb/", text(device, "et_domain"));
        assertEquals(oldPath, "http://127.0.0.1:" + text(device, "et_port") + "/api/rtpWeb/");

        // A domain without its leading and trailing slashes is refused: the toast appears, the
        // path is unchanged and the page stays open.
        device.exec("type et_domain api/rtpWeb");
        device.exec("tap tv_save");
        assertEquals("输入格式有误,请严格按照输入样例输入", ShadowToast.getTextOfLatestToast());
        assertEquals(oldPath, Repository.INSTANCE.getHttpPath());
        assertTrue(device.top() instanceof SettingUrlActivity);

        // the server moves to another port; the old address no longer answers
        int port = BackendStandIn.start(0, 0)[0];
        device.exec("type et_domain /api/rtpWeb/");
        device.exec("type et_port " + port);
        // A valid save shows the toast, closes the page back to LoginActivity and stores the new
        // path.
        device.exec("tap tv_save");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof LoginActivity);
        assertEquals("http://127.0.0.1:" + port + "/api/rtpWeb/", Repository.INSTANCE.getHttpPath());

        device.exec("type et_account judge01");
        device.exec("type et_password Judge@2024");
        device.exec("tap tv_login");
        // The captcha step has to pass before MainActivity opens.
        Steps.passCaptcha(device);
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void connectionTestsReportTheTypedAndTheSavedServer() throws Exception {
        openFromLogin();
        device.exec("tap tv_ip_test");
        device.exec("wait 1000");
        // The page's unsaved address works at first, so the test succeeds; a wrong domain then
        // makes it fail.
        assertEquals("测试连接成功", ShadowToast.getTextOfLatestToast());
        device.exec("type et_domain /api/wrong/");
        device.exec("tap tv_ip_test");
        device.exec("wait 1000");
        assertEquals("测试连接失败", ShadowToast.getTextOfLatestToast());

        int deadPort;
        // Binding port 0 lets the system pick a free port; try-with-resources closes the socket,
        // so nothing listens on deadPort afterwards.
        try (ServerSocket free = new ServerSocket(0)) {
            deadPort = free.getLocalPort();
        }
        device.exec("type et_port " + deadPort);
        device.exec("tap tv_ip_test");
        device.exec("wait 1000");
        assertEquals("测试连接失败", ShadowToast.getTextOfLatestToast());

        // The bandwidth test writes its result into tv_test itself rather than into a toast.
        device.exec("tap tv_test");
        device.exec("wait 1000");
        assertTrue(text(device, "tv_test"), text(device, "tv_test").startsWith("测试带宽：连接正常，耗时"));
        SettingUrlActivity page = (SettingUrlActivity) device.top();
        // testConnection is called directly with the closed port and returns a result string
        // beginning with the failure text.
        assertTrue(page.testConnection(page, deadPort).startsWith("连接失败"));
    }
}
