package com.syrino.ecs_c04.ui.meet;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.syrino.ecs_c04.util.ECSUtils;
import com.syrino.ecs_c04.view.slide.SwipeCaptchaView;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app from the launcher to a hearing, as a person drives it: the permission self-test, judge01's
 * login (the slider put on the puzzle's gap), and on a tablet the first trial's hearing started from
 * the trial list with everyone chosen.
 */
final class Hearing implements TestRule {

    /** what the device printed: toasts, screens, system notes */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final DeviceHost device = new DeviceHost(new PrintStream(out, true));

    /** the backend replacement's base address */
    String base;

    /** What another user's app posts to the backend (JSON in, JSON text out). */
    String post(String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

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
        // a new process: the double-tap guard's last tap is not an earlier test's
        Field lastTap = ECSUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        // and FileProvider's roots are this one's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        device.boot();
        String booted = out.toString();
        base = booted.substring(booted.indexOf("backend ") + 8, booted.indexOf('\n', booted.indexOf("backend "))).trim();
        for (String permission : new String[]{"READ_PHONE_STATE", "READ_EXTERNAL_STORAGE", "CAMERA", "RECORD_AUDIO"}) {
            device.exec("wait 1200");
            device.exec("grant " + permission);
        }
        device.exec("wait 2500");
        device.exec("type et_account judge01");
        device.exec("type et_password Judge@2024");
        device.exec("tap tv_login");
        Field gap = SwipeCaptchaView.class.getDeclaredField("captchaX");
        gap.setAccessible(true);
        device.exec("select dragBar " + gap.getInt(device.find("swipeCaptchaView")));
        device.exec("wait 3000");
    }

    /** The first trial's hearing, started from the home screen's trial list with everyone chosen. */
    MeetLiveActivity hearing() throws Exception {
        device.exec("tap tv_go");
        device.exec("wait 1000");
        device.exec("tap btn_confirm");
        device.exec("wait 3000");
        MeetLiveActivity live = (MeetLiveActivity) device.top();
        showTextures(live.getWindow().getDecorView());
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

    /** What the device's compositor does once a TextureView is on screen: its surface becomes available. */
    private static void showTextures(View view) {
        if (view instanceof TextureView && !((TextureView) view).isAvailable()) {
            TextureView texture = (TextureView) view;
            SurfaceTexture surface = new SurfaceTexture(0);
            texture.setSurfaceTexture(surface);
            if (texture.getSurfaceTextureListener() != null) {
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showTextures(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
