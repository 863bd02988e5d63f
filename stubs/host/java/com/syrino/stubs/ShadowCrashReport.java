package com.syrino.stubs;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly.crashreport.CrashReport) on the
 * Robolectric host: its crash-report service can't be had here (the library reads /proc and
 * sends reports to its servers from background threads), so initialisation does nothing.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {

    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
