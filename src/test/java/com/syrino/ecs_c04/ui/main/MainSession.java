package com.syrino.ecs_c04.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.dao.LoginDao;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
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
        open.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { open.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { open.remove(a); }
        });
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
