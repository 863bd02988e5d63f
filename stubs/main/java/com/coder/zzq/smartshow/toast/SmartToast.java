// Stand-in for SmartShow (com.coder.zzq.smartshow): shows a short toast from any thread.
package com.coder.zzq.smartshow.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.coder.zzq.smartshow.core.SmartShow;

public final class SmartToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SmartToast() {
    }

    public static void show(CharSequence msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(SmartShow.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> show(msg));
        }
    }
}
