/*
 * Holds the application context set by init and answers screen and device questions from it.
 * Methods that take a Context use it when it is not null and fall back to ctx. The others use ctx
 * directly, so init must have run first.
 */
package com.syrino.ecs_c04.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.syrino.sdk.media.capture.HYCapture;

/**
 * 设备与屏幕相关的工具，在 Application.onCreate 中 init
 */
public class AppUtils {
    public static Context ctx;

    public static void init(Application application) {
        ctx = application;
    }

    /**
     * 平板：屏幕尺寸为 large 及以上
     */
    public static boolean isTabletDevice(Context context) {
        Context c = context != null ? context : ctx;
        // Masks out the size bits of screenLayout, so both large and xlarge pass the comparison.
        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2Px(Context context, float dp) {
        Context c = context != null ? context : ctx;
        // Adding 0.5 before truncating rounds positive results to the nearest integer: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showToast(String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 屏幕当前的旋转方向
     */
    public static HYCapture.CaptureOrientation getDeviceOrientation() {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT;
            case Surface.ROTATION_180:
                return HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN;
            case Surface.ROTATION_270:
                return HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPERIGHT;
            default:
                // ROTATION_0 and any value not listed above map to portrait.
                return HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
}
