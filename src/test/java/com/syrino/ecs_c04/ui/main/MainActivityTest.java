package com.syrino.ecs_c04.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest;
import com.syrino.ecs_c04.logic.model.VoiceBroadCastBean;
import com.syrino.ecs_c04.logic.model.eventbus.CheckNetBean;
import com.syrino.ecs_c04.netty.client.NettyClientCache;
import com.syrino.ecs_c04.service.PlayCourtService;
import com.syrino.ecs_c04.ui.Steps;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** MainActivity after a login: update check, push channel, remote network test and log upload, its service, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final DeviceHost device = new DeviceHost(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void setUp() {
        MediaServerStandIn.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Every screen is closed before the backend stops, and the media server is reset before
        // the next test.
        Steps.closeAll(device);
        BackendStandIn.stop();
    }

    /** App time on the main looper (the 15 s heartbeat, the 10 s report), then a moment for the servers. */
    private void appTime(long seconds) throws Exception {
        // Looper time fires the app's delayed runnables. The 800 ms real wait after it lets the
        // network calls they started reach the servers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        device.exec("wait 800");
    }

    /**
     * Keeps the backend records whose "kind" entry equals kind, in their original order; an
     * unknown kind gives an empty list.
     */
    private static List<Map<String, Object>> records(String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : BackendStandIn.records()) {
            if (kind.equals(r.get("kind"))) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals text. A null
     * result is how the test proves the cancel button is absent.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // The loop condition also guards the cast: a view that is not a ViewGroup runs no
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same depth-first walk as button, returning the first ProgressBar found or null.
     */
    private static ProgressBar progress(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ProgressBar found = progress(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void newerForcedVersionIsOfferedAndDownloadedWithProgress() throws Exception {
        device.boot();
        // A newer release marked forced, with its notes, is published before login so that the
        // main screen's update check finds it.
        BackendStandIn.release("1.0.1", true, "修复若干问题");
        Steps.grantAll(device);
        device.exec("select viewPager 1");
        device.exec("type et_account judge01");
        device.exec("type et_password Judge@2024");
        device.exec("tap tv_login");
        Steps.passCaptcha(device);
        assertTrue(device.top() instanceof MainActivity);

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // A forced update cannot be dismissed: the dialog is not cancelable and has no cancel
        // button.
        assertFalse(shadowOf(update).isCancelable());
        assertNull(button(update.getWindow().getDecorView(), "取消"));
        assertEquals("修复若干问题", Repository.INSTANCE.getUpdateInfo());

        button(update.getWindow().getDecorView(), "升级").performClick();
        // The download runs off the main thread; 2 s of real time lets it complete.
        device.exec("wait 2000");

        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "hlwft.apk");
        assertEquals(256 * 1024, apk.length());
        assertEquals(100, progress(update.getWindow().getDecorView()).getProgress());
    }

    /** Collects what the push channel hands to EventBus. */
    public static class Pushes {
        /**
         * Events in arrival order, whatever their type.
         */
        final List<Object> got = new ArrayList<>();

        /**
         * Each handler takes one event type, so the push channel's other events are not collected.
         */
        @Subscribe
        public void chat(SendMeetChatRequest.Context chat) {
            got.add(chat);
        }

        @Subscribe
        public void voice(VoiceBroadCastBean voice) {
            got.add(voice);
        }

        @Subscribe
        public void command(CheckNetBean command) {
            got.add(command);
        }
    }

    @Test
    public void pushChannelDeliversChatVoiceAndCommandsUntilKickedOut() throws Exception {
        Steps.accountLogin(device, "judge01", "Judge@2024");
        // 15 s of app time covers the heartbeat; by then the gateway lists a connection for U1001.
        appTime(15);
        assertTrue(BackendStandIn.command("list"), BackendStandIn.command("list").contains("U1001"));

        Pushes pushes = new Pushes();
        EventBus.getDefault().register(pushes);
        try {
            // Another client posts a chat for TC1001. Its context field is itself a JSON string,
            // hence the doubly escaped quotes.
            HttpURLConnection c = (HttpURLConnection) new URL(Repository.INSTANCE.getHttpPath() + "rtpmeetmessage/sendTrialMsg.action").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(("{\"trialCode\":\"TC1001\",\"srcCode\":\"U2001\",\"destCode\":\"\","
                    + "\"context\":\"{\\\"contentType\\\":1,\\\"content\\\":\\\"法官好\\\",\\\"srcname\\\":\\\"王强\\\"}\"}").getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
            BackendStandIn.voice("TC1001", "pauseTostart", "请保持安静");
            // A stop request for the network test still reaches the app as a CheckNetBean, whose
            // content type is checked as "4" below.
            BackendStandIn.netTest("U1001", false, null);
            device.exec("wait 800");

            // Exactly three events, in the order sent: chat, voice broadcast, command.
            assertEquals(3, pushes.got.size());
            assertEquals("法官好", ((SendMeetChatRequest.Context) pushes.got.get(0)).getContent());
            assertEquals("请保持安静", ((VoiceBroadCastBean) pushes.got.get(1)).getVoiceContent());
            assertEquals("4", ((CheckNetBean) pushes.got.get(2)).getContentType());

            // kickout returns the number of connections it closed: one here.
            assertEquals(1, BackendStandIn.kickout("U1001"));
            device.exec("wait 800");
            // After being kicked out, the app clears its cached client and the gateway lists no
            // connections.
            assertNull(NettyClientCache.client);
            assertTrue(BackendStandIn.command("list").startsWith("0 connection"));
        } finally {
            // Unregistered in finally so a failed assert does not leave this subscriber on the
            // default bus for later tests.
            EventBus.getDefault().unregister(pushes);
        }
    }

    @Test
    public void lostPushConnectionReconnectsAndClosesWithTheScreen() throws Exception {
        Steps.accountLogin(device, "judge01", "Judge@2024");
        appTime(15);
        // the gateway restarts: the connection is lost
        BackendStandIn.start(Integer.parseInt(Repository.INSTANCE.getPort()), Repository.INSTANCE.getWebSocketPort());
        device.exec("wait 3000");
        // A further heartbeat interval after the restart gives the client time to reconnect, so
        // U1001 is listed again.
        appTime(15);
        assertTrue(BackendStandIn.command("list"), BackendStandIn.command("list").contains("U1001"));

        // Finishing the main screen must close the push connection as well.
        device.top().finish();
        device.exec("wait 800");
        assertNull(NettyClientCache.client);
        assertTrue(BackendStandIn.command("list").startsWith("0 connection"));
    }

    @Test
    public void remoteNetworkTestReportsEveryTenSecondsUntilStopped() throws Exception {
        Steps.accountLogin(device, "judge01", "Judge@2024");
        appTime(15);
        // Starting the test returns 1: one connected client received it.
        assertEquals(1, BackendStandIn.netTest("U1001", true, null));
        device.exec("wait 800");
        // One second of app time starts the first measurement; the 2 s real wait lets upload,
        // download and ping finish and the report post.
        appTime(1);
        device.exec("wait 2000");

        List<Map<String, Object>> reports = records("netReport");
        assertEquals(1, reports.size());
        String report = (String) reports.get(0).get("fileCode");
        // Both the upload and download lines must be present and neither may carry the failure
        // text; the connection line must read normal.
        assertTrue(report, report.contains("上行：") && !report.contains("上行：检测失败"));
        assertTrue(report, report.contains("下行：") && !report.contains("下行：检测失败"));
        assertTrue(report, report.contains("连接正常"));
        // The run also leaves a non-empty test.zip in the external cache.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "test.zip").length() > 0);

        // Ten more seconds of app time produce exactly one more report, two in all.
        appTime(10);
        device.exec("wait 2000");
        assertEquals(2, records("netReport").size());

        BackendStandIn.netTest("U1001", false, null);
        device.exec("wait 800");
        appTime(10);
        device.exec("wait 2000");
        appTime(10);
        // The stop can arrive while a measurement is already under way, so one extra report is
        // allowed: at most 3. After that the count must stay fixed.
        assertTrue(records("netReport").size() <= 3);
        int stoppedAt = records("netReport").size();
        appTime(10);
        assertEquals(stoppedAt, records("netReport").size());
    }

    @Test
    public void remoteNetworkTestEndsWithTheScreen() throws Exception {
        Steps.accountLogin(device, "judge01", "Judge@2024");
        appTime(15);
        BackendStandIn.netTest("U1001", true, null);
        device.exec("wait 800");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first measurement starts
        MainActivity main = (MainActivity) device.top();
        main.finish();
        device.exec("wait 3000"); // its upload, download and ping end after the screen
        // After the screen is finished, its network handler holds no pending measurement runnable.
        assertFalse(main.getHandlerNet$ecs_c04_hlwft().hasCallbacks(main.getRunnableNet$ecs_c04_hlwft()));
    }

    @Test
    public void downloadAddressWithoutFilesPartStillGivesAReport() throws Exception {
        Steps.accountLogin(device, "judge01", "Judge@2024");
        appTime(15);
        // The download address points at a plain image file, so the download leg fails, yet a
        // report is still posted carrying the download failure text.
        BackendStandIn.netTest("U1001", true, Repository.INSTANCE.getHttpPath() + "vib-blue.jpg");
        device.exec("wait 800");
        appTime(1);
        device.exec("wait 2000");

        List<Map<String, Object>> reports = records("netReport");
        assertEquals(1, reports.size());
        assertTrue((String) reports.get(0).get("fileCode"), ((String) reports.get(0).get("fileCode")).contains("下行：检测失败"));
    }

    @Test
    public void remoteLogRequestUploadsTheZippedFilesAndDeletesTheZip() throws Exception {
        Steps.accountLogin(device, "judge01", "Judge@2024");
        // A file in the app's external "error" directory gives the log archive some content.
        File log = new File(device.top().getExternalFilesDir("error"), "loginFailure.txt");
        try (FileWriter w = new FileWriter(log)) {
            w.write("login failure");
        }
        appTime(15);
        // One connected client received the log request.
        assertEquals(1, BackendStandIn.uploadLog("U1001"));
        device.exec("wait 3000");

        List<Map<String, Object>> logs = records("log");
        assertEquals(1, logs.size());
        // The uploaded name starts with "hlwkt_" followed by the user code, and its size is above
        // zero.
        assertTrue((String) logs.get(0).get("fileName"), ((String) logs.get(0).get("fileName")).startsWith("hlwkt_U1001_"));
        assertTrue(((Number) logs.get(0).get("fileSize")).intValue() > 0);
        // After the upload, no hlwkt_ archive is left in the cache.
        File[] left = device.top().getExternalCacheDir().listFiles((dir, name) -> name.startsWith("hlwkt_"));
        assertEquals(0, left.length);
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndStopsTheService() throws Exception {
        Steps.accountLogin(device, "judge01", "Judge@2024");
        Activity main = device.top();
        assertNotNull(device.service(PlayCourtService.class));

        // The first back press only shows the press-again toast; the screen stays open.
        device.exec("back");
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second press calls System.exit. This manager's checkExit throws instead, so the test
        // survives and can observe the call; checkPermission allows everything else. The previous
        // manager is restored in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            device.exec("back");
        } catch (SecurityException e) {
            exited = true;
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(exited);
        assertTrue(main.isFinishing());
        // A zero wait lets queued work run, so the service's stop is processed before the check.
        device.exec("wait 0");
        assertNull(device.service(PlayCourtService.class));
    }
}
