/*
 * Service that owns a FloatingView, created in onCreate, and shows or hides it according to the
 * action string extra of each start intent. Actions other than show or hide are ignored, and the
 * view is hidden on destroy. When the view reports a floating event, the service starts
 * MeetLiveActivity with restore set to true, whatever the event and param values are.
 */
package com.syrino.ecs_c04.ui.meet;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.syrino.ecs_c04.ui.meet.view.FloatingView;
import com.syrino.sdk.logger.Logger;

public class FloatingService extends Service implements FloatingView.FloatingEventHandler {

    public static final String ACTION = "action";
    public static final String SHOW = "show";
    public static final String HIDE = "hide";
    public static final String TAG = "FloatingService";

    private FloatingView mFloatingView;

    @Override
    public void onCreate() {
        super.onCreate();
        mFloatingView = new FloatingView(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.debug("AHT", "FloatingService onDestroy()");
        super.onDestroy();
        mFloatingView.hide();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("AHT", "FloatingService onStartCommand()");
        // A null intent from a system restart leaves the view as it was.
        if (null != intent) {
            String action = intent.getStringExtra(ACTION);
            if (SHOW.equals(action)) {
                mFloatingView.show();
            } else if (HIDE.equals(action)) {
                mFloatingView.hide();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onFloatingEvent(int event, int param) {
        Log.d(TAG, "FloatingService onFloatingEvent() " + "event " + event + " ,param " + param);
        Intent i = new Intent();
        i.putExtra("restore",true);
        // NEW_TASK is required because the activity is started from a service context, not from an
        // activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(getApplicationContext(), MeetLiveActivity.class);
        startActivity(i);
    }
}
