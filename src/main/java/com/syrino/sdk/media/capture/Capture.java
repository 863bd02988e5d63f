/*
 * Defines the public capture contract of the SDK: starting and stopping a mobile capture session,
 * toggling video, audio and torch, picking cameras, preview views and orientation, and taking
 * snapshots. Callers build a Params object, which starts from the capture config held in the SDK
 * options and carries the user token id as its session id. They pass it with a Callback to
 * startCapture. Callback gathers the start response, capture status messages and a repeat-capture
 * notice in one object, and core() returns the lower-level HYCapture.
 */
package com.syrino.sdk.media.capture;

import android.media.projection.MediaProjection;
import android.text.TextUtils;
import android.view.TextureView;

import com.syrino.cmf.sdp.SdpMsgGetCaptureParameterRsp;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureRsp;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureRsp;

public interface Capture {

    boolean isCapturing();

    HYCapture core();

    /**
     * Reports the capture parameter response through MediaInfoCallback instead of returning it.
     */
    void requestMediaInfo(MediaInfoCallback callback);

    boolean isCaptureVideoOn();

    boolean isCaptureAudioOn();

    boolean isTorchOn();

    /**
     * The toggles return a boolean, while the set methods below return this Capture so calls can
     * be chained.
     */
    boolean toggleCaptureVideo();

    boolean toggleCaptureAudio();

    boolean toggleTorchOn();

    Capture setCaptureVideoOn(boolean on);

    Capture setCaptureAudioOn(boolean on);

    Capture setTorchOn(boolean on);

    Capture toggleInnerCamera();

    TextureView getPreviewWindow();

    TextureView getOtherPreviewWindow();

    HYCapture.Camera getCurrentCameraIndex();

    Capture setCameraIndex(HYCapture.Camera index);

    HYCapture.CaptureOrientation getCaptureOrientation();

    Capture setCaptureOrientation(HYCapture.CaptureOrientation orientation);

    void setCameraConferenceMode(HYCapture.CameraConferenceMode mode);

    Capture setPreviewWindow(TextureView previewWindow);

    Capture setOtherPreviewWindow(TextureView previewWindow);

    Capture requestUsbCamera();

    Capture snapShotCapture(String path, SdkCallback<String> callback);

    void onCaptureBackground();

    void onCaptureFront();

    Capture setCaptureVideoScaleType(SdkBaseParams.VideoScaleType videoScaleType);

    SdkBaseParams.VideoScaleType getCaptureVideoScaleType();

    /**
     * checkMode decides whether capture orientation follows the screen, and
     * getCaptureOrientationFollowScreenMode reads the current choice back.
     */
    Capture setCaptureOrientationFollowScreen(HYCapture.CheckMode checkMode, SdkCallback<String> callback);

    HYCapture.CheckMode getCaptureOrientationFollowScreenMode();

    /**
     * Outside this package or a subclass, params can only come from Params.get(), because the
     * Params constructor is protected. The callback receives the start response through
     * SdkCallback and status messages through HYCapture.StatusCallback.
     */
    void startCapture(Capture.Params params, final Capture.Callback callback);

    void stopCapture(SdkCallback<CStopMobileCaptureRsp> callback);

    Capture switchCaptureConfig(HYCapture.Config config);

    HYCapture.Config getCapturingConfig();

    void stopTimer();

    void stopCaptureDelay(SdkCallback<CStopMobileCaptureRsp> callback);

    /**
     * One object serves three channels: the SdkCallback result of the start request,
     * HYCapture.StatusCallback status messages for the running capture, and onRepeatCapture, which
     * every subclass must implement.
     */
    abstract class Callback implements SdkCallback<CStartMobileCaptureRsp>,
            HYCapture.StatusCallback {

        public abstract void onRepeatCapture();
    }

    class Params {
        /**
         * Seeds the builder from the configured capture config in the SDK options and stamps it
         * with the current user's token id as capture session id. HYClient options must therefore
         * be ready before any Params is built, and the setters below write into that same config
         * object.
         */
        protected Params() {
            mCaptureConfig = HYClient.getSdkOptions().Capture().getSettedConfig();
            mCaptureConfig.setCaptuerSessionId(HYClient.getSdkOptions().User()
                    .getUserTokenId());
        }

        public static Params get() {
            return new Params();
        }


        /**
         * Held on Params itself rather than written into the capture config, as are strTrunk,
         * isMeet, meetId and the two preview views.
         */
        boolean mEnableServerRecord;

        HYCapture.Config mCaptureConfig;
        String strTrunk = "AndroidMBE Auto Fill";
        boolean isMeet = false;
        int meetId = 0;
        TextureView mPreview, mOtherPreview;

        public Params setTrunkMessage(String strTrunk) {
            this.strTrunk = strTrunk;
            return this;
        }

        public Params setRecordPath(String path) {
            mCaptureConfig.setVideoRecordPath(path);
            return this;
        }

        public Params setVirtualBackgroundPath(String path) {
            mCaptureConfig.setVirtualBackgroundPath(path);
            return this;
        }

        public Params setAudioOn(boolean isOn) {
            mCaptureConfig.setCaptureAudioOn(isOn);
            return this;
        }

