/*
 * Sends each log line to Android logcat and to a file printer, at the chosen level and tag. It can
 * also install a process-wide uncaught-exception handler that logs the crash, tells an optional
 * callback and then passes the exception to the earlier default handler.
 */
package com.syrino.sdk.logger;

import android.util.Log;

/**
 * SDK日志：写到logcat，并按tag写入日志文件(PrintToFile)
 */
public class Logger {

    public static final String TAG = "MBESdk";

    public interface RuntimeExceptionCallback {
        /**
         * 未捕获的运行时异常，在进程按默认方式处理之前调用
         */
        void onRuntimeException(Thread thread, Throwable throwable);
    }

    private static final PrintIntf sFilePrinter = new PrintToFile();
    private static RuntimeExceptionCallback sRuntimeExceptionCallback;
    private static boolean sHandlerSet;

    public static void log(String content) {
        print(Log.INFO, TAG, content);
    }

    public static void debug(String content) {
        print(Log.DEBUG, TAG, content);
    }

    public static void debug(String tag, String content) {
        print(Log.DEBUG, tag, content);
    }

    public static void err(String content) {
        print(Log.ERROR, TAG, content);
    }

    public static void err(String tag, String content) {
        print(Log.ERROR, tag, content);
    }

    static void print(int level, String tag, String content) {
        // String.valueOf turns a null content into the text "null", so neither printer ever
        // receives null.
        Log.println(level, tag, String.valueOf(content));
        sFilePrinter.print(level, tag, String.valueOf(content));
    }

    public static void setRuntimeExceptionCallback(RuntimeExceptionCallback callback) {
        sRuntimeExceptionCallback = callback;
    }

    /**
     * 记录未捕获异常并通知RuntimeExceptionCallback，然后交给原来的处理者
     */
    public static synchronized void setToThreadDefaultHandler() {
        // The flag makes installation happen once; a second call would otherwise wrap this handler
        // in another one and log each crash twice.
        if (sHandlerSet) {
            return;
        }
        sHandlerSet = true;
        // The earlier handler is read before it is replaced, so each exception still reaches it
        // after logging.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                err("uncaught in " + t.getName() + ": " + Log.getStackTraceString(e));
                // Read once into a local, so a concurrent setRuntimeExceptionCallback(null) cannot
                // clear it between the check and the call.
                RuntimeExceptionCallback callback = sRuntimeExceptionCallback;
                if (callback != null) {
                    callback.onRuntimeException(t, e);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
