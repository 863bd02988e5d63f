package com.syrino.ecs_c04.ui;

import com.syrino.ecs_c04.util.ECSUtils;
import com.syrino.stubs.launcher.DeviceHost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.List;

/** What a person does on the way to a job: the permission prompts, the slide captcha, a login. */
public final class Steps {

    private Steps() {
    }

    /**
     * Answers the splash screen's four permission prompts with "allow". The double-tap guard's last tap
     * time is static: a new process starts it at 0, tests share one (and each test's clock starts anew).
     */
    public static void grantAll(DeviceHost device) throws Exception {
        Field lastClick = ECSUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        for (String permission : new String[]{"READ_PHONE_STATE", "READ_EXTERNAL_STORAGE", "CAMERA", "RECORD_AUDIO"}) {
            device.exec("wait 1200");
            device.exec("grant " + permission);
        }
        device.exec("wait 2500");
    }

    /** Closes every screen still open (their onDestroy ends the push channel and unsubscribes). */
    public static void closeAll(DeviceHost device) throws Exception {
        for (int i = 0; i < 10 && device.top() != null; i++) {
            device.top().finish();
            device.exec("wait 0");
        }
    }

    /** Where the captcha's gap is, as a person sees it on the picture. */
    public static int gap(DeviceHost device) throws Exception {
        return (int) field(device.find("swipeCaptchaView"), "captchaX");
    }

    public static Object field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** Drags the captcha's piece onto its gap and lets the login run. */
    public static void passCaptcha(DeviceHost device) throws Exception {
        device.exec("select dragBar " + gap(device));
        device.exec("wait 3000");
    }

    /** From a fresh start: permissions, the account page, account and password, the captcha. */
    public static void accountLogin(DeviceHost device, String account, String password) throws Exception {
        device.boot();
        grantAll(device);
        device.exec("select viewPager 1");
        device.exec("type et_account " + account);
        device.exec("type et_password " + password);
        device.exec("tap tv_login");
        passCaptcha(device);
    }

    /** From a fresh start: permissions, the trial code on the keypad, the captcha. */
    public static void trialCodeLogin(DeviceHost device, String code) throws Exception {
        device.boot();
        grantAll(device);
        for (char digit : code.toCharArray()) {
            device.exec("tap tv_" + digit);
        }
        device.exec("tap tv_enter_trila");
        passCaptcha(device);
    }


    /** Notes the intent of each activity the app creates, including one that leaves again at once. */
    public static final class ActivityCreated implements Application.ActivityLifecycleCallbacks {
        private final List<Intent> opened;

        public ActivityCreated(List<Intent> opened) {
            this.opened = opened;
        }

        @Override public void onActivityCreated(Activity a, Bundle b) { opened.add(a.getIntent()); }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }
}
