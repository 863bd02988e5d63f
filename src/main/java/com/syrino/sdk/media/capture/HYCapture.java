/*
 * Declares the lower capture layer that Capture builds on: starting and stopping capture and
 * publishing, camera, torch, orientation and preview control, and tagged status listeners. Its
 * Config class holds the capture settings. The four quality presets are private and handed out
 * only as copies, so each caller edits its own instance. Config remembers the camera being
 * replaced unless it was USB, so backtrackCamera can return to it, and choosing the front camera
 * clears the torch flag. The enums carry the integer codes that value() returns.
 */
package com.syrino.sdk.media.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.projection.MediaProjection;
import android.view.TextureView;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._options.symbols.SDKCaptureQuality;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;

/**
 * intermediate layer for implementation, use will not care
 */
public interface HYCapture {

    /**
     * Listeners are registered under a string tag and removed by that same tag. Both calls return
     * this for chaining.
     */
    HYCapture addStatusNotifyCallback(String strTag, StatusCallback callback);

    HYCapture removeStatusNotifyCallback(String strTag);

    /**
     * Callback extends StatusCallback, so one object receives the start result, either the capture
     * id or error info, and also later status messages.
     */
    HYCapture startCapture(HYCapture.Config config, TextureView preview, TextureView otherPreview, Callback callback);

    HYCapture startPublish();

    HYCapture stopCapture();

    HYCapture stopPublish();

    HYCapture switchCaptureConfig(HYCapture.Config config);

    boolean isCapturing();

    boolean isCaptureVideoOn();

    boolean isCaptureAudioOn();

    boolean isTorchOn();

    boolean toggleCaptureVideo();

    boolean toggleCaptureAudio();

    boolean toggleTorchOn();

    /**
     * Sets the publish address and a NAT address in one call, unlike setPublishAddress, which
     * takes only ip and port.
     */
    HYCapture SetCapturerPublishAddr(String ip, int port, String natIP, int natPort);

    HYCapture setCaptureVideoOn(boolean isOn);

    HYCapture setCaptureAudioOn(boolean isOn);

    HYCapture setCameraIndex(HYCapture.Camera index);

    HYCapture setOtherCameraIndex(HYCapture.Camera index);

    HYCapture setRecordLocalPath(String path);

    HYCapture setTorchOn(boolean isOn);

    HYCapture toggleInnerCamera();

    HYCapture setCaptureOrientation(HYCapture.CaptureOrientation captureOrientation);

    HYCapture setPreviewWindow(TextureView previewWindow);

    HYCapture setOtherPreviewWindow(TextureView otherPreviewWindow);

    HYCapture requestUsbCamera();

    HYCapture snapShotCapture(String path);

    HYCapture reset();

    HYCapture setPublishAddress(String ip, int port);

    CaptureOrientation getCaptureOrientation();

    Camera getCurrentCameraIndex();

    SdkBaseParams.VideoScaleType getCaptureVideoScaleType();

    HYCapture setCaptureVideoScaleType(SdkBaseParams.VideoScaleType videoScaleType);


    TextureView getPreviewWindow();

    TextureView getOtherPreviewWindow();

    interface Callback extends StatusCallback {
        void onStartCaptureSuccess(int nCaptureId);

        void onStartCaptureFailure(SdkCallback.ErrorInfo errorInfo);
    }

    interface StatusCallback {
        void onCaptureStatusChanged(SdpMessageBase pMessage);
    }


    class Config {

        /**
         * Private constructor: outside code gets instances from createEmpty or the preset getters.
         */
        private Config() {
        }