        /**
         * The config stores this flag as an int: true becomes 1, false becomes 0.
         */
        public Params setAudioAmplitude(boolean isEnable) {
            mCaptureConfig.setEnableAudioAmplitude(isEnable ? 1 : 0);
            return this;
        }

        public Params setWaitRecordId(boolean wait) {
            mCaptureConfig.setWaitRecordId(wait);
            return this;
        }

        public Params setVideoOn(boolean isOn) {
            mCaptureConfig.setCaptureVideoOn(isOn);
            return this;
        }

        public Params setOpenSession(boolean isON) {
            mCaptureConfig.setOpenSession(isON);
            return this;
        }

        public boolean isOpenSession() {
            return mCaptureConfig.isOpenSession();
        }


        public Params setPreviewOnly(boolean isPreviewOnly) {
            mCaptureConfig.setPreviewOnly(isPreviewOnly);
            return this;
        }
        public Params setOpenRecordLocal(boolean openRecordLocal) {
            mCaptureConfig.setOpenRecordLocal(openRecordLocal);
            return this;
        }

        public Params setEnableServerRecord(boolean enableServerRecord) {
            mEnableServerRecord = enableServerRecord;
            return this;
        }

        public Params setPreview(TextureView preview) {
            mPreview = preview;
            return this;
        }

        public Params setOtherPreview(TextureView preview) {
            mOtherPreview = preview;
            return this;
        }

        public Params setCaptureOrientation(HYCapture.CaptureOrientation orientation) {
            // A null orientation falls back to SCREEN_ORIENTATION_AUTO, so the config never
            // receives null from this method.
            orientation = orientation == null ? HYCapture.CaptureOrientation.SCREEN_ORIENTATION_AUTO : orientation;
            mCaptureConfig.setCaptureOrientation(orientation);
            return this;
        }

        protected Params setMediaAddress(String ip, int port) {
            mCaptureConfig.setPublishAddress(ip, port);
            return this;
        }

        /**
         * Only the IP is checked. An address with a non-empty IP counts as ready even when its
         * port is 0, while a null or empty IP does not.
         */
        protected boolean isMediaAddressReady() {
            return !TextUtils.isEmpty(mCaptureConfig.mPublishIP);
        }

        public Params setCaptureVideoScaleType(SdkBaseParams.VideoScaleType videoScaleType) {
            mCaptureConfig.setCaptureVideoScaleType(videoScaleType);
            return this;
        }

        public HYCapture.Config getHYCaptureConfig() {
            return mCaptureConfig;
        }

        public void setMediaNatAddress(String strNatIP, int nNatPort) {
            mCaptureConfig.setMediaNatAddress(strNatIP, nNatPort);
        }

        public HYCapture.Camera getCameraIndex() {
            return mCaptureConfig.getCameraIndex();
        }

        /**
         * A null index leaves the current camera in place, because Config.setCameraIndex ignores
         * null. Selecting the front camera also clears the torch flag in the config.
         */
        public Params setCameraIndex(HYCapture.Camera index) {
            if (mCaptureConfig != null) {
                mCaptureConfig.setCameraIndex(index);
            }
            return this;
        }

        public Params setOtherCameraIndex(HYCapture.Camera index) {
            if (mCaptureConfig != null) {
                mCaptureConfig.setOtherCameraIndex(index);
            }
            return this;
        }

        /**
         * Only positive durations are stored, and zero or a negative value keeps the earlier
         * maximum, which is in seconds. Example: setMaxDuration(60) followed by setMaxDuration(0)
         * leaves 60.
         */
        public Params setMaxDuration(int maxDuration) {
            if (mCaptureConfig != null) {
                if (maxDuration > 0) {
                    mCaptureConfig.setMaxDuration(maxDuration);
                }
            }
            return this;
        }

        public boolean isMeet() {
            return this.isMeet;
        }

        public Params setMeet(boolean value) {
            this.isMeet = value;
            return this;
        }

        public int getMeetId() {
            return meetId;
        }

        public Params setMeetId(int meetId) {
            this.meetId = meetId;
            return this;
        }

        public int getCaptureID() {
            return mCaptureConfig.getCaptureID();
        }

        public int getOtherCaptureID() {
            return mCaptureConfig.getOtherCaptureID();
        }

        public Params setCaptrueID(int id) {
            mCaptureConfig.setCaptrueID(id);
            return this;
        }

        public Params setOtherCaptrueID(int id) {
            mCaptureConfig.setOtherCaptrueID(id);
            return this;
        }

        public boolean isEnableProjection() {
            return mCaptureConfig.isEnableProjection;
        }

        public Params setEnableProjection(boolean enable) {
            mCaptureConfig.setEnableProjection(enable);
            return this;
        }
        public Params setMediaProjection(MediaProjection mediaProjection) {
            mCaptureConfig.setMediaProjection(mediaProjection);
            return this;
        }

        public Params setCallId(int callId) {
            mCaptureConfig.setCallId(callId);
            return this;
        }

        public Params setOpenCaptureEncrypt(boolean enable) {
            mCaptureConfig.setOpenCaptureEncrypt(enable);
            return this;
        }
    }

    interface MediaInfoCallback {
        void onGetMediaInfoSuccess(SdpMsgGetCaptureParameterRsp rsp);
    }
}
