// Stand-in for the zip library com.leo618.zip: zips a file or folder and reports on the main thread.
package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipManager {

    private static final String TAG = "ZipManager";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean debug;

    private ZipManager() {
    }

    public static void debug(boolean on) {
        debug = on;
    }

    /**
     * Zips targetPath (a file, or a folder with everything under it) into destinationFilePath.
     * The work runs on the calling thread; the callbacks are posted to the main thread.
     */
    public static void zip(String targetPath, String destinationFilePath, IZipCallback callback) {
        MAIN.post(callback::onStart);
        File target = new File(targetPath);
        File destination = new File(destinationFilePath);
        boolean success = false;
        try {
            if (!target.exists()) {
                throw new IOException(targetPath + " does not exist");
            }
            List<File> files = new ArrayList<>();
            collect(target, destination, files);
            long total = 0;
            for (File file : files) {
                total += file.length();
            }
            File parent = destination.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            String base = target.isDirectory() ? target.getAbsolutePath() : target.getAbsoluteFile().getParent();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destination))) {
                for (File file : files) {
                    out.putNextEntry(new ZipEntry(file.getAbsolutePath().substring(base.length() + 1)));
                    try (InputStream in = new FileInputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            int percent = total > 0 ? (int) (done * 100 / total) : 100;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                MAIN.post(() -> callback.onProgress(percent));
                            }
                        }
                    }
                    out.closeEntry();
                }
            }
            success = true;
        } catch (IOException e) {
            destination.delete();
            if (debug) {
                Log.e(TAG, "zip " + targetPath + " failed", e);
            }
        }
        if (debug) {
            Log.d(TAG, "zip " + targetPath + " -> " + destinationFilePath + ": " + success);
        }
        boolean result = success;
        MAIN.post(() -> callback.onFinish(result));
    }

    /** Every file under the target, without the zip being written. */
    private static void collect(File file, File destination, List<File> files) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, destination, files);
                }
            }
        } else if (file.isFile() && !file.equals(destination)) {
            files.add(file);
        }
    }
}