        /**
         * Each preset is an anonymous subclass whose instance initializer runs after Config's
         * field initializers. The Custom quality default and the -1 preset options are therefore
         * overwritten here, and fields left unset, such as framerate and bitrate for VGA, stay 0.
         */
        private static Config VGA = new Config() {
            {
                mQualityLevel = SDKCaptureQuality.VGA;
                this.width = 640;
                this.height = 480;
                this.mRecordPresetoption = 2;
                this.mPublishPresetoption = 1;
            }
        };
        private static Config HDVGA = new Config() {
            {
                mQualityLevel = SDKCaptureQuality.HDVGA;
                this.width = 1280;
                this.height = 720;
                this.mRecordPresetoption = 1;
                this.mPublishPresetoption = 1;
            }
        };
        private static Config HD720P = new Config() {
            {
                mQualityLevel = SDKCaptureQuality.HD720P;
                this.width = 1280;
                this.height = 720;
                this.mRecordPresetoption = 2;
                this.mPublishPresetoption = 2;
            }
        };
        /**
         * Only this preset sets bitrate and framerate, to 3000000 and 30; the other three leave
         * both at 0.
         */
        private static Config HD1080P = new Config() {
            {
                mQualityLevel = SDKCaptureQuality.HD1080P;
                this.width = 1920;
                this.height = 1080;
                this.bitrate = 3000000;
                this.framerate = 30;
                this.mRecordPresetoption = 3;
                this.mPublishPresetoption = 3;
            }
        };

        /**
         * IDs of the main and other capture, 0 until setCaptrueID or setOtherCaptrueID assigns
         * one.
         */
        protected int captureID = 0;
        protected int captureOtherID = 0;
        protected String mCaptureSessionId;
        protected int width;
        protected int height;
        protected int framerate;
        protected int bitrate;
        /**
         * createEmpty leaves both options at -1, while the quality presets replace them: HD720P
         * sets both to 2, for example.
         */
        protected int mPublishPresetoption = -1;
        protected int mRecordPresetoption = -1;
        protected boolean isCaptureVideoOn = true;
        protected boolean isCaptureAudioOn = true;
        protected boolean isTorchOn = false;
        protected boolean isWaitRecordId = false;
        protected boolean isPreviewOnly = false;
        protected boolean openRecordLocal = false;
        protected CaptureOrientation mCaptureOrientation = CaptureOrientation.SCREEN_ORIENTATION_AUTO;
        protected String mPublishIP;
        protected int mPublishPort;
        /**
         * The front camera is the default main camera and the back camera the default other
         * camera. mCachedLatestCamera starts at Unknown, which backtrackCamera maps to Background.
         */
        private Camera mCameraIndex = Camera.Foreground;
        private Camera mOtherCameraIndex = Camera.Background;
        private Camera mCachedLatestCamera = Camera.Unknown;
        protected String mVideoRecordPath;
        protected String mVirtualBackgroundPath;
        protected SdkBaseParams.VideoScaleType mScaleType = SdkBaseParams.VideoScaleType.FULL_SCREEN;
        protected int nCallId = 0;
        protected boolean isEnableProjection = false;
        protected MediaProjection mMediaProjection;
        public String m_strPeerAddr;
        public boolean isCaller;
        /**
         * Session opening is on by default, and Capture.Params.isOpenSession reads this flag back.
         */
        private boolean isOpenSession = true;
        public boolean isNoCenterPTT = false;
        protected int nMaxDuration;//最大录制时间 单位：秒
        protected CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mMobileDeviceInfoReq;
        protected int enableAudioAmplitude;
        protected boolean openCaptureEncrypt = true;//开启采集加密 默认开启
        protected String strNatIP;
        protected int nNatPort;

        protected SDKCaptureQuality mQualityLevel = SDKCaptureQuality.Custom;



        /**
         * Stores any value as given; Capture.Params.setMaxDuration is what drops zero and negative
         * values.
         */
        public void setMaxDuration(int duration)
        {
            nMaxDuration = duration;
        }

        public int getMaxDuration()
        {
            return nMaxDuration;
        }

        public boolean isOpenCaptureEncrypt() {
            return openCaptureEncrypt;
        }

        public void setOpenCaptureEncrypt(boolean openCaptureEncrypt) {
            this.openCaptureEncrypt = openCaptureEncrypt;
        }

        public Config setCaptureAudioOn(boolean on) {
            this.isCaptureAudioOn = on;
            return this;
        }

        public boolean isTorchOn() {
            return isTorchOn;
        }

        public Config setTorchOn(boolean on) {
            this.isTorchOn = on;
            return this;
        }

        public String getStrNatIP() {
            return strNatIP;
        }

        public int getnNatPort() {
            return nNatPort;
        }

        public boolean isCaptureAudioOn() {
            return isCaptureAudioOn;
        }

