/*
 * Polls free storage through a self-reposting runnable on a main-looper handler. start resets the
 * state to enough and runs the first check at once. stop removes the pending run and drops the
 * callback.
 */
package com.syrino.sdk.media.memory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.msg.SdkMsgNotifyMemory;

import java.io.File;

/**
 * Checks the free space of the app's storage on the main thread every CHECK_INTERVAL_MILLIS while
 * started. Only a change between low and enough is reported.
 */
public class $$MemoryCheckerImpl implements MemoryChecker {

    /**
     * 低于此剩余空间（字节）视为不足
     */
    static final long MIN_FREE_BYTES = 100L * 1024 * 1024;
    static final long CHECK_INTERVAL_MILLIS = 10 * 1000;

    public static MemoryChecker getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        static MemoryChecker INSTANCE = new $$MemoryCheckerImpl();
    }

    Handler mHandler = new Handler(Looper.getMainLooper());
    Callback mCallback;
    /**
     * Last reported state; starting at true means a first check that finds enough space reports
     * nothing, while one that finds low space reports onLowMemory.
     */
    boolean isEnough = true;

    Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            boolean enough = checkEnough();
            if (enough != isEnough) {
                isEnough = enough;
                Logger.log("$$MemoryCheckerImpl memory enough " + enough);
                if (mCallback != null) {
                    if (enough) {
                        mCallback.onMemoryEnough(new SdkMsgNotifyMemory());
                    } else {
                        mCallback.onLowMemory(new SdkMsgNotifyMemory());
                    }
                }
            }
            // Reposts itself after every run, so checking continues until stop removes it.
            mHandler.postDelayed(this, CHECK_INTERVAL_MILLIS);
        }
    };

    $$MemoryCheckerImpl() {
    }

    @Override
    public void start(Callback callback) {
        // Stopping first keeps a second start from queueing a second chain of the same task.
        stop();
        mCallback = callback;
        isEnough = true;
        mHandler.post(mCheckTask);
    }

    @Override
    public void stop() {
        mHandler.removeCallbacks(mCheckTask);
        mCallback = null;
    }

    @Override
    public boolean checkEnough() {
        Context context = HYClient.getContext();
        // External app storage is checked first; getFilesDir is the fallback when external storage
        // is unavailable and the call returns null.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        StatFs statFs = new StatFs(dir.getPath());
        // Example: 99 MB free is below the 100 MiB (104857600 byte) threshold and counts as low.
        return statFs.getAvailableBytes() >= MIN_FREE_BYTES;
    }
}
