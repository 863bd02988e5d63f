/*
 * Started service with no work of its own. Binding returns null, a start whose msg extra is close
 * stops it, and any other start falls back to the default Service result.
 */
package com.syrino.ecs_c04.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * 庭审期间保持运行的服务：MainActivity启动、停止它，离开庭审时收到msg=close后自行停止
 */
public class PlayCourtService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "close".equals(intent.getStringExtra("msg"))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
