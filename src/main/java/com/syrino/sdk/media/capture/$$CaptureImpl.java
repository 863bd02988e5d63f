/*
 * Wraps the capture engine singleton behind the Capture interface and adds behaviour of its own. A
 * start while already capturing only swaps the preview. A stop can be delayed on a main-looper
 * timer that any start or stop cancels. The preview is detached for background and reattached in
 * front, and capture orientation can track screen rotation through an OrientationEventListener.
 * Snapshots call the native layer directly and report through the callback before returning.
 */
package com.syrino.sdk.media.capture;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.TextureView;

import com.syrino.cmf.JniIntf;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureRsp;

import java.lang.reflect.Proxy;

/**
 * Capture facade. Local capture control goes straight to $$HYCaptureImpl; start, stop and
 * media-info requests, which talk to the server, each go through a fresh one-shot $$CaptureProxy.
 */
public class $$CaptureImpl implements Capture {

    /**
     * Capture ID and domain the server gave in the last successful start reply (54207); -1 when no
     * server capture is held.
     */
    static int nCaptureID = -1;
    /**
     * Static like nCaptureID, so both are shared by every instance of this class.
     */
    static String strCaptureDomainCode;

    /**
     * 延迟停止采集的时长（毫秒）
     */
    static final long STOP_DELAY_MILLIS = 3000;

    public static Capture get() {
        return Holder.INSTANCE;
    }

    /**
     * Lazy holder: the JVM creates INSTANCE when Holder is first loaded, which is on the first
     * get(), and class initialisation makes that creation happen once.
     */
    static class Holder {
        static Capture INSTANCE = new $$CaptureImpl();
    }

    /**
     * Bound to the main looper, so the delayed stop runs on the main thread whichever thread
     * posted it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a delayed stop is pending; stopTimer and the runnable itself reset it.
     */
    Runnable mDelayedStop;

    /**
     * Stays NotCheck until setCaptureOrientationFollowScreen is called; a null mode passed there
     * also maps to NotCheck.
     */
    HYCapture.CheckMode mFollowScreenMode = HYCapture.CheckMode.NotCheck;
    OrientationEventListener mOrientationListener;

    /**
     * Preview kept while the app is in the background, restored by onCaptureFront.
     */
    TextureView mBackgroundPreview;

    $$CaptureImpl() {
    }

    /**
     * Each call builds a new proxy, since a proxy ends its messaging after one operation.
     */
    Capture proxy() {
        // The cast holds because the dynamic proxy implements Capture; every interface call on it
        // goes to the invoke method of a $$CaptureProxy built with this facade.
        return (Capture) Proxy.newProxyInstance(Capture.class.getClassLoader(),
                new Class[]{Capture.class}, new $$CaptureProxy(this));
    }

    @Override
    public boolean isCapturing() {
        return core().isCapturing();
    }

    @Override
    public HYCapture core() {
        return $$HYCaptureImpl.get();
    }

    @Override
    public void requestMediaInfo(MediaInfoCallback callback) {
        proxy().requestMediaInfo(callback);
    }

    @Override
    public boolean isCaptureVideoOn() {
        return core().isCaptureVideoOn();
    }

    @Override
    public boolean isCaptureAudioOn() {
        return core().isCaptureAudioOn();
    }

    @Override
    public boolean isTorchOn() {
        return core().isTorchOn();
    }

    @Override
    public boolean toggleCaptureVideo() {
        return core().toggleCaptureVideo();
    }

    @Override
    public boolean toggleCaptureAudio() {
        return core().toggleCaptureAudio();
    }

    @Override
    public boolean toggleTorchOn() {
        return core().toggleTorchOn();
    }

    @Override
    public Capture setCaptureVideoOn(boolean on) {
        core().setCaptureVideoOn(on);
        return this;
    }

    @Override
    public Capture setCaptureAudioOn(boolean on) {
        core().setCaptureAudioOn(on);
        return this;
    }

    @Override
    public Capture setTorchOn(boolean on) {
        core().setTorchOn(on);
        return this;
    }

