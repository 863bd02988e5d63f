package com.syrino.ecs_c04.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.dao.LoginDao;
import com.syrino.ecs_c04.util.ECSUtils;
import com.syrino.ecs_c04.view.slide.SwipeCaptchaView;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A user who logged in before: the launcher starts the app, the splash logs in again and MainActivity opens. */
public final class MainSession {

    private MainSession() {
    }

    /** the app's activities not yet destroyed */
    private static final List<Activity> open = new ArrayList<>();

    public static void start(DeviceHost device, String account, String password, String entCode) throws Exception {
        track();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        Repository.INSTANCE.saveLoginAccount(account);
        Repository.INSTANCE.saveLoginPassword(password);
        LoginDao.INSTANCE.sharedPreferences().edit().putString("entCode", entCode).commit();
        device.boot();
        for (int i = 0; i < 40 && !(device.top() instanceof MainActivity); i++) {
            device.exec("wait 250");
        }
        device.exec("wait 500");
    }

    private static void track() throws Exception {
        open.clear();
        // the host's clock starts again with each test, the app's last-click time would not
        Field lastClick = ECSUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { open.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { open.remove(a); }
        });
    }

    /**
     * A first start, as a person goes: the launcher, the permission prompts, then the login screen (on a phone its
     * account tab), the account, the password, and the slider pushed to the gap the picture shows.
     */
    public static void login(DeviceHost device, String account, String password) throws Exception {
        track();
        device.boot();
        for (String permission : new String[]{"READ_PHONE_STATE", "READ_EXTERNAL_STORAGE", "CAMERA", "RECORD_AUDIO"}) {
            device.exec("wait 1200");
            device.exec("grant " + permission);
        }
        device.exec("wait 2500");
        if (device.top().findViewById(R.id.tabLayout).getVisibility() == View.VISIBLE) {
            device.exec("select viewPager 1");
        }
        device.exec("type et_account " + account);
        device.exec("type et_password " + password);
        device.exec("tap tv_login");
        device.exec("wait 500");
        Field gap = SwipeCaptchaView.class.getDeclaredField("captchaX");
        gap.setAccessible(true);
        device.exec("select dragBar " + gap.getInt(device.find("swipeCaptchaView")));
        for (int i = 0; i < 40 && !(device.top() instanceof MainActivity); i++) {
            device.exec("wait 250");
        }
        device.exec("wait 500");
    }

    /** Closes what the session left open (the SDK's message receiver outlives the test), then the backend. */
    public static void end(DeviceHost device) throws Exception {
        for (Activity a : new ArrayList<>(open)) {
            a.finish();
        }
        open.clear();
        device.exec("wait 100");
        BackendStandIn.stop();
    }

    /** Another client of the same backend (a clerk's terminal, a login on another device): posts JSON, returns the reply. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Repository.INSTANCE.getHttpPath() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
