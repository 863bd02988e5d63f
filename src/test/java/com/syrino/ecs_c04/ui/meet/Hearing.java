package com.syrino.ecs_c04.ui.meet;

import androidx.core.content.FileProvider;

import com.syrino.ecs_c04.ui.Steps;
import com.syrino.sdk.HYClient;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * The app from the launcher to a hearing, as a person drives it: the permission self-test, judge01's
 * login (the slider put on the puzzle's gap), and on a tablet the first trial's hearing started from
 * the trial list with everyone chosen.
 */
final class Hearing implements TestRule {

    /** what the device printed: toasts, screens, system notes */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final DeviceHost device = new DeviceHost(new PrintStream(out, true));

    /** The device's output since the last call. */
    String printed() {
        String text = out.toString();
        out.reset();
        return text;
    }

    MeetLiveActivity start() throws Exception {
        login();
        return hearing();
    }

    /** From the launcher to the home screen, judge01 logged in. */
    void login() throws Exception {
        // a new process: FileProvider's roots are this one's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        device.boot();
        Steps.grantAll(device);
        device.exec("type et_account judge01");
        device.exec("type et_password Judge@2024");
        device.exec("tap tv_login");
        Steps.passCaptcha(device);
    }

    /** The first trial's hearing, started from the home screen's trial list with everyone chosen. */
    MeetLiveActivity hearing() throws Exception {
        device.exec("tap tv_go");
        device.exec("wait 1000");
        device.exec("tap btn_confirm");
        device.exec("wait 3000");
        MeetLiveActivity live = (MeetLiveActivity) device.top();
        device.exec("wait 2000");
        return live;
    }

    /**
     * Each test meets a new media server; after it, the app's screens close (they unregister from EventBus
     * and MessageReceiver as they go), the SDK's capture (the process's) stops and the backend stops.
     */
    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                MediaServerStandIn.reset();
                try {
                    test.evaluate();
                } finally {
                    for (int i = 0; i < 10 && device.top() != null; i++) {
                        device.top().finish();
                        device.exec("wait 100");
                    }
                    HYClient.getHYCapture().stopCapture(null);
                    BackendStandIn.stop();
                }
            }
        };
    }
}
