package com.syrino.ecs_c04.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.service.PlayCourtService;
import com.syrino.ecs_c04.ui.Steps;
import com.syrino.ecs_c04.ui.main.MainActivity;
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Trial-code login: keypad, captcha, trialCodeLogin.action, SDK login, main screen with the trial code. */
@RunWith(RobolectricTestRunner.class)
public class TrialCodeFragmentTest {

    /**
     * The host's command output goes to a null stream and is discarded.
     */
    private final DeviceHost device = new DeviceHost(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void setUp() {
        // Reset before each test so users or meetings registered by an earlier test don't affect
        // the presence checks.
        MediaServerStandIn.reset();
    }

    @After
    public void tearDown() throws Exception {
        Steps.closeAll(device);
        BackendStandIn.stop();
    }

    @Test
    public void keypadCodeLogsInAndTellsTheTrialHasNotStarted() throws Exception {
        device.boot();
        Steps.grantAll(device);
        // With the field still empty, enter is refused: the latest toast must be the empty-code
        // message.
        device.exec("tap tv_enter_trila");
        assertEquals("庭审码不能为空", ShadowToast.getTextOfLatestToast());
        device.exec("tap tv_9");
        device.exec("tap tv_8");
        assertEquals("98", ((EditText) device.find("et_code")).getText().toString());
        // fl_cancel clears the whole field, not only the last digit: "98" becomes "".
        device.exec("tap fl_cancel");
        assertEquals("", ((EditText) device.find("et_code")).getText().toString());

        // Six taps type 100001; the asserts below show the backend maps it to trial TC1001 and
        // user U2001.
        for (String digit : new String[]{"1", "0", "0", "0", "0", "1"}) {
            device.exec("tap tv_" + digit);
        }
        device.exec("tap tv_enter_trila");
        Steps.passCaptcha(device);

        assertTrue(device.top() instanceof MainActivity);
        assertEquals("TC1001", device.top().getIntent().getStringExtra("loginTrialCode"));
        assertEquals("U2001", Repository.INSTANCE.getUserCode());
        assertTrue(MediaServerStandIn.get().isOnline("U2001"));
        // No meeting is bound to TC1001 here, so the login stops at the main screen with the
        // not-started toast.
        assertEquals("庭审未开始", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trialWithABoundMeetingIsEnteredAndItsCloseStopsPlayCourtService() throws Exception {
        device.boot();
        String base = Repository.INSTANCE.getHttpPath();
        // Binds TC1001 to meeting 7 on domain court01 with status 1 before login, so entering with
        // its code leads on to the live screen.
        post(base + "rtptrialmeet/insertTrialMeet.action",
                "{\"trialCode\":\"TC1001\",\"meetingDomainCode\":\"court01\",\"meetingId\":\"7\",\"meetingStatus\":1}");
        Steps.grantAll(device);
        // Code 100002 also resolves to TC1001, as the live intent's mTrialCode shows below.
        for (String digit : new String[]{"1", "0", "0", "0", "0", "2"}) {
            device.exec("tap tv_" + digit);
        }
        // meeting 7 is the backend's alone: the live screen opens, finds no meeting on the media server and closes
        List<Intent> opened = new ArrayList<>();
        // Registered before the tap so the live screen's creation is recorded even though it
        // finishes again before the asserts run.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Steps.ActivityCreated(opened));
        device.exec("tap tv_enter_trila");
        Steps.passCaptcha(device);
        device.exec("wait 500");

        // The last created activity is taken, because the main screen is also created during this
        // login.
        Intent live = opened.get(opened.size() - 1);
        assertEquals(MeetLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(7, live.getIntExtra("nMeetID", 0));
        assertEquals("TC1001", live.getStringExtra("mTrialCode"));
        assertTrue(device.top() instanceof MainActivity);
        // Closing the live screen also stopped PlayCourtService, so the host holds no instance of
        // it.
        assertNull(device.service(PlayCourtService.class));
    }

    /** What the judge's app posts when it has started the trial's meeting. */
    private static void post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST; only the status is checked, the reply
        // body is not read.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
