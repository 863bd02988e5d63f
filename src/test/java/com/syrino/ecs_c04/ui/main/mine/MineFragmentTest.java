/*
 * Drives the main screen's second page (the mine tab) on a phone-sized Robolectric device through
 * DeviceHost text commands, and checks what each row does: the capture switches, identity check,
 * cache clearing, log upload, about screen, password change, logout and virtual background. Before
 * each test the media server is reset. Every test but the logout one reaches the tab through
 * mineTab, which starts a MainSession and selects page 1 of view_Pager, and tearDown ends that
 * session after each test. Results are read from views found by id name, from the latest toast,
 * from the SDK's capture options, and from the backend's records and login replies.
 */
package com.syrino.ecs_c04.ui.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.ui.identify.IdentifyIdCardActivity;
import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.ecs_c04.ui.main.MainActivity;
import com.syrino.ecs_c04.ui.main.MainSession;
import com.syrino.ecs_c04.ui.main.mine.about.AboutActivity;
import com.syrino.ecs_c04.ui.main.mine.changepassword.ChangePasswordActivity;
import com.syrino.ecs_c04.ui.main.mine.changepassword.ChangePasswordSuccessActivity;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioFormat;
import com.syrino.sdk.sdkabi._options.symbols.SDKCaptureQuality;
import com.syrino.stubs.EngineStandIn;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