    @Override
    public Capture toggleInnerCamera() {
        core().toggleInnerCamera();
        return this;
    }

    @Override
    public TextureView getPreviewWindow() {
        return core().getPreviewWindow();
    }

    @Override
    public TextureView getOtherPreviewWindow() {
        return core().getOtherPreviewWindow();
    }

    @Override
    public HYCapture.Camera getCurrentCameraIndex() {
        return core().getCurrentCameraIndex();
    }

    @Override
    public Capture setCameraIndex(HYCapture.Camera index) {
        core().setCameraIndex(index);
        return this;
    }

    @Override
    public HYCapture.CaptureOrientation getCaptureOrientation() {
        return core().getCaptureOrientation();
    }

    @Override
    public Capture setCaptureOrientation(HYCapture.CaptureOrientation orientation) {
        core().setCaptureOrientation(orientation);
        return this;
    }

    /**
     * Read by the native camera on its next start.
     */
    @Override
    public void setCameraConferenceMode(HYCapture.CameraConferenceMode mode) {
        JniIntf.setCameraConferenceMode(mode.value());
    }

    @Override
    public Capture setPreviewWindow(TextureView previewWindow) {
        core().setPreviewWindow(previewWindow);
        return this;
    }

    @Override
    public Capture setOtherPreviewWindow(TextureView previewWindow) {
        core().setOtherPreviewWindow(previewWindow);
        return this;
    }

    @Override
    public Capture requestUsbCamera() {
        core().requestUsbCamera();
        return this;
    }

