// Stand-in for AppUpdate (com.azhon.appupdate): shows the update dialog and downloads the new APK.
package com.azhon.appupdate.manager;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL = "appUpdate";
    private static final int NOTIFY_ID = 0x55AA;
    private static DownloadManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String apkName = "update.apk";
    private String apkUrl;
    private int apkVersionCode = Integer.MAX_VALUE;
    private int smallIcon;
    private String apkDescription = "";
    private UpdateConfiguration configuration = new UpdateConfiguration();

    private boolean downloading;
    private File apk;
    private ProgressBar progressBar;
    private Button upgrade;

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        instance.context = context;
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** Offers the update when the new APK's version code is above the installed one. */
    public void download() {
        if (apkUrl == null || apkUrl.isEmpty()) {
            log("no APK url");
            return;
        }
        if (apkVersionCode <= installedVersionCode()) {
            log("installed version is current");
            return;
        }
        if (downloading) {
            return;
        }
        apk = null;
        showDialog();
    }

    private long installedVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            return 0;
        }
    }

    private void showDialog() {
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * dp);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad);
        if (configuration.getDialogImage() != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(configuration.getDialogImage());
            image.setAdjustViewBounds(true);
            box.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView title = new TextView(context);
        title.setText("发现新版本");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(title);
        TextView description = new TextView(context);
        description.setText(apkDescription);
        description.setTextColor(Color.DKGRAY);
        description.setPadding(0, pad / 2, 0, pad / 2);
        box.addView(description);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(android.R.id.progress);
        progressBar.setMax(100);
        progressBar.setProgressTintList(ColorStateList.valueOf(configuration.getDialogProgressBarColor()));
        progressBar.setVisibility(View.GONE);
        box.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        upgrade = new Button(context);
        upgrade.setId(android.R.id.button1);
        upgrade.setText("升级");
        upgrade.setBackgroundColor(configuration.getDialogButtonColor());
        upgrade.setTextColor(configuration.getDialogButtonTextColor());
        upgrade.setOnClickListener(v -> onUpgrade(dialog));
        box.addView(upgrade, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!configuration.isForcedUpgrade()) {
            Button cancel = new Button(context);
            cancel.setId(android.R.id.button2);
            cancel.setText("取消");
            cancel.setOnClickListener(v -> {
                click(OnButtonClickListener.CANCEL);
                dialog.dismiss();
            });
            box.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(box);
        dialog.setCancelable(!configuration.isForcedUpgrade());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void click(int id) {
        if (configuration.getButtonClickListener() != null) {
            configuration.getButtonClickListener().onButtonClick(id);
        }
    }

    /** A forced update keeps the dialog with its progress; any other goes on in the background. */
    private void onUpgrade(Dialog dialog) {
        click(OnButtonClickListener.UPGRADE);
        if (apk != null) {
            install();
            return;
        }
        if (downloading) {
            return;
        }
        if (configuration.isForcedUpgrade()) {
            upgrade.setEnabled(false);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            dialog.dismiss();
            if (configuration.isShowBgdToast()) {
                Toast.makeText(context, "正在后台下载新版本…", Toast.LENGTH_SHORT).show();
            }
        }
        startDownload();
    }

    private void startDownload() {
        downloading = true;
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File target = new File(dir, apkName);
        String url = apkUrl;
        OnDownloadListener listener = configuration.getOnDownloadListener();
        if (listener != null) {
            listener.start();
        }
        notifyProgress(0);
        log("download " + url + " to " + target);
        // The download runs on a plain thread started here, which posts its progress, result and
        // error back through the main-looper handler; AppUpdate itself runs the download in its
        // DownloadService, and this stub never starts a service.
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                int max = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int progress = 0;
                    long lastPercent = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        progress += read;
                        long percent = max > 0 ? progress * 100L / max : progress / 8192;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            int done = progress;
                            main.post(() -> onDownloading(max, done));
                        }
                    }
                }
                main.post(() -> onDone(target));
            } catch (Exception e) {
                target.delete();
                main.post(() -> onError(e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, TAG).start();
    }

    private void onDownloading(int max, int progress) {
        int percent = max > 0 ? (int) (progress * 100L / max) : 0;
        progressBar.setProgress(percent);
        notifyProgress(percent);
        if (configuration.getOnDownloadListener() != null) {
            configuration.getOnDownloadListener().downloading(max, progress);
        }
    }

    private void onDone(File file) {
        downloading = false;
        apk = file;
        log("downloaded " + file);
        notifyProgress(-1);
        progressBar.setProgress(100);
        upgrade.setText("安装");
        upgrade.setEnabled(true);
        if (configuration.getOnDownloadListener() != null) {
            configuration.getOnDownloadListener().done(file);
        }
        if (configuration.isJumpInstallPage()) {
            install();
        }
    }

    private void onError(Exception e) {
        downloading = false;
        log("download failed: " + e);
        notifyProgress(-1);
        progressBar.setVisibility(View.GONE);
        upgrade.setEnabled(true);
        if (configuration.getOnDownloadListener() != null) {
            configuration.getOnDownloadListener().error(e);
        }
    }

    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** Progress in the notification shade; a negative percent removes it. */
    private void notifyProgress(int percent) {
        if (!configuration.isShowNotification() || smallIcon == 0) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (percent < 0) {
            manager.cancel(NOTIFY_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(smallIcon)
                .setContentTitle("正在下载新版本")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .build());
    }

    private void log(String message) {
        if (configuration.isEnableLog()) {
            Log.d(TAG, message);
        }
    }
}
