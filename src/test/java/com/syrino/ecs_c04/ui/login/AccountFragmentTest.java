package com.syrino.ecs_c04.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.dao.LoginDao;
import com.syrino.ecs_c04.ui.Steps;
import com.syrino.ecs_c04.ui.main.MainActivity;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.ecs_c04.view.dialog.SlideVerifyDialog;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Account login on the login screen's account page: captcha, HTTP login, SDK login, main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    /**
     * DeviceHost gets a PrintStream that discards everything written to it.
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

    @Test
    public void phoneLoginThroughTheCaptchaOpensMainWithTheReplySaved() throws Exception {
        device.boot();
        Steps.grantAll(device);
        device.exec("select viewPager 1");
        device.exec("type et_account judge01");
        device.exec("type et_password Judge@2024");
        device.exec("tap tv_login");
        // Tapping login shows the slide captcha dialog and stays on the login screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SlideVerifyDialog);

        // Kept for an identity check: a failed drag must produce a new piece bitmap.
        Object firstPiece = Steps.field(device.find("swipeCaptchaView"), "pieceBitmap");
        // A drag to position 0 is expected to miss the gap, which gives the failure toast while
        // the dialog stays open.
        device.exec("select dragBar 0");
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(firstPiece, Steps.field(device.find("swipeCaptchaView"), "pieceBitmap"));
        assertTrue(device.top() instanceof LoginActivity);

        // Drags to the real gap, read from captchaX, which lets the HTTP and SDK login run.
        Steps.passCaptcha(device);

        assertTrue(device.top() instanceof MainActivity);
        assertEquals("judge01", Repository.INSTANCE.getLoginAccount());
        assertEquals("Judge@2024", Repository.INSTANCE.getLoginPassword());
        assertEquals("U1001", Repository.INSTANCE.getUserCode());
        assertEquals("李文", Repository.INSTANCE.getUserName());
        assertEquals("127.0.0.1", Repository.INSTANCE.getSieIp());
        assertTrue(MediaServerStandIn.get().isOnline("U1001"));
        // the backend's newest version is this one: no update dialog, its description kept for About
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("首个版本", Repository.INSTANCE.getUpdateInfo());
    }

    @Test
    public void wrongPasswordShowsTheBackendsDescAndStays() throws Exception {
        // Runs the same steps as the first test through Steps.accountLogin, but the backend
        // rejects this password.
        Steps.accountLogin(device, "judge01", "Wrong@2024");

        // The toast shows the backend's own description, and no user code is stored.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof LoginActivity);
        assertTrue(android.text.TextUtils.isEmpty(Repository.INSTANCE.getUserCode()));
    }

    @Test
    public void accountOnlineElsewhereIsLoggedInAnywayWhenConfirmed() throws Exception {
        device.boot();
        // The account is marked online elsewhere after boot but before login, so the login has to
        // ask before it proceeds.
        MediaServerStandIn.get().loginElsewhere("U1001");
        Steps.grantAll(device);
        device.exec("select viewPager 1");
        device.exec("type et_account judge01");
        device.exec("type et_password Judge@2024");
        device.exec("tap tv_login");
        Steps.passCaptcha(device);

        // The login stops on a confirmation dialog, and the main screen opens only after
        // tv_confirm is tapped.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChooseDialog);
        assertEquals("该账号已经在线，是否强制登录", ((android.widget.TextView) device.find("tv_message")).getText().toString());
        assertTrue(device.top() instanceof LoginActivity);

        device.exec("tap tv_confirm");
        // Gives the forced login time to finish before the top screen is checked.
        device.exec("wait 1000");

        assertTrue(device.top() instanceof MainActivity);
        assertTrue(MediaServerStandIn.get().isOnline("U1001"));
    }

    /**
     * The xlarge-land qualifier runs the tablet layout, which shows a court spinner.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletListsTheCourtsAndSendsTheChosenCourt() throws Exception {
        device.boot();
        Steps.grantAll(device);
        Spinner courts = (Spinner) device.find("spinner");
        assertEquals(2, courts.getCount());
        assertEquals("示范市城区人民法院", courts.getItemAtPosition(1));

        // Choosing position 1 makes the login send that court's code, which is checked below as
        // entCode C0002 in the saved preferences.
        device.exec("select spinner 1");
        device.exec("wait 100");
        device.exec("type et_account judge02");
        device.exec("type et_password Judge@2024");
        device.exec("tap tv_login");
        Steps.passCaptcha(device);

        assertTrue(device.top() instanceof MainActivity);
        // The second account logs in under its own user code.
        assertEquals("U1003", Repository.INSTANCE.getUserCode());
        assertEquals("C0002", LoginDao.INSTANCE.sharedPreferences().getString("entCode", ""));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletWithNoCourtListedStillShowsTheLogin() throws Exception {
        device.boot();
        // Empties the backend seed's court list by reflection, after boot but before the
        // permission prompts are answered, so the screen receives no courts.
        Field seed = BackendStandIn.class.getDeclaredField("seed");
        seed.setAccessible(true);
        Field courts = seed.getType().getDeclaredField("courts");
        courts.setAccessible(true);
        ((List<?>) courts.get(seed.get(null))).clear();
        // Collects uncaught exceptions that would otherwise end the process, so a crash shows up
        // as a failed assertion.
        List<Throwable> crashes = new ArrayList<>(); // what would end the app's process
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Steps.grantAll(device);
        } finally {
            // Clears the handler in finally so later tests run without it.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // Compared as a string so that any crash is printed in the failure message.
        assertEquals("[]", crashes.toString());
        // The spinner is empty, yet the login screen stays on top.
        assertEquals(0, ((Spinner) device.find("spinner")).getCount());
        assertTrue(device.top() instanceof LoginActivity);
    }
}
