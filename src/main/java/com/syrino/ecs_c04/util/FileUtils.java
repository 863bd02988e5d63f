/*
 * File helpers that log IO failures instead of throwing them. They copy a bundled asset to private
 * storage, download an image over HTTP, and write a bitmap as JPEG.
 */
package com.syrino.ecs_c04.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 把 assets 中的文件复制到应用私有目录（已存在则不再复制），返回复制后的路径。
     * 缺少该文件时只记录日志，返回的路径上没有文件。
     */
    public static String getModelFilePath(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // An existing file is reused as is, so a changed asset is not copied again until the old
        // file is removed.
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                Log.e(TAG, "copy asset " + name + " failed: " + e);
                // Removing the partial copy lets the next call retry instead of reusing a
                // truncated file.
                file.delete();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 下载网络图片，失败返回 null
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream returns null for data that is not an image, so a non-image response
                // also yields null.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.e(TAG, "download " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 把图片以 jpg 保存到 dir/name
     */
    public static void saveBitmapToSd(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) return;
        File folder = new File(dir);
        // If the folder cannot be created, opening the stream fails and the error is only logged.
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            // Quality 100 is the highest JPEG setting; an existing file with that name is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save " + name + " failed: " + e);
        }
    }
}
