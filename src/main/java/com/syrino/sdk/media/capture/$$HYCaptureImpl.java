/*
 * Drives camera capture through a native layer. startCapture stores the Config, the callback and
 * up to two TextureViews, and startCaptureCore passes the parameters to JniIntf.StartCapture once
 * each view's surface is available. The capturing flag turns true only when the asynchronous start
 * response arrives in onSdpMessage, and most setters and getters check that flag first. Camera,
 * torch, audio, video, orientation, scale and publish changes update the shared mConfig and push
 * the matching capturer property to JniIntf. Native status messages, camera switches and memory
 * notices fan out to the main Callback and then to each keyed StatusCallback.
 */
package com.syrino.sdk.media.capture;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.TextureView;

import com.syrino.cmf.AVCaptureParameters;
import com.syrino.cmf.JniIntf;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgStartCaptureRsp;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.InnerMediaUtils;
import com.syrino.sdk.media.capture.msg.SdkMsgNotifyCamera;
import com.syrino.sdk.media.capture.msg.SdkMsgNotifyMemory;
import com.syrino.sdk.media.memory.MemoryChecker;
import com.syrino.sdk.media.usb.HYUsbCameraManager;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi.common.SDKUtils;

import java.util.HashMap;

/**
 * 音视频采集：通过TextureView预览
 */
public class $$HYCaptureImpl implements HYCapture, SdpUITask.SdpUIListener {
    /**
     * 单例引用
     */
    public static HYCapture get() {
        // Holder is loaded, and the single instance built, only on the first call; the JVM's class
        // initialization makes that construction happen once, even across threads.
        return Holder.INSTANCE;
    }

    static class Holder {
        static HYCapture INSTANCE = new $$HYCaptureImpl();
    }

    /**
     * 是否正在采集
     */
    boolean isCapturing = false;
    /**
     * 监听的SDP消息任务
     */
    SdpUITask mSdpUITask;
    {
        // The instance initializer runs before the constructor body, so the SDP listener is in
        // place as soon as the singleton exists; each type registered below is dispatched in
        // onSdpMessage.
        mSdpUITask = new SdpUITask();
        mSdpUITask.setSdpMessageListener(this);
        // 开始采集响应
        mSdpUITask.registerSdpNotify(45013);
        mSdpUITask.registerSdpNotify(45401);
        mSdpUITask.registerSdpNotify(45035);
    }

    /**
     * 采集参数
     */
    Config mConfig;
    /**
     * 本地视频控件
     */
    TextureView mCaptureView;
    /**
     * 其他采集的视频控件
     */
    TextureView mOtherCaptureView;
    /**
     * 状态回调
     */
    Callback mCallback;
    /**
     * 扩展状态回调
     */
    HashMap<String, StatusCallback> mExtStatusCallbacks;
    /**
     * 构造
     */
    $$HYCaptureImpl() {
        // reset only empties this map and never replaces it, so it is never null.
        mExtStatusCallbacks = new HashMap<>();
    }

    /**
     * Returns the instance to its idle state without calling into the native layer. stopCapture
     * calls it after StopCapture, and onSdpMessage calls it when a start fails. It also empties
     * the keyed status callbacks, so they must be added again for the next capture.
     */
    @Override
    public HYCapture reset() {
        // Detaching the listeners keeps a later texture event from calling startCaptureNormal or
        // startCaptureOtherView again after mConfig is null.
        if (mCaptureView != null)
            mCaptureView.setSurfaceTextureListener(null);
        if (mOtherCaptureView != null)
            mOtherCaptureView.setSurfaceTextureListener(null);

        // Clearing the flag makes the isCapturing() checks fail, so the getters return their
        // defaults until the next successful start response.
        isCapturing = false;
        mConfig = null;
        mCallback = null;
        mCaptureView = null;

        mExtStatusCallbacks.clear();

        return this;
    }