/** The mine tab on a phone: settings, identification, cache, logs, about, password, logout, virtual background. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Output is thrown away, because these tests check views, toasts and backend records and never
     * the printed text.
     */
    private final DeviceHost device = new DeviceHost(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void setUp() {
        // Resets the media server before each test so that online state, such as U1001 being
        // online in the logout test, does not carry over from one test to the next.
        MediaServerStandIn.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even after a failed assertion, so the next test's MainSession.start does not find
        // this test's screens still open.
        MainSession.end(device);
    }

    /**
     * Starts a session for the account with an empty last argument, then switches the pager to
     * index 1, which is the mine tab.
     */
    private void mineTab(String account, String password) throws Exception {
        MainSession.start(device, account, password, "");
        device.exec("select view_Pager 1");
    }

    /**
     * Finds the view by its id name through DeviceHost.find; the cast throws if that id names a
     * view that is not a TextView.
     */
    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /**
     * Reads a switch from a given activity rather than through the device, for the second
     * MainActivity that is built outside DeviceHost.
     */
    private boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void switchesKeepTheirStateAcrossARestartAndSetTheCaptureOptions() throws Exception {
        // Checking the two capture switches changes the SDK options at once, giving width 1280 and
        // G711A audio.
        mineTab("judge01", "Judge@2024");
        assertEquals("李文", text("tv_name"));
        device.exec("check sb_high_definition");
        device.exec("check sb_voice_type");
        device.exec("check sb_msg_voice");
        device.exec("check sb_shake");
        assertEquals(1280, HYClient.getSdkOptions().Capture().getSettedConfig().getWidth());
        assertEquals(SDKAudioFormat.G711A, HYClient.getSdkOptions().Capture().getAudioFormat());

        // the next start of the main screen applies what was saved
        HYClient.getSdkOptions().Capture().setCustomCaptureConfig(SDKCaptureQuality.VGA);
        // Sets VGA and OPUS by hand, so the 1280 and G711A read after the restart can only come
        // from the saved switch states.
        HYClient.getSdkOptions().Capture().setAudioFormat(SDKAudioFormat.OPUS);
        // A second MainActivity, built and set up by Robolectric directly, acts as the next start
        // of the main screen.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = again.get();
            assertTrue(checked(main, R.id.sb_high_definition));
            assertTrue(checked(main, R.id.sb_voice_type));
            assertFalse(checked(main, R.id.sb_msg_voice));
            assertFalse(checked(main, R.id.sb_shake));
            // The restarted screen has put 1280 and G711A back over the VGA and OPUS that were set
            // above.
            assertEquals(1280, HYClient.getSdkOptions().Capture().getSettedConfig().getWidth());
            assertEquals(SDKAudioFormat.G711A, HYClient.getSdkOptions().Capture().getAudioFormat());
        } finally {
            // Takes the extra activity through pause, stop and destroy in finally, so it does not
            // outlive a failed assertion.
            again.pause().stop().destroy();
        }

        // The same check command on the two capture switches now moves the width off 1280 and sets
        // the audio back to OPUS.
        device.exec("check sb_high_definition");
        device.exec("check sb_voice_type");
        assertNotEquals(1280, HYClient.getSdkOptions().Capture().getSettedConfig().getWidth());
        assertEquals(SDKAudioFormat.OPUS, HYClient.getSdkOptions().Capture().getAudioFormat());
    }

    @Test
    public void anUncertifiedUserIdentifiesWithTheCardThenReadsCertified() throws Exception {
        // judge02 is the account whose tab starts with the uncertified label.
        mineTab("judge02", "Judge@2024");
        assertEquals("未认证", text("tv_identify"));
        device.exec("tap rl_identify");
        device.exec("wait 1000");
        assertTrue(device.top() instanceof IdentifyIdCardActivity);
        // Pressing next before any card picture has been taken is refused with a toast asking for
        // the front picture first.
        device.exec("tap tv_next");
        assertEquals("请先拍摄身份证正面照", ShadowToast.getTextOfLatestToast());

        device.exec("tap iv_card"); // the camera's picture comes back to the screen
        assertNotNull(((ImageView) device.find("iv_card")).getDrawable());
        device.exec("tap tv_next");
        // The 3000 ms wait covers the check's round trip before the success toast, the return to
        // MainActivity and the new label are read.
        device.exec("wait 3000");

        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof MainActivity);
        assertEquals("已认证", text("tv_identify"));
        device.exec("tap rl_identify"); // certified: the row no longer opens the check
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void anIdentifyWithoutTheCheckAddressClosesItsWaitDialog() throws Exception {
        mineTab("judge02", "Judge@2024");
        // Stops the backend before the tap, so the identity check's request gets no answer.
        BackendStandIn.stop();
        device.exec("tap rl_identify");
        device.exec("wait 1000");
        device.exec("tap iv_card");
        device.exec("tap tv_next");
        device.exec("wait 500");
        // Only the latest dialog is looked at; the wait dialog shown for the request must be
        // closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clearingTheCacheAsksThenEmptiesTheFolder() throws Exception {
        // Writes 3 × 1024 × 1024 zero bytes under files/cache/img before the tab opens, so the
        // size row shows 3 MB from the start.
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache");
        new File(cache, "img").mkdirs();
        Files.write(new File(cache, "img/a.jpg").toPath(), new byte[3 * 1024 * 1024]);
        mineTab("judge01", "Judge@2024");
        assertEquals("3 MB", text("tv_cache"));

        // Cancel on the confirmation leaves both the label and the file; confirm then resets the
        // label to 0 MB and leaves the cache folder with no entries at all, not even img.
        device.exec("tap rl_cache");
        device.exec("tap tv_cancel");
        assertEquals("3 MB", text("tv_cache"));
        device.exec("tap rl_cache");
        device.exec("tap tv_confirm");
        assertEquals("0 MB", text("tv_cache"));
        assertEquals(0, cache.list().length);
    }

    @Test
    public void uploadingLogsPostsTheZippedFilesAndSaysWhetherItWorked() throws Exception {
        // Puts one log file in the external error folder so the upload has something to zip.
        File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("error"), "loginFailure.txt");
        Files.write(log.toPath(), "登录流媒体失败".getBytes("UTF-8"));
        mineTab("judge01", "Judge@2024");
        device.exec("tap rl_upload");
        device.exec("wait 3000");
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The backend's last record is taken to be this upload; its kind is log and its text
        // contains hlwkt_U1001_.
        Map<String, Object> upload = BackendStandIn.records().get(BackendStandIn.records().size() - 1);
        assertEquals("log", upload.get("kind"));
        assertTrue(String.valueOf(upload), String.valueOf(upload).contains("hlwkt_U1001_"));
        // No .zip file may be left in the external cache folder after a successful upload.
        assertEquals(0, RuntimeEnvironment.getApplication().getExternalCacheDir().list((d, n) -> n.endsWith(".zip")).length);

        // With the backend stopped, the same tap ends in the failure toast.
        BackendStandIn.stop();
        device.exec("tap rl_upload");
        device.exec("wait 3000");
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndTheStoredUpdateText() throws Exception {
        mineTab("judge01", "Judge@2024");
        device.exec("tap tv_about");
        assertTrue(device.top() instanceof AboutActivity);
        // Both labels are matched exactly, prefix included, so any change to the version text or
        // the stored update text fails here.
        assertEquals("版本：V1.0.0", text("tv_version"));
        assertEquals("首个版本", text("tv_update_info"));
    }

    @Test
    public void changingThePasswordChecksTheFieldsThenLogsOutWithTheOldOneRefused() throws Exception {
        mineTab("judge01", "Judge@2024");
        device.exec("tap tv_change_password");
        assertTrue(device.top() instanceof ChangePasswordActivity);
        // The field checks are met one at a time in this order: empty new password, empty
        // confirmation, mismatch, then length, and each tap's toast names the first check that
        // fails.
        device.exec("tap tv_confirm_update");
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        device.exec("type et_password New@2025x");
        device.exec("tap tv_confirm_update");
        assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
        device.exec("type et_confirm_password New@2025y");
        device.exec("tap tv_confirm_update");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        device.exec("type et_password short");
        device.exec("type et_confirm_password short");
        // The short but equal pair passes the first three checks; the length toast is matched with
        // startsWith, so the text after its range may differ.
        device.exec("tap tv_confirm_update");
        device.exec("wait 1500");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("密码长度必须在8到20个字符之间"));

        device.exec("type et_password New@2025x");
        device.exec("type et_confirm_password New@2025x");
        device.exec("tap tv_confirm_update");
        device.exec("wait 1500");
        assertTrue(device.top() instanceof ChangePasswordSuccessActivity);
        // After the success screen, the login button opens LoginActivity with the saved password
        // cleared.
        device.exec("tap tv_login");
        assertTrue(device.top() instanceof LoginActivity);
        assertEquals("", Repository.INSTANCE.getLoginPassword());

        // Logs in against the backend directly: the old password now gets code 1 and the new one
        // gets code 0.
        assertTrue(MainSession.post("main/appLogin.action", "{\"mobilePhone\":\"judge01\",\"password\":\"Judge@2024\"}").contains("\"code\":1"));
        assertTrue(MainSession.post("main/appLogin.action", "{\"mobilePhone\":\"judge01\",\"password\":\"New@2025x\"}").contains("\"code\":0"));
    }

    @Test
    public void logoutLeavesTheMediaServerClearsTheSavedLoginAndOpensLogin() throws Exception {
        // Logs in through MainSession.login instead of mineTab and selects the tab by hand; U1001
        // must be online on the media server before the logout tap.
        MainSession.login(device, "judge01", "Judge@2024");
        assertTrue(device.top() instanceof MainActivity);
        device.exec("select view_Pager 1");
        assertTrue(MediaServerStandIn.get().isOnline("U1001"));
        device.exec("tap tv_out_login");
        device.exec("wait 500");
        assertTrue(device.top() instanceof LoginActivity);
        // Logout takes U1001 offline and clears the saved password, the user code and the id (to
        // 0), but keeps the login account.
        assertFalse(MediaServerStandIn.get().isOnline("U1001"));
        assertEquals("", Repository.INSTANCE.getLoginPassword());
        assertEquals("", Repository.INSTANCE.getUserCode());
        assertEquals(Integer.valueOf(0), Repository.INSTANCE.getUserId());
        assertEquals("judge01", Repository.INSTANCE.getLoginAccount());
    }

    @Test
    public void virtualBackgroundPreviewsTheUsersFirstBackgroundOrNoneAndBackStopsTheCapture() throws Exception {
        mineTab("judge01", "Judge@2024");
        // The 3000 ms wait lets the virtual background screen open and load its preview before the
        // image is checked.
        device.exec("tap rl_virtual");
        device.exec("wait 3000");
        assertTrue(device.top() instanceof VirtualBackgroundActivity);
        assertNotNull(((ImageView) device.find("iv_background")).getDrawable());

        // Tapping the preview applies it: capture 0's background path ends in the app's
        // files/virtual_bg.jpg, and that file is not empty.
        device.exec("tap iv_background");
        device.exec("wait 500");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(EngineStandIn.get().capture(0).captureParameters.wxBgImgPath.endsWith("com.syrino.ecs_c04_hlwft/files/virtual_bg.jpg"));
        assertTrue(new File(EngineStandIn.get().capture(0).captureParameters.wxBgImgPath).length() > 0);

        // None empties the background path; choosing blue and tapping the preview then writes a
        // non-empty file again.
        device.exec("tap tv_none");
        device.exec("wait 500");
        assertTrue(android.text.TextUtils.isEmpty(EngineStandIn.get().capture(0).captureParameters.wxBgImgPath));
        device.exec("tap tv_blue");
        device.exec("tap iv_background");
        device.exec("wait 500");
        assertTrue(new File(EngineStandIn.get().capture(0).captureParameters.wxBgImgPath).length() > 0);

        // Back from the screen stops the SDK capture and returns to MainActivity.
        device.exec("back");
        device.exec("wait 500");
        assertFalse(HYClient.getHYCapture().isCapturing());
        assertTrue(device.top() instanceof MainActivity);
    }
}
