/*
 * Reports whether the device runs API level 21 (Lollipop) or later.
 */
package com.syrino.cmf.util;

import android.os.Build;

public class CommonUtils {

    public static boolean runningOnLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