        public Config setCaptureVideoOn(boolean on) {
            this.isCaptureVideoOn = on;
            return this;
        }

        public boolean isCaptureVideoOn() {
            return isCaptureVideoOn;
        }

        /**
         * Kept as an int flag; Capture.Params.setAudioAmplitude passes 1 or 0.
         */
        public void setEnableAudioAmplitude(int enableAudioAmplitude) {
            this.enableAudioAmplitude = enableAudioAmplitude;
        }

        public int getEnableAudioAmplitude() {
            return enableAudioAmplitude;
        }

        public int getCaptureID() {
            return captureID;
        }

        public int getOtherCaptureID() {
            return captureOtherID;
        }

        public Config setCaptrueID(int ID) {
            this.captureID = ID;
            return this;
        }

        public Config setOtherCaptrueID(int ID) {
            this.captureOtherID = ID;
            return this;
        }

        public Config setCaptuerSessionId(String id) {
            this.mCaptureSessionId = id;
            return this;
        }

        public Config setCaptureVideoScaleType(SdkBaseParams.VideoScaleType videoScaleType) {
            // Null maps to ASPECT_FIT, not to the FULL_SCREEN default of the field.
            this.mScaleType = videoScaleType == null ? SdkBaseParams.VideoScaleType.ASPECT_FIT : videoScaleType;
            return this;
        }

        public SdkBaseParams.VideoScaleType getScaleVideoScaleType() {
            return mScaleType;
        }

        public String getCaptureSessionId() {
            return mCaptureSessionId;
        }

