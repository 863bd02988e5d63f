package com.syrino.stubs;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the X5 engine set-up of the Tencent TBS SDK (com.tencent.smtt.sdk.QbSdk) on the
 * Robolectric host: the X5 core is downloaded from Tencent's servers and is native code, neither
 * of which can be had here. Set-up reports at once that the core is ready and that X5 is not
 * used, so the TBS WebView falls back to the system WebView as it does on a device without X5.
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
