/*
 * Appends timestamped log lines to a per-tag file. The file sits under a log directory in
 * app-specific external storage when it is mounted, and in internal files storage otherwise. Each
 * print resolves its target through getLoggerFile, which rotates among mbe.log, mbe_1.log and
 * mbe_2.log once the active file reaches the size limit. Nothing is written while HYClient has no
 * context.
 */
package com.syrino.sdk.logger;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.syrino.sdk.HYClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintToFile implements PrintIntf {

    /**
     * Size threshold in bytes (10,000,000) at which the active mbe.log is rotated.
     */
    final static long LIMIT_FILE_SIZE = 10 * 1000 * 1000;
    final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");

    @Override
    public void print(int level, String tag, String content) {
        String prefix = sdf.format(new Date()) + "  "
                + System.currentTimeMillis()
                + "  ";
        Context context = HYClient.getContext();
        if (context == null) {
            return;
        }
        File file = getLoggerFile(tag);
        try {
            if (!file.exists())
                file.createNewFile();
            if (!file.exists())
                return;
            // The file is opened in append mode and closed after every line.
            FileWriter writer = new FileWriter(file, true);
            writer.write(prefix);
            writer.write(content);
            writer.write("\n");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Log.e(Logger.TAG, "create " + file.getPath() + " error");
        }
    }

    File getLoggerFile(String tag) {
        Context context = HYClient.getContext();
        String dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir("mbe").getAbsolutePath() : context.getFilesDir().getAbsolutePath();
        dir += File.separator + "log";
        File dirFile = new File(dir, tag);
        dirFile.mkdirs();
        File mbeLog = new File(dirFile, "mbe.log");
        File mbe1Log = new File(dirFile, "mbe_1.log");
        File mbe2Log = new File(dirFile, "mbe_2.log");
        if (!mbeLog.exists()) {
            return mbeLog;
        }

        if (mbeLog.length() < LIMIT_FILE_SIZE) {
            return mbeLog;
        }

        // mbe.log is full and mbe_1.log is absent or below the limit, so the two are swapped
        // through the temporary mbe_x.log. Writing then resumes into the old mbe_1 contents, and
        // the full file becomes mbe_1.log.
        if (!mbe1Log.exists() || mbe1Log.length() < LIMIT_FILE_SIZE) {
            mbeLog.renameTo(new File(dirFile, "mbe_x.log"));
            mbe1Log.renameTo(new File(dirFile, "mbe.log"));
            new File(dirFile, "mbe_x.log").renameTo(new File(dirFile, "mbe_1.log"));
            new File(dirFile, "mbe_x.log").delete();
            return new File(dirFile, "mbe.log");
        }

        if (!mbe2Log.exists() || mbe2Log.length() < LIMIT_FILE_SIZE) {
            mbeLog.renameTo(new File(dirFile, "mbe_x.log"));
            mbe2Log.renameTo(new File(dirFile, "mbe.log"));
            new File(dirFile, "mbe_x.log").renameTo(new File(dirFile, "mbe_2.log"));
            new File(dirFile, "mbe_x.log").delete();
            return new File(dirFile, "mbe.log");
        }

        // All three files are full, so mbe_1.log is dropped, mbe_2.log takes its name and the full
        // mbe.log becomes mbe_2.log. A fresh mbe.log is created on the next print.
        mbe1Log.delete();
        mbe2Log.renameTo(mbe1Log);
        mbeLog.renameTo(mbe2Log);
        return new File(dirFile, "mbe.log");
    }
}