    @Override
    public void onSdpMessage(SdpMessageBase sdpMessage, int result) {
        // The start response decides isCapturing. Status messages are passed on unchanged, to the
        // main callback first and then to each keyed callback.
        switch (sdpMessage.m_nMessageType) {
            case 45013:
                SdpMsgStartCaptureRsp rsp = (SdpMsgStartCaptureRsp) sdpMessage;
                // The response's SCM ID is one above the capture ID given to the callback: an
                // m_nCaptureScmID of 1 is reported as capture 0.
                int captureId = rsp.m_nCaptureScmID - 1;

                Logger.debug("$$HYCaptureImpl onSdpMessage m_nCaptureScmID " + captureId);

                // A result code of 0 is the only success case. The flag is set before the callback
                // runs, so code inside onStartCaptureSuccess already sees isCapturing() as true.
                if (rsp.m_nResultCode == 0) {
                    isCapturing = true;
                    if (mCallback != null){
                        mCallback.onStartCaptureSuccess(captureId);
                    }

                    // Now that isCapturing is true, this sends the configured scale type to the
                    // native capturer, or FULL_SCREEN when mConfig has none; before the response,
                    // setCaptureVideoScaleType would have ignored it.
                    setCaptureVideoScaleType(getCaptureVideoScaleType());
                } else {
                    isCapturing = false;

                    if (mCallback != null){
                        mCallback.onStartCaptureFailure(new SdkCallback.ErrorInfo(rsp.m_nResultCode, rsp.m_strResultDsc, rsp.GetMessageType()));
                    }

                    // reset runs after the failure callback because it nulls mCallback; after this
                    // a new startCapture call is needed.
                    reset();
                }
                break;
            case 45401:
            case 45032:
            case 45035:
                if (mCallback != null){
                    mCallback.onCaptureStatusChanged(sdpMessage);
                }

                // Values are iterated directly, so a StatusCallback must not add or remove keys
                // while it is being notified, or the HashMap iterator throws
                // ConcurrentModificationException.
                for (StatusCallback callback : mExtStatusCallbacks.values()) {
                    callback.onCaptureStatusChanged(sdpMessage);
                }
                break;
            default:
                break;
        }
    }

    /**
     * When a capture is already running, only the main preview view is swapped and config, otherCv
     * and callback are ignored. Precondition: config is non-null. Otherwise cv is kept only when
     * the config's capture ID is 0.
     */
    @Override
    public HYCapture startCapture(final Config config, final TextureView cv, final
    TextureView otherCv, Callback callback) {
        if (isCapturing()) {
            setPreviewWindow(cv);
        } else {
            if (config.getCaptureID() == 0) {
                this.mCaptureView = cv;
            }

            // The other view is stored only for ID 1, while startCaptureCore starts the second
            // capture for any non-zero other ID.
            if (config.getOtherCaptureID() == 1) {
                this.mOtherCaptureView = otherCv;
            }

            this.mConfig = config;
            this.mCallback = callback;

            // With USB camera support enabled, the config is switched to the USB camera and the
            // USB camera is requested; startCaptureCore is not called on this path.
            if (HYClient.getSdkOptions().Capture().isUSBCameraSupported()) {
                this.mConfig.setCameraIndex(Camera.USB);
                HYUsbCameraManager.get().requestUseUSBCamera();
            } else {
                startCaptureCore();
            }
        }
        return this;
    }

    @Override
    public HYCapture addStatusNotifyCallback(String key, StatusCallback callback) {
        // A repeated key replaces the earlier callback.
        mExtStatusCallbacks.put(key, callback);
        return this;
    }

    @Override
    public HYCapture removeStatusNotifyCallback(String key) {
        mExtStatusCallbacks.remove(key);
        return this;
    }

    /**
     * Precondition: mConfig is set, since both start methods and the other-capture check read it.
     * The main capture is started first.
     */
    public void startCaptureCore() {
        startCaptureNormal();

        if (mConfig.getOtherCaptureID() != 0) {
            startCaptureOtherView();
        }
    }

