/*
 * Computes the full physical display height, navigation bar included, minus the status bar height.
 * For example, a 2400 px real height and a 96 px status bar give 2304. If the status bar resource
 * is absent, it counts as 0.
 */
package com.syrino.ecs_c04.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class RealScreenUtil {
    /**
     * 屏幕的实际高度（含导航栏）减去状态栏高度
     */
    public static int getScreenContentHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        return metrics.heightPixels - statusBar;
    }
}
