/*
 * Reads the display width in pixels from the given context's resources.
 */
package com.syrino.ecs_c04.util;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
