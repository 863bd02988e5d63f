/*
 * Draggable overlay window. The constructor inflates the layout and anchors it at the top-start,
 * at one third of the screen height. Its touch listener either drags the window or, when the
 * finger stays within the touch slop, performs a click that reports EVENT_CLICK to the handler.
 * show and hide add and remove the view; mShowing makes repeated calls do nothing. A drag before
 * show only changes mParams, and show then uses that position.
 */
package com.syrino.ecs_c04.ui.meet.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.syrino.ecs_c04_hlwft.R;

/**
 * 屏幕共享时显示在其他应用之上的悬浮窗(需要悬浮窗权限)，可拖动，点击时回调FloatingEventHandler
 */
public class FloatingView {

    public interface FloatingEventHandler {
        void onFloatingEvent(int event, int param);
    }

    /**
     * The only event code this view sends; its param is always 0.
     */
    public static final int EVENT_CLICK = 0;

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final View mView;
    private final FloatingEventHandler mHandler;
    private final int mTouchSlop;
    /**
     * Tracks whether mView is attached, since adding the same view to WindowManager twice throws.
     */
    private boolean mShowing = false;

    public FloatingView(Context context, FloatingEventHandler handler) {
        mHandler = handler;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = LayoutInflater.from(context).inflate(R.layout.layout_floating_view, null);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required for overlays from API 26; older versions use
        // TYPE_PHONE.
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key and input-method events go to the window underneath, while touches
        // on the view still arrive.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = 0;
        // Example: a screen 1920px tall gives a starting y of 640.
        mParams.y = context.getResources().getDisplayMetrics().heightPixels / 3;

        mView.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX, mDownY;
            private int mStartX, mStartY;
            private boolean mMoved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        // The start position is saved so that each move computes an absolute
                        // offset from the down point, without accumulated drift.
                        mStartX = mParams.x;
                        mStartY = mParams.y;
                        mMoved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - mDownX;
                        float dy = event.getRawY() - mDownY;
                        // Once past the slop, mMoved stays true and small deltas keep moving.
                        // Example: with a 24px slop, dx 10 moves nothing, while dx 30 jumps
                        // straight to startX + 30.
                        if (mMoved || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                            mMoved = true;
                            mParams.x = mStartX + (int) dx;
                            mParams.y = mStartY + (int) dy;
                            // Before show, only the params change; updating a view that is not
                            // attached would throw.
                            if (mShowing) mWindowManager.updateViewLayout(mView, mParams);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Clicks only when the slop was never crossed; ACTION_CANCEL and other
                        // actions fall through and return false.
                        if (!mMoved) v.performClick();
                        return true;
                }
                return false;
            }
        });
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.onFloatingEvent(EVENT_CLICK, 0);
            }
        });
    }

    public void show() {
        if (mShowing) return;
        // addView can throw when overlay permission is missing; mShowing then stays false.
        mWindowManager.addView(mView, mParams);
        mShowing = true;
    }

    public void hide() {
        if (!mShowing) return;
        // Requires the view to have been added; the mShowing guard ensures that.
        mWindowManager.removeView(mView);
        mShowing = false;
    }
}