    private void startCaptureOtherView() {
        Logger.log("ApiMediaCaptureCore startCaptureOtherView StartCapture JNI开始采集");
        // The frame is shown and the listener installed before the availability check. If the
        // surface is not yet available, the listener calls this method again once it appears; the
        // method then reinstalls the listener and, with the view now available, reaches
        // StartCapture.
        if (mOtherCaptureView != null) {
            SDKUtils.showFrame(mOtherCaptureView);
            mOtherCaptureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    // Once capture is running, a new surface only replaces the native preview
                    // texture and does not start the capture again.
                    if (isCapturing()) {
                        JniIntf.SetCapturerPreviewTexture(surfaceTexture);
                    } else {
                        startCaptureOtherView();
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // Returning true lets the TextureView release the SurfaceTexture itself once
                    // it is destroyed.
                    return true;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
                                                        int height) {
                    // ignore
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                    // ignore
                }

            });
        }

        // A null view does not wait: capture starts at once, with null passed to
        // createJniCaptureParams.
        if (mOtherCaptureView != null && !mOtherCaptureView.isAvailable()) {
            Logger.log("ApiMediaCaptureCore mOtherCaptureView Not Available Waiting Available...");
        } else {
            // mConfig is shared with the main capture, so it carries the other camera's index only
            // while the parameters are built; the main camera's index is then put back.
            Camera cameraIndex = mConfig.getCameraIndex();
            // For example, with the main camera Foreground and the other Background, the index
            // reads Background while params are built and Foreground again before StartCapture.
            mConfig.setCameraIndex(mConfig.getOtherCameraIndex());
            AVCaptureParameters params = InnerMediaUtils.createJniCaptureParams(mConfig, mOtherCaptureView);
            mConfig.setCameraIndex(cameraIndex);
            int iRet = JniIntf.StartCapture(mConfig.getOtherCaptureID(), params);
            Logger.log("ApiMediaCaptureCore startCaptureOtherView Code -> " + iRet);

            // QoS is set from the SDK option after each StartCapture call, so it is sent for the
            // main capture and again when a second capture starts.
            EnableQos(HYClient.getSdkOptions().Capture().isQOSOpened());

            // Memory monitoring starts only when a record path is configured. Its low and enough
            // notices use the same fan-out as native status messages, and stopCapture stops it.
            if (mConfig != null && !TextUtils.isEmpty(mConfig.mVideoRecordPath)) {
                HYClient.getMemoryChecker().start(new MemoryChecker.Callback() {
                    @Override
                    public void onLowMemory(SdkMsgNotifyMemory memory) {
                        if (mCallback != null){
                            mCallback.onCaptureStatusChanged(memory);
                        }

                        for (StatusCallback callback : mExtStatusCallbacks.values()) {
                            callback.onCaptureStatusChanged(memory);
                        }
                    }

                    @Override
                    public void onMemoryEnough(SdkMsgNotifyMemory memory) {
                        if (mCallback != null){
                            mCallback.onCaptureStatusChanged(memory);
                        }

                        for (StatusCallback callback : mExtStatusCallbacks.values()) {
                            callback.onCaptureStatusChanged(memory);
                        }
                    }
                });
            }
        }
    }

    /**
     * Follows the same flow as startCaptureOtherView for the main view and capture ID, but uses
     * the config as is and copies the record path into the native parameters.
     */
    private void startCaptureNormal() {
        Logger.log("ApiMediaCaptureCore StartCapture JNI开始采集");
        if (mCaptureView != null) {
            SDKUtils.showFrame(mCaptureView);
            mCaptureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    if (isCapturing()) {
                        JniIntf.SetCapturerPreviewTexture(surfaceTexture);
                    } else {
                        // Entering again with a now-available view skips the waiting branch and
                        // starts the native capture.
                        startCaptureNormal();
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    return true;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
                                                        int height) {
                    // ignore
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                    // ignore
                }

            });
        }
        if (mCaptureView != null && !mCaptureView.isAvailable()) {
            Logger.log("ApiMediaCaptureCore CaptureView Not Available Waiting Available...");
        } else {
            AVCaptureParameters params = InnerMediaUtils.createJniCaptureParams(mConfig, mCaptureView);
            int iCaptureId = mConfig.getCaptureID();
            // The record path is set here on the main capture's parameters; startCaptureOtherView
            // does not set it on its own.
            params.recordFilePath = mConfig.mVideoRecordPath;
            // The return code is only logged; success is decided later by the asynchronous start
            // response in onSdpMessage.
            int iRet = JniIntf.StartCapture(iCaptureId, params);
            Logger.log("ApiMediaCaptureCore StartCapture Code -> " + iRet);

            EnableQos(HYClient.getSdkOptions().Capture().isQOSOpened());

            if (mConfig != null && !TextUtils.isEmpty(mConfig.mVideoRecordPath)) {
                HYClient.getMemoryChecker().start(new MemoryChecker.Callback() {
                    @Override
                    public void onLowMemory(SdkMsgNotifyMemory memory) {
                        if (mCallback != null){
                            mCallback.onCaptureStatusChanged(memory);
                        }

                        for (StatusCallback callback : mExtStatusCallbacks.values()) {
                            callback.onCaptureStatusChanged(memory);
                        }
                    }

                    @Override
                    public void onMemoryEnough(SdkMsgNotifyMemory memory) {
                        if (mCallback != null){
                            mCallback.onCaptureStatusChanged(memory);
                        }

                        for (StatusCallback callback : mExtStatusCallbacks.values()) {
                            callback.onCaptureStatusChanged(memory);
                        }
                    }
                });
            }
        }
    }

    /**
     * The value is 3 when enabled and 0 when disabled, with QOS_VARIABLE_RESOLUTION_BITRATE always
     * passed as the extra argument.
     */
    private void EnableQos(boolean isEnabled) {
        JniIntf.SetCapturerProperty(JniIntf.CAPTURE_PROPERTY_ENABLE_QOS,
                isEnabled ? 3 : 0, JniIntf.QOS_VARIABLE_RESOLUTION_BITRATE);
    }

    /**
     * Only the first address is kept: once mConfig.mPublishIP is non-empty, later calls change
     * nothing. Precondition: startCapture has set mConfig. Before the start response the address
     * is only stored, and startPublish sends it later.
     */
    @Override
    public HYCapture setPublishAddress(String publishIP, int publishPort) {
        if (TextUtils.isEmpty(mConfig.mPublishIP)) {
            mConfig.mPublishIP = publishIP;
            mConfig.mPublishPort = publishPort;

            if (isCapturing()) {
                JniIntf.SetCapturerPropertyString(JniIntf.CAPTURE_PROPERTY_PUBLISH_ADDR, publishIP, publishPort);
            }
        }

        return this;
    }

    /**
     * Sends the address straight to the native capturer, only while capturing, without storing it
     * in mConfig.
     */
    @Override
    public HYCapture SetCapturerPublishAddr(String strIP, int nPort, String strNatIP, int nNatPort) {
        if (isCapturing()){
            JniIntf.SetCapturerPublishAddr(strIP, nPort, strNatIP, nNatPort);
        }

        return this;
    }

    /**
     * Sends the stored publish IP and port together with the config's NAT address and port.
     */
    @Override
    public HYCapture startPublish() {
        if (isCapturing()){
            SetCapturerPublishAddr(mConfig.mPublishIP, mConfig.mPublishPort, mConfig.strNatIP, mConfig.nNatPort);
        }

        return this;
    }

    /**
     * Publishing stops by sending an empty IP while keeping the stored port and NAT values.
     * mConfig keeps its IP, so startPublish can resume with it.
     */
    @Override
    public HYCapture stopPublish() {
        if (isCapturing()){
            SetCapturerPublishAddr("", mConfig.mPublishPort, mConfig.strNatIP, mConfig.nNatPort);
        }

        return this;
    }

    /**
     * The path goes to the capturer with a flag of 1 when non-empty and 0 when null or empty. It
     * is not stored in mConfig, so the memory checker started by the start methods is unaffected.
     */
    @Override
    public HYCapture setRecordLocalPath(String strPath) {
        if (isCapturing()){
            JniIntf.SetCapturerPropertyString(JniIntf.CAPTURE_PROPERTY_ENABLE_LOCAL_RECORD, strPath,
                    !TextUtils.isEmpty(strPath) ? 1 : 0);
        }

        return this;
    }

    /**
     * Unlike the setters, this runs whether or not a capture is active. The frame is cleared
     * before reset because reset nulls mCaptureView.
     */
    @Override
    public HYCapture stopCapture() {
        Logger.log("ApiMediaCaptureCore Stop Capture");

        JniIntf.StopCapture(-1);

        HYClient.getMemoryChecker().stop();

        SDKUtils.clearFrame(mCaptureView);
        reset();
        return this;
    }

    /**
     * Swaps the main preview: the old view's frame is cleared and its listener removed. A null
     * view detaches the native preview while capturing, an available view is attached at once, and
     * an unavailable one is attached by the listener when its surface appears. Unlike
     * startCaptureNormal's listener, this one never starts a capture.
     */
    @Override
    public HYCapture setPreviewWindow(TextureView cv) {
        Logger.log("ApiMediaCaptureCore setPreviewWindow");

        // Passing the current view again returns early and leaves its listener installed.
        if (mCaptureView == cv) {
            Logger.log("ApiMediaCaptureCore set Same PreviewWindow ignore");
            return this;
        }
        if (mCaptureView != null) {
            SDKUtils.clearFrame(mCaptureView);
            mCaptureView.setSurfaceTextureListener(null);
        }
        mCaptureView = cv;
        SDKUtils.showFrame(mCaptureView);
        if (null == mCaptureView) {
            if (this.isCapturing()) {
                JniIntf.SetCapturerPreviewTexture(null);
            }
            return this;
        }
        if (this.isCapturing() && mCaptureView.isAvailable())
            JniIntf.SetCapturerPreviewTexture(mCaptureView.getSurfaceTexture());
        mCaptureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (isCapturing()) {
                    JniIntf.SetCapturerPreviewTexture(surfaceTexture);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // ignore
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                // ignore
            }

        });


        return this;
    }

    /**
     * Mirrors setPreviewWindow for mOtherCaptureView, with the same early return, the same detach
     * and attach rules, and the same JniIntf.SetCapturerPreviewTexture call.
     */
    @Override
    public HYCapture setOtherPreviewWindow(TextureView cv) {
        Logger.log("ApiMediaCaptureCore setPreviewWindow");
        if (mOtherCaptureView == cv) {
            Logger.log("ApiMediaCaptureCore set Same PreviewWindow ignore");
            return this;
        }
        if (mOtherCaptureView != null) {
            SDKUtils.clearFrame(mOtherCaptureView);
            mOtherCaptureView.setSurfaceTextureListener(null);
        }
        mOtherCaptureView = cv;
        SDKUtils.showFrame(mOtherCaptureView);
        if (null == mOtherCaptureView) {
            if (this.isCapturing()) {
                JniIntf.SetCapturerPreviewTexture(null);
            }
            return this;
        }
        if (this.isCapturing() && mOtherCaptureView.isAvailable())
            JniIntf.SetCapturerPreviewTexture(mOtherCaptureView.getSurfaceTexture());
        mOtherCaptureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (isCapturing()) {
                    JniIntf.SetCapturerPreviewTexture(surfaceTexture);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // ignore
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                // ignore
            }

        });

        return this;
    }

    /**
     * Views are reported only while capturing; before the start response this returns null even if
     * a view was stored.
     */
    @Override
    public TextureView getPreviewWindow() {
        return isCapturing() ? mCaptureView : null;
    }

    @Override
    public TextureView getOtherPreviewWindow() {
        return isCapturing() ? mOtherCaptureView : null;
    }

    /**
     * Ignored before the start response, so the config flag and the native audio state change
     * together.
     */
    @Override
    public HYCapture setCaptureAudioOn(boolean isOn) {
        if (isCapturing()) {
            if (mConfig != null) {
                mConfig.isCaptureAudioOn = isOn;
                JniIntf.SetCapturerProperty(JniIntf.CAPTURE_PROPERTY_ENABLE_AUDIO, isOn ? 1 : 0, 0);
            }
        }

        return this;
    }

    /**
     * Returns the state after toggling; when not capturing, nothing changes and false is returned.
     * For example, with audio on the call turns it off and returns false.
     */
    @Override
    public boolean toggleCaptureAudio() {
        if (isCapturing()) {
            setCaptureAudioOn(!mConfig.isCaptureAudioOn);
        }
        return isCaptureAudioOn();
    }

    @Override
    public boolean isCaptureAudioOn() {
        if (isCapturing()) {
            return mConfig.isCaptureAudioOn;
        } else {
            return false;
        }
    }

    @Override
    public HYCapture setCaptureVideoOn(boolean isOn) {
        if (isCapturing()) {
            if (mConfig != null) {
                mConfig.isCaptureVideoOn = isOn;
                JniIntf.SetCapturerProperty(JniIntf.CAPTURE_PROPERTY_ENABLE_VIDEO, isOn ? 1 : 0, 0);
            }
        }

        return this;
    }

    /**
     * Works like toggleCaptureAudio: it returns the new video state, or false when not capturing.
     */
    @Override
    public boolean toggleCaptureVideo() {
        if (isCapturing()) {
            setCaptureVideoOn(!mConfig.isCaptureVideoOn);
        }
        return isCaptureVideoOn();
    }

    @Override
    public boolean isCaptureVideoOn() {
        if (isCapturing() && mConfig != null) {
            return mConfig.isCaptureVideoOn;
        } else {
            return false;
        }
    }

    /**
     * The torch is driven only for the Background camera; with any other camera index the call
     * neither reaches the native layer nor changes isTorchOn.
     */
    @Override
    public HYCapture setTorchOn(boolean isOn) {
        if (isCapturing()) {
            if (mConfig.getCameraIndex() == Camera.Background) {
                JniIntf.SetCapturerProperty(JniIntf.CAPTURE_PROPERTY_ENABLE_TORCH, isOn ? 1 : 0, 0);
                mConfig.isTorchOn = isOn;
            }
        }

        return this;
    }

    @Override
    public boolean toggleTorchOn() {
        if (isCapturing()) {
            setTorchOn(!mConfig.isTorchOn);
        }
        return isTorchOn();
    }

    /**
     * Reports false for every camera except Background, even if isTorchOn was left true before a
     * camera switch.
     */
    @Override
    public boolean isTorchOn() {
        if (isCapturing() && getCurrentCameraIndex() == Camera.Background) {
            return mConfig.isTorchOn;
        } else {
            return false;
        }
    }

    /**
     * A null orientation is treated as AUTO. AUTO resolves to the current device orientation on
     * each call and is always sent to the capturer. An explicit orientation equal to the stored
     * one returns early with no native call.
     */
    @Override
    public HYCapture setCaptureOrientation(CaptureOrientation orientation) {
        if (isCapturing()) {
            if (mConfig != null) {
                if (orientation == null) {
                    orientation = CaptureOrientation.SCREEN_ORIENTATION_AUTO;
                }
                if (orientation == CaptureOrientation.SCREEN_ORIENTATION_AUTO) {
                    mConfig.setCaptureOrientation(InnerMediaUtils.getDeviceOrientation());
                } else {
                    if (mConfig.getCaptureOrientation() == orientation) {
                        Logger.log("ApiMediaCaptureCore setCaptureOrientation SameOrientation " +
                                "Ignore");
                        return this;
                    }
                    mConfig.setCaptureOrientation(orientation);
                }
                // The value is read back from mConfig, so under AUTO it is the resolved device
                // orientation.
                JniIntf.SetCapturerProperty(JniIntf.CAPTURE_PROPERTY_SCREEN_ORIENTATION, mConfig
                        .getCaptureOrientation()
                        .value(), 0);
            }
        }

        return this;
    }

    /**
     * Outside a capture, AUTO is returned as the default.
     */
    @Override
    public CaptureOrientation getCaptureOrientation() {
        if (isCapturing()) {
            return mConfig.getCaptureOrientation();
        } else {
            return CaptureOrientation.SCREEN_ORIENTATION_AUTO;
        }
    }

    /**
     * For built-in cameras, both captures flip between Foreground and Background. For example,
     * main Foreground and other Foreground with a non-zero other capture ID become Background and
     * Background. With the USB camera active, the camera from backtrackCamera is chosen and only
     * the main capture changes.
     */
    @Override
    public HYCapture toggleInnerCamera() {
        if (isCapturing()) {
            Camera currentCameraIndex = null;
            Camera otherCurrentCameraIndex = null;
            if (mConfig.getCameraIndex() == Camera.USB) {
                currentCameraIndex = mConfig.backtrackCamera();
                // Putting USB back into the config makes setCameraIndex below take its leaving-USB
                // branch when the chosen camera is not USB: it records that camera and disconnects
                // the USB camera.
                mConfig.setCameraIndex(Camera.USB);
            } else {
                currentCameraIndex = mConfig.getCameraIndex() == Camera.Foreground ? Camera
                        .Background : Camera.Foreground;
                if (mConfig.getOtherCaptureID() != 0) {
                    otherCurrentCameraIndex = mConfig.getOtherCameraIndex() == Camera.Foreground ?
                            Camera.Background : Camera.Foreground;
                }
            }
            Logger.log("ApiMediaCaptureCore toggleInnerCamera SetCameraIndex " + currentCameraIndex);
            setCameraIndex(currentCameraIndex);
            if (otherCurrentCameraIndex != null) {
                setOtherCameraIndex(otherCurrentCameraIndex);
            }
        }
        return this;
    }

    /**
     * While capturing there are three paths. Asking for USB only requests the USB camera. Leaving
     * USB only records the new index and disconnects USB. Switching between built-in cameras
     * records the index, sends it to the capturer and, when it differs from the previous one,
     * notifies the main and keyed callbacks with the new camera.
     */
    @Override
    public HYCapture setCameraIndex(Camera cameraIndex) {
        if (isCapturing()) {
            if (cameraIndex == Camera.USB) {
                HYUsbCameraManager.get().requestUseUSBCamera();
            } else {
                if (getCurrentCameraIndex() == Camera.USB) {
                    mConfig.setCameraIndex(cameraIndex);
                    HYUsbCameraManager.get().disconnectUSBCamera();
                } else {
                    Camera currentCameraIndex = mConfig.getCameraIndex();

                    Logger.log("ApiMediaCaptureCore setCameraIndex " + cameraIndex.value());

                    mConfig.setCameraIndex(cameraIndex);
                    JniIntf.SetCapturerProperty(JniIntf.CAPTURE_PROPERTY_CAMERA_INDEX, cameraIndex.value(), 0);

                    // Setting the same camera still sends the property but raises no notification.
                    if (currentCameraIndex != cameraIndex) {
                        SdkMsgNotifyCamera msg = new SdkMsgNotifyCamera();
                        msg.mCamera = getCurrentCameraIndex();

                        if (mCallback != null){
                            mCallback.onCaptureStatusChanged(msg);
                        }

                        for (StatusCallback callback : mExtStatusCallbacks.values()) {
                            callback.onCaptureStatusChanged(msg);
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Takes the same three paths as setCameraIndex but stores the config's other camera index. The
     * USB check reads the main camera, and the notification carries getCurrentCameraIndex(), also
     * the main camera.
     */
    @Override
    public HYCapture setOtherCameraIndex(Camera otherIndex) {
        if (isCapturing()) {
            if (otherIndex == Camera.USB) {
                HYUsbCameraManager.get().requestUseUSBCamera();
            } else {
                if (getCurrentCameraIndex() == Camera.USB) {
                    mConfig.setOtherCameraIndex(otherIndex);
                    HYUsbCameraManager.get().disconnectUSBCamera();
                } else {
                    Camera currentCameraIndex = mConfig.getOtherCameraIndex();

                    Logger.log("ApiMediaCaptureCore setCameraIndex " + otherIndex.value());

                    mConfig.setOtherCameraIndex(otherIndex);
                    JniIntf.SetCapturerProperty(JniIntf.CAPTURE_PROPERTY_CAMERA_INDEX, otherIndex.value(), 0);

                    if (currentCameraIndex != otherIndex) {
                        SdkMsgNotifyCamera msg = new SdkMsgNotifyCamera();
                        msg.mCamera = getCurrentCameraIndex();

                        if (mCallback != null){
                            mCallback.onCaptureStatusChanged(msg);
                        }

                        for (StatusCallback callback : mExtStatusCallbacks.values()) {
                            callback.onCaptureStatusChanged(msg);
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Acts only while capturing; at start time, USB use is chosen in startCapture from the SDK
     * options.
     */
    @Override
    public HYCapture requestUsbCamera() {
        if (isCapturing()) {
            setCameraIndex(Camera.USB);
        }

        return this;
    }

    /**
     * Replaces mConfig and sends parameters built from it and the main view to the native layer.
     * The camera notification is sent only when the same Config object is passed again, for
     * example after it was changed in place; a different object sends none.
     */
    @Override
    public HYCapture switchCaptureConfig(Config newConfig) {
        if (isCapturing()){
            boolean isConfigSame = this.mConfig == newConfig;
            this.mConfig = newConfig;

            JniIntf.SwitchCaptureSource(InnerMediaUtils.createJniCaptureParams(this.mConfig, mCaptureView));

            if (isConfigSame){
                SdkMsgNotifyCamera msg = new SdkMsgNotifyCamera();
                msg.mCamera = getCurrentCameraIndex();

                if (mCallback != null){
                    mCallback.onCaptureStatusChanged(msg);
                }

                for (StatusCallback callback : mExtStatusCallbacks.values()) {
                    callback.onCaptureStatusChanged(msg);
                }
            }
        }
        return this;
    }

    /**
     * Background is the default reported when not capturing or when there is no config.
     */
    @Override
    public Camera getCurrentCameraIndex() {
        if (isCapturing() && mConfig != null) {
            return mConfig.getCameraIndex();
        }
        return Camera.Background;
    }

    @Override
    public boolean isCapturing() {
        return isCapturing;
    }

    /**
     * Ignored before the start response; the path goes to the native capturer unchanged.
     */
    @Override
    public HYCapture snapShotCapture(String strVideoPath) {
        if (isCapturing()) {
            JniIntf.CaptureSnapShot(strVideoPath);
        }

        return this;
    }

    /**
     * Stores the type in mConfig and sends the value the config then reports through
     * getScaleVideoScaleType.
     */
    @Override
    public HYCapture setCaptureVideoScaleType(SdkBaseParams.VideoScaleType scaleType) {
        if (isCapturing() && mConfig != null) {
            mConfig.setCaptureVideoScaleType(scaleType);
            JniIntf.SetCapturerProperty(JniIntf.CAPTURE_PROPERTY_VIDEO_SCALE_TYPE, mConfig.getScaleVideoScaleType().value(), 0);
        }

        return this;
    }

    /**
     * FULL_SCREEN is the fallback when not capturing, when there is no config, or when no scale
     * type is set; onSdpMessage relies on this when it pushes the type after a successful start.
     */
    @Override
    public SdkBaseParams.VideoScaleType getCaptureVideoScaleType() {
        if (isCapturing()) {
            if (mConfig == null) {
                return SdkBaseParams.VideoScaleType.FULL_SCREEN;
            } else {
                if (mConfig.mScaleType == null) {
                    return SdkBaseParams.VideoScaleType.FULL_SCREEN;
                } else {
                    return mConfig.mScaleType;
                }
            }
        } else {
            return SdkBaseParams.VideoScaleType.FULL_SCREEN;
        }
    }
}