    /**
     * The callback hears the path when the engine takes the snapshot, an error otherwise.
     */
    @Override
    public Capture snapShotCapture(String path, SdkCallback<String> callback) {
        // Both conditions fail at once with code -1 and reply ID -1, without touching the native
        // layer.
        if (!isCapturing() || TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onError(new SdkCallback.ErrorInfo(-1, "Not Capturing Or Empty Path", -1));
            }
            return this;
        }
        // Runs synchronously; a negative return is treated as failure and passed on as the error
        // code, and zero or more counts as success.
        int iRet = JniIntf.CaptureSnapShot(path);
        if (callback != null) {
            if (iRet < 0) {
                callback.onError(new SdkCallback.ErrorInfo(iRet, "Capture SnapShot Failed", -1));
            } else {
                callback.onSuccess(path);
            }
        }
        return this;
    }

    /**
     * Capture goes on without a local preview while the app is in the background.
     */
    @Override
    public void onCaptureBackground() {
        // Only a capture that has a preview is detached; with no capture or no preview,
        // mBackgroundPreview keeps its earlier value.
        if (isCapturing() && core().getPreviewWindow() != null) {
            mBackgroundPreview = core().getPreviewWindow();
            core().setPreviewWindow(null);
        }
    }

    @Override
    public void onCaptureFront() {
        if (mBackgroundPreview != null) {
            // If capture stopped while in the background, the saved preview is only forgotten, not
            // reattached.
            if (isCapturing()) {
                core().setPreviewWindow(mBackgroundPreview);
            }
            mBackgroundPreview = null;
        }
    }

    @Override
    public Capture setCaptureVideoScaleType(SdkBaseParams.VideoScaleType videoScaleType) {
        core().setCaptureVideoScaleType(videoScaleType);
        return this;
    }

    @Override
    public SdkBaseParams.VideoScaleType getCaptureVideoScaleType() {
        return core().getCaptureVideoScaleType();
    }

    /**
     * Sets the capture orientation from the screen now. In Check mode it keeps following the screen
     * as it rotates, and the callback hears each orientation set.
     */
    @Override
    public Capture setCaptureOrientationFollowScreen(HYCapture.CheckMode checkMode, final SdkCallback<String> callback) {
        // A null mode is stored as NotCheck, so getCaptureOrientationFollowScreenMode never
        // returns null.
        mFollowScreenMode = checkMode == null ? HYCapture.CheckMode.NotCheck : checkMode;
        // Any listener from an earlier call is disabled first, so at most one listener follows the
        // screen at a time.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        // Applies once now in either mode; in NotCheck mode this is the only update.
        followScreen(callback);
        if (mFollowScreenMode == HYCapture.CheckMode.Check) {
            mOrientationListener = new OrientationEventListener(HYClient.getContext()) {
                // Initialised when the listener is created, so the first callback fires only when
                // rotation changes the orientation from what followScreen just set.
                HYCapture.CaptureOrientation mLast = getCaptureOrientation();

                @Override
                public void onOrientationChanged(int orientation) {
                    // Runs on every sensor change, but the callback hears only when the resulting
                    // orientation differs from the last one reported.
                    followScreen(null);
                    if (getCaptureOrientation() != mLast) {
                        mLast = getCaptureOrientation();
                        if (callback != null) {
                            callback.onSuccess(mLast.name());
                        }
                    }
                }
            };
            // On a device that cannot detect orientation, the listener is kept but never enabled,
            // so only the initial orientation is applied.
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            }
        }
        return this;
    }

    void followScreen(SdkCallback<String> callback) {
        // Does nothing while not capturing, so a follow request made before start leaves the
        // orientation unchanged and sends no callback.
        if (isCapturing()) {
            core().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_AUTO);
            if (callback != null) {
                callback.onSuccess(getCaptureOrientation().name());
            }
        }
    }

    @Override
    public HYCapture.CheckMode getCaptureOrientationFollowScreenMode() {
        return mFollowScreenMode;
    }

    /**
     * A start while capturing only takes the new preview and reports onRepeatCapture.
     */
    @Override
    public void startCapture(Params params, Callback callback) {
        // Cancelling first means a start within STOP_DELAY_MILLIS of stopCaptureDelay keeps the
        // running capture instead of stopping it.
        stopTimer();
        if (isCapturing()) {
            Logger.log("$$CaptureImpl startCapture repeat");
            // Null params or a null preview leave the current preview in place.
            if (params != null && params.mPreview != null) {
                core().setPreviewWindow(params.mPreview);
            }
            if (callback != null) {
                callback.onRepeatCapture();
            }
            return;
        }
        proxy().startCapture(params, callback);
    }

    /**
     * Local capture stops at once; the server is then told through the proxy, whose reply reaches
     * the callback.
     */
    @Override
    public void stopCapture(SdkCallback<CStopMobileCaptureRsp> callback) {
        // An explicit stop also discards any pending delayed stop, so it cannot run again later.
        stopTimer();
        core().stopCapture();
        proxy().stopCapture(callback);
    }

    @Override
    public Capture switchCaptureConfig(HYCapture.Config config) {
        core().switchCaptureConfig(config);
        return this;
    }

    /**
     * Null when not capturing.
     */
    @Override
    public HYCapture.Config getCapturingConfig() {
        // The cast relies on core() returning the $$HYCaptureImpl singleton.
        return isCapturing() ? (($$HYCaptureImpl) core()).mConfig : null;
    }

    /**
     * Cancels a pending stopCaptureDelay.
     */
    @Override
    public void stopTimer() {
        if (mDelayedStop != null) {
            mHandler.removeCallbacks(mDelayedStop);
            mDelayedStop = null;
        }
    }

    /**
     * Stops capture after STOP_DELAY_MILLIS unless a start or stopTimer comes first.
     */
    @Override
    public void stopCaptureDelay(final SdkCallback<CStopMobileCaptureRsp> callback) {
        stopTimer();
        mDelayedStop = new Runnable() {
            @Override
            public void run() {
                // Cleared before stopping, because stopCapture calls stopTimer, which would
                // otherwise try to remove this runnable while it is already running.
                mDelayedStop = null;
                stopCapture(callback);
            }
        };
        // Example: stopCaptureDelay at t=0 followed by startCapture at t=2000 ms cancels the stop;
        // with no start, stopCapture runs at t=3000 ms on the main thread.
        mHandler.postDelayed(mDelayedStop, STOP_DELAY_MILLIS);
    }
}