        public Config setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public Config setHeight(int height) {
            this.height = height;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public Config setFramerate(int framerate) {
            this.framerate = framerate;
            return this;
        }

        public int getFramerate() {
            return framerate;
        }

        public CaptureOrientation getCaptureOrientation() {
            return mCaptureOrientation;
        }

        public Config setCaptureOrientation(CaptureOrientation captureOrientation) {
            this.mCaptureOrientation = captureOrientation;
            return this;
        }

        public Config setmQualityLevel(SDKCaptureQuality qualityLevel) {
            this.mQualityLevel = qualityLevel;
            return this;
        }

        public Config setmRecordPresetoption(int option) {
            this.mRecordPresetoption = option;
            return this;
        }

        public Config setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public int getBitrate() {
            return bitrate;
        }

        /**
         * Capture.Params.isMediaAddressReady treats the address as set once ip is non-empty.
         */
        public Config setPublishAddress(String ip, int port) {
            this.mPublishIP = ip;
            this.mPublishPort = port;
            return this;
        }
        public Config setMediaNatAddress(String strNatIP, int nNatPort) {
            this.strNatIP = strNatIP;
            this.nNatPort = nNatPort;
            return this;
        }

        public String getPublishIP() {
            return mPublishIP;
        }

        public int getPublishPort() {
            return mPublishPort;
        }

        /**
         * Saves the camera being replaced into mCachedLatestCamera unless that camera is USB.
         * Example: the main camera is Background and setCameraIndex(USB) caches Background. A
         * later setCameraIndex(Foreground) sees USB and keeps that cache, then clears the torch,
         * so backtrackCamera still returns Background. A null index skips the change but still
         * refreshes the cache and runs the torch check.
         */
        public Config setCameraIndex(Camera index) {
            if (this.mCameraIndex != Camera.USB) {
                mCachedLatestCamera = this.mCameraIndex;
            }
            if (index != null) {
                this.mCameraIndex = index;
            }
            if (this.mCameraIndex == Camera.Foreground) {
                // 强制关闭闪光灯
                isTorchOn = false;
            }
            return this;
        }
        /**
         * Shares mCachedLatestCamera and isTorchOn with setCameraIndex. Whichever of the two
         * setters runs last decides what backtrackCamera restores, and a front other camera also
         * turns the single torch flag off.
         */
        public Config setOtherCameraIndex(Camera index) {
            if (this.mOtherCameraIndex != Camera.USB) {
                mCachedLatestCamera = this.mOtherCameraIndex;
            }
            if (index != null) {
                this.mOtherCameraIndex = index;
            }
            if (this.mOtherCameraIndex == Camera.Foreground) {
                // 强制关闭闪光灯
                isTorchOn = false;
            }
            return this;
        }

        /**
         * Makes the cached camera the main camera again, or Background when Unknown is cached. The
         * cache is not cleared, so repeated calls return the same camera.
         */
        public Camera backtrackCamera() {
            mCameraIndex = mCachedLatestCamera;
            mCameraIndex = mCameraIndex == Camera.Unknown ? Camera.Background : mCameraIndex;
            return mCameraIndex;
        }

        /**
         * The cache starts at Unknown, and the first call to either camera setter stores the
         * camera it replaces, which by default is not USB. This therefore becomes true after that
         * first call.
         */
        protected boolean isCameraSetted() {
            return mCachedLatestCamera != Camera.Unknown;
        }

        public Camera getCameraIndex() {
            return mCameraIndex;
        }

        public Camera getOtherCameraIndex() {
            return mOtherCameraIndex;
        }


        public Config setVideoRecordPath(String path) {
            mVideoRecordPath = path;
            return this;
        }

        /**
         * Besides the field, the path is written to the MBESdk shared preferences under
         * virtualBackgroundPath. apply() writes to disk asynchronously, and a null
         * HYClient.getContext() would make this call throw NullPointerException.
         */
        public Config setVirtualBackgroundPath(String path) {
            mVirtualBackgroundPath = path;

            SharedPreferences.Editor editor = HYClient.getContext().getSharedPreferences("MBESdk", Context.MODE_PRIVATE).edit();
            editor.putString("virtualBackgroundPath", path);
            editor.apply();

            return this;
        }


        public int getPublicPresetOption() {
            return mPublishPresetoption;
        }

        public Config setmPublishPresetoption(int mPublishPresetoption) {
            this.mPublishPresetoption = mPublishPresetoption;
            return this;
        }

        public void setWaitRecordId(boolean waitRecordId) {
            isWaitRecordId = waitRecordId;
        }

        public boolean getWaitRecordId() {
            return isWaitRecordId;
        }

        public int getRecordPresetOption() {
            return mRecordPresetoption;
        }


        public void setCaller(boolean caller) {
            isCaller = caller;
        }

        public boolean isCaller() {
            return isCaller;
        }

        public boolean isOpenSession() {
            return isOpenSession;
        }

        public void setOpenSession(boolean isOpenSession) {
            this.isOpenSession = isOpenSession;
        }

        public void setPreviewOnly(boolean previewOnly) {
            isPreviewOnly = previewOnly;
        }

        public boolean isPreviewOnly() {
            return isPreviewOnly;
        }

        public void setOpenRecordLocal(boolean openRecordLocal) {
            this.openRecordLocal = openRecordLocal;
        }

        public boolean isRecordLocalOpened() {
            return openRecordLocal;
        }

        public SDKCaptureQuality getQualityLevel() {
            return mQualityLevel;
        }

        public String getVideoRecordPath() {
            return mVideoRecordPath;
        }

        public String getVirtualBackgroundPath() {
            return mVirtualBackgroundPath;
        }

        public boolean isEnableProjection() {
            return isEnableProjection;
        }

        public void setEnableProjection(boolean enable) {
            this.isEnableProjection = enable;
        }

        public MediaProjection getMediaProjection() {
            return mMediaProjection;
        }

        public void setMediaProjection(MediaProjection mediaProjection) {
            this.mMediaProjection = mediaProjection;
        }

        public Config setCallId(int callId) {
            this.nCallId = callId;
            return this;
        }

        public int getCallId() {
            return nCallId;
        }

        public CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq getMobileDeviceInfoReq() {
            return mMobileDeviceInfoReq;
        }

        public Config setMobileDeviceInfoReq(CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mobileDeviceInfoReq) {
            this.mMobileDeviceInfoReq = mobileDeviceInfoReq;
            return this;
        }

        /**
         * Copies only the fields listed below into a fresh Config. Capture IDs, mOtherCameraIndex,
         * mCachedLatestCamera, mCaptureOrientation, nCallId, projection settings, NAT address, max
         * duration, amplitude flag and the encryption flag start from their declaration defaults
         * in the copy.
         */
        public Config copy() {
            Config copy = new Config();

            copy.mQualityLevel = mQualityLevel;

            copy.mCaptureSessionId = mCaptureSessionId;

            copy.width = width;
            copy.height = height;
            copy.framerate = framerate;
            copy.bitrate = bitrate;

            copy.mPublishPresetoption = mPublishPresetoption;
            copy.mRecordPresetoption = mRecordPresetoption;

            copy.isCaptureAudioOn = isCaptureAudioOn;
            copy.isCaptureVideoOn = isCaptureVideoOn;
            copy.isTorchOn = isTorchOn;

            copy.mPublishIP = mPublishIP;
            copy.mPublishPort = mPublishPort;
            copy.mCameraIndex = mCameraIndex;
            copy.mVideoRecordPath = mVideoRecordPath;
            copy.mVirtualBackgroundPath = mVirtualBackgroundPath;
            copy.mScaleType = mScaleType;

            copy.isCaller = isCaller;
            copy.isPreviewOnly = isPreviewOnly;
            copy.openRecordLocal = openRecordLocal;

            return copy;
        }

        /**
         * Each call returns a new copy, so changing it never alters the shared VGA preset. The
         * copy is a plain Config, not the preset's anonymous subclass.
         */
        public static Config getVGA() {
            return VGA.copy();
        }

        public static Config getHDVGA() {
            return HDVGA.copy();
        }

        public static Config getHD720P() {
            return HD720P.copy();
        }

        public static Config getHD1080P() {
            return HD1080P.copy();
        }

        /**
         * Unlike the preset getters, returns a Config with only field defaults: Custom quality,
         * zero size, zero framerate and bitrate, and -1 preset options.
         */
        public static Config createEmpty() {
            return new Config();
        }
    }

