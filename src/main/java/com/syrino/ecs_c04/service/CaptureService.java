/*
 * Android service that makes itself foreground when created and passes the front or background
 * capture state to the HYClient capture component. On API 26 and later, onCreate posts a
 * high-importance notification on the NFCService channel. Each start intent's isBackgropund
 * boolean extra, false by default, selects onCaptureBackground or onCaptureFront. Binding is not
 * offered, because onBind returns null.
 */
package com.syrino.ecs_c04.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;

public class CaptureService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        startNotificationForeground();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can pass when it restarts the service, leaves the
        // capture state unchanged.
        if (intent != null) {
            boolean isBack = intent.getBooleanExtra("isBackgropund", false);
            if (isBack) {
                HYClient.getHYCapture().onCaptureBackground();
            } else {
                HYClient.getHYCapture().onCaptureFront();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startNotificationForeground() {
        // Below Android O, no notification is shown and startForeground is never called, so the
        // service is not made foreground there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel id must match the setChannelId value below, or the notification has no
            // valid channel.
            notificationChannel = new NotificationChannel("NFCService", "后台采集中...", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setDescription("bottombar notification");
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The same mipmap serves as the small icon by resource id and as the large icon, which
            // needs a decoded Bitmap.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_zhiyun);
            Notification notification = new Notification.Builder(this)
                    .setChannelId("NFCService").setAutoCancel(false)
                    .setContentTitle("后台采集中...")
                    .setContentText("运行中...")
                    .setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_logo_zhiyun)
                    .setLargeIcon(bitmap).build();
            // Uses notification id 1, since startForeground rejects an id of zero.
            startForeground(1, notification);
        }
    }
}
