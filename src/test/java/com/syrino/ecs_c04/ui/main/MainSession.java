package com.syrino.ecs_c04.ui.main;

import static org.robolectric.Shadows.shadowOf;

import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.dao.LoginDao;
import com.syrino.stubs.launcher.DeviceHost;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A user who logged in before: the launcher starts the app, the splash logs in again and MainActivity opens. */
public final class MainSession {

    private MainSession() {
    }

    public static void start(DeviceHost device, String account, String password, String entCode) throws Exception {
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