    /**
     * value() returns the codes in parentheses, which do not follow declaration order, so code
     * that needs the numeric code must use value() and not ordinal(). AUTO's 0xffffffff is -1 as a
     * Java int. The flip codes are bit flags: HVFLIP 0x30 is HFLIP 0x10 OR VFLIP 0x20.
     */
    enum CaptureOrientation {
        SCREEN_ORIENTATION_PORTRAIT(1),//竖屏，后置摄像头，头顶朝右
        SCREEN_ORIENTATION_LANDSCAPELEFT(3),//横屏，前置摄像头，头朝手机左边
        SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN(2),//竖屏，原理ePhoneOrientation，头顶朝左
        SCREEN_ORIENTATION_LANDSCAPERIGHT(4),//横屏，后置摄像头，头朝手机右边
        SCREEN_ORIENTATION_AUTO(0xffffffff),
        SCREEN_ORIENTATION_NONE(0x00000000),//内部使用，自动根据情况调整横屏还是竖屏
        //再加以旋转，方向，镜像等处理
        SCREEN_ORIENTATION_HFLIP(0x00000010),//水平
        SCREEN_ORIENTATION_VFLIP(0x00000020),//垂直
        SCREEN_ORIENTATION_HVFLIP(0x00000030);//水平垂直

        int value;

        CaptureOrientation(int val) {
            this.value = val;
        }

        public int value() {
            return this.value;
        }

    }

    //当前摄像头
    enum Camera {
        //未知，只初始化使用
        Unknown(1),
        //前置
        Foreground(1),
        //后置
        Background(0),
        //USB摄像头
        USB(0);

        /**
         * Unknown and Foreground both carry 1, and Background and USB both carry 0, so value()
         * cannot tell them apart. Compare the constants themselves when the camera kind matters.
         */
        int index;

        Camera(int value) {
            this.index = value;
        }

        public int value() {
            return this.index;
        }
    }

    //会议录制下一次录制时，前置摄像头切后置
    enum CameraConferenceMode {
        //前置摄像头，横屏
        LANDSCAPE(1),
        //后置摄像头，竖屏
        PORTRAIT(0);

        /**
         * value() yields 1 for LANDSCAPE and 0 for PORTRAIT.
         */
        int index;

        CameraConferenceMode(int value) {
            this.index = value;
        }

        public int value() {
            return this.index;
        }
    }

    /**
     * Mode type taken by Capture.setCaptureOrientationFollowScreen and returned by
     * getCaptureOrientationFollowScreenMode.
     */
    enum CheckMode {
        NotCheck, Check
    }
}
