/*
 * Turns the raw touch stream on this container into coarse gesture codes for one listener. Each
 * event goes first to a ScaleGestureDetector and then to a GestureDetector. The pinch callbacks
 * set the shared mScaling flag, and the scroll and fling callbacks read it so they stay silent
 * while two fingers are scaling. The layout consumes every event it receives. On the final up or
 * cancel it clears mScaling and reports GESTURE_UP after any tap or fling raised by that same
 * event. With no listener set, gestures are still detected but dropped.
 */
package com.syrino.ecs_c04.ui.meet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 视频窗口容器，把触摸手势转成onGesture(type, factor, x, y)：
 * 0 拖动(x,y为按下后的位移)，3 下一页，4 上一页，9 放大结束，10 缩小结束，11 缩放中(factor为本次缩放倍数)，
 * 13 单击(x,y为触点)，17 抬起
 */
public class GestureDetectorLayout extends ConstraintLayout {

    public interface OnGestureListener {
        void onGesture(int type, float factor, float x, float y);
    }

    public static final int GESTURE_MOVE = 0;
    public static final int GESTURE_NEXT_PAGE = 3;
    public static final int GESTURE_PREV_PAGE = 4;
    public static final int GESTURE_ZOOM_IN = 9;
    public static final int GESTURE_ZOOM_OUT = 10;
    public static final int GESTURE_ZOOMING = 11;
    public static final int GESTURE_TAP = 13;
    public static final int GESTURE_UP = 17;

    private static final float FLING_MIN_DISTANCE = 100.0f;

    private OnGestureListener mListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Running product of the per-frame scale factors since the current pinch began; onScaleBegin
     * resets it to 1.
     */
    private float mScaleFactor = 1.0f;
    /**
     * True from pinch start until the next up or cancel, so a finger left down after a pinch
     * produces no move or page events.
     */
    private boolean mScaling = false;

    public GestureDetectorLayout(Context context) {
        super(context);
        init(context);
    }

    public GestureDetectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureDetectorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                notifyGesture(GESTURE_TAP, 1.0f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 is the down event and can be null. The reported x and y are the total offset
                // from the touch-down point, not the per-frame distance.
                if (e1 == null || mScaling) return false;
                notifyGesture(GESTURE_MOVE, 1.0f, e2.getX() - e1.getX(), e2.getY() - e1.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || mScaling) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // A fling turns the page only when it is mostly horizontal and longer than
                // FLING_MIN_DISTANCE pixels. For example, dx = -150 with dy = 40 reports
                // GESTURE_NEXT_PAGE, while dx = 80 reports nothing.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > FLING_MIN_DISTANCE) {
                    notifyGesture(dx < 0 ? GESTURE_NEXT_PAGE : GESTURE_PREV_PAGE, 1.0f, e2.getX(), e2.getY());
                    return true;
                }
                return false;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mScaling = true;
                mScaleFactor = 1.0f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Accumulated rather than stored: frames of 1.1 and then 1.2 give 1.32, the total
                // since the pinch began.
                mScaleFactor *= detector.getScaleFactor();
                notifyGesture(GESTURE_ZOOMING, mScaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // The end type depends only on the accumulated factor, so a pinch that returns
                // exactly to 1.0 counts as zoom in.
                notifyGesture(mScaleFactor >= 1.0f ? GESTURE_ZOOM_IN : GESTURE_ZOOM_OUT, mScaleFactor,
                        detector.getFocusX(), detector.getFocusY());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first so mScaling is already set when the gesture detector
        // handles the same event.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // ACTION_CANCEL also ends the gesture, so the listener gets GESTURE_UP even when a
            // parent takes over the touch.
            mScaling = false;
            notifyGesture(GESTURE_UP, 1.0f, event.getX(), event.getY());
        }
        return true;
    }

    private void notifyGesture(int type, float factor, float x, float y) {
        if (mListener != null) {
            mListener.onGesture(type, factor, x, y);
        }
    }
}
