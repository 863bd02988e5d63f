/*
 * Holds the state shared by every VideoParams type and turns it into what HYPlayer consumes.
 * getHYPlayerConfig builds a config lazily, picking it by playback kind, and refreshes it from the
 * current fields on every call; getSessionID reads its value through that config.
 * getHYPlayerCallback adapts the player's session events back onto this object. It forwards them
 * to the start, status and progress callbacks held here, stops the session on a stopped
 * notification, and runs and then clears the LifeCycle hook on error or stop. Subclasses override
 * isRealPlay and getSdpBusinessMessage to change the config choice and to supply a business
 * message.
 */
package com.syrino.sdk.media.player.sdk.params.base;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.media.player.HYPlayer;
import com.syrino.sdk.media.player.msg.SdkMsgNotifyPlayStatus;
import com.syrino.sdk.media.player.msg.SdkMsgNotifyStreamStatus;
import com.syrino.sdk.media.player.sdk.VideoProgressCallback;
import com.syrino.sdk.media.player.sdk.VideoStartCallback;
import com.syrino.sdk.media.player.sdk.VideoStatusCallback;
import com.syrino.sdk.media.player.sdk.mix.VideoCallbackWrapper;
import com.syrino.sdk.media.player.sdk.params.video.VideoRecordOfflineImpl;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi.common.SDKUtils;

public abstract class VideoParamsImpl implements VideoParams {

    protected VideoStartCallback mStartCallback;
    protected VideoStatusCallback mStatusCallback;
    protected VideoProgressCallback mProgressCallback;
    protected HYPlayer.Config mHYPlayerConfig;
    protected LifeCycle mLifeCycleHook;
    /**
     * Starting value. getHYPlayerConfig also falls back to ASPECT_FIT if null is set later, so the
     * config never receives a null fit type.
     */
    protected SdkBaseParams.VideoScaleType mVideoScaleType = SdkBaseParams.VideoScaleType.ASPECT_FIT; //默认视频显示比例

    protected String strResourcePath;
    protected String strResourceSubPath;

    @Override
    public VideoParams setPlayerVideoScaleType(SdkBaseParams.VideoScaleType videoScaleType) {
        this.mVideoScaleType = videoScaleType;
        return this;
    }

    /**
     * Sets only the main path and leaves any sub path set earlier in place, unlike the
     * two-argument overload, which replaces both.
     */
    public VideoParams setResourcePath(String resourcePath) {
        this.strResourcePath = resourcePath;
        return this;
    }

    public VideoParams setResourcePath(String resourcePath, String resourceSubPath) {
        this.strResourcePath = resourcePath;
        this.strResourceSubPath = resourceSubPath;
        return this;
    }

    public VideoParams setResourceSubPath(String resourceSubPath) {
        this.strResourceSubPath = resourceSubPath;
        return this;
    }

    public String getResourcePath() {
        return strResourcePath;
    }

    public String getResourceSubPath() {
        return strResourceSubPath;
    }

    /**
     * One wrapper fills all three callback slots, so it receives start, status and progress
     * events. A later setStatusCallback or setProgressCallback replaces only that one slot.
     */
    @Override
    public VideoParams setMixCallback(VideoCallbackWrapper callback) {
        this.mStartCallback = callback;
        this.mStatusCallback = callback;
        this.mProgressCallback = callback;
        return this;
    }

    @Override
    public VideoParams setStartCallback(VideoStartCallback callback) {

        if (callback == null) {
            this.mStartCallback = null;
        } else {
            // A wrapper passed here is routed to setMixCallback, so it also takes over the status
            // and progress slots. A plain start callback, or null, touches only the start slot.
            if (callback instanceof VideoCallbackWrapper) {
                setMixCallback((VideoCallbackWrapper) callback);
            } else {
                this.mStartCallback = callback;
            }
        }
        return this;
    }

    public VideoStartCallback getStartCallback() {
        return this.mStartCallback;
    }

    @Override
    public VideoParams setStatusCallback(VideoStatusCallback callback) {
        this.mStatusCallback = callback;
        return this;
    }

    public VideoStatusCallback getStatusCallback() {
        return this.mStatusCallback;
    }

    /**
     * Protected, so code outside this package and its subclasses can install progress handling
     * only through setMixCallback.
     */
    protected VideoParams setProgressCallback(VideoProgressCallback callback) {
        this.mProgressCallback = callback;
        return this;
    }

    public VideoProgressCallback getProgressCallback() {
        return this.mProgressCallback;
    }

    /**
     * Example: a VideoRecordOfflineImpl, whose isRealPlay is false, gets getPlaybackLocalConfig.
     * Any other params with isRealPlay false get getPlaybackNetworkConfig, and a subclass
     * returning true gets getRealPlayConfig.
     */
    public HYPlayer.Config getHYPlayerConfig() {
        if (mHYPlayerConfig == null) {
            if (isRealPlay()) {
                mHYPlayerConfig = HYPlayer.Config.getRealPlayConfig();
            } else {
                //离线回放使用本地配置，其余回放使用网络配置
                if (this instanceof VideoRecordOfflineImpl) {
                    mHYPlayerConfig = HYPlayer.Config.getPlaybackLocalConfig();
                } else {
                    mHYPlayerConfig = HYPlayer.Config.getPlaybackNetworkConfig();
                }
            }
            // The audio and video flags are copied only when the config is first built. Changing
            // them with setAudioOn or setVideoOn afterwards does not reach this config through
            // this method.
            mHYPlayerConfig.setAudioOn(isAudioOn);
            mHYPlayerConfig.setVideoOn(isVideoOn);
        }
        // Every call rewrites blur, both resource paths, the IPC flag and the fit type from the
        // current fields, so those setters take effect at the next call.
        mHYPlayerConfig.setBlur(isBlur());

        mHYPlayerConfig.setResourceUri(getResourcePath());
        mHYPlayerConfig.setResourceSubUri(getResourceSubPath());
        mHYPlayerConfig.setIPCDevice(isIPCDevice);

        SdkBaseParams.VideoScaleType type = null;
        if (mVideoScaleType == null) {
            type = SdkBaseParams.VideoScaleType.ASPECT_FIT;
        } else {
            type = mVideoScaleType;
        }
        mHYPlayerConfig.setVideoFitType(type.value());
        return mHYPlayerConfig;
    }

    /**
     * Builds the config on first use as a side effect, which fixes the playback kind and the audio
     * and video flags at that moment.
     */
    public int getSessionID() {

        return getHYPlayerConfig().getSessionId();
    }

    /**
     * Holds a single hook; subscribing again replaces the previous one rather than adding to it.
     */
    public void subscribeLifeCycle(LifeCycle hook) {
        mLifeCycleHook = hook;
    }

    public LifeCycle getLifeCycleHook() {
        return mLifeCycleHook;
    }

    protected boolean isBlur = false;

    public VideoParams setBlur(boolean blur) {
        isBlur = blur;
        return this;
    }

    public boolean isBlur() {
        return isBlur;
    }

    protected boolean isAudioOn = true;
    protected boolean isVideoOn = true;

    public boolean isAudioOn() {
        return isAudioOn;
    }

    @Override
    public void setAudioOn(boolean audioOn) {
        this.isAudioOn = audioOn;
    }

    public boolean isVideoOn() {
        return isVideoOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.isVideoOn = videoOn;
    }

    protected boolean isIPCDevice = false;

    public boolean isIPCDevice() {
        return isIPCDevice;
    }

    @Override
    public void setIsIPCDevice(boolean isIPCDevice) {
        this.isIPCDevice = isIPCDevice;
    }

    /**
     * A callback already stored on the config takes precedence; otherwise a new adapter is built
     * on each call. The adapter reads the callback fields when an event arrives, not when it is
     * built, so callbacks set later are still reached.
     */
    @Override
    public HYPlayer.Callback getHYPlayerCallback() {
        if (mHYPlayerConfig != null && mHYPlayerConfig.getCallback() != null) {
            return mHYPlayerConfig.getCallback();
        } else {

            return new HYPlayer.Callback() {

                @Override
                public void onSuccess(int sessionID) {
                    if (mStartCallback != null) {
                        mStartCallback.onSuccess(VideoParamsImpl.this);
                    }
                }

                @Override
                public void onError(int sessionID, SdkCallback.ErrorInfo errorInfo) {
                    if (mStartCallback != null) {
                        mStartCallback.onError(VideoParamsImpl.this, errorInfo);
                    }
                    if (mLifeCycleHook != null) {
                        mLifeCycleHook.onDestroy();
                    }
                    mLifeCycleHook = null;
                }

                @Override
                public void onVideoStatusChanged(SdpMessageBase msg) {
                    switch (msg.GetMessageType()) {
                        case SdkMsgNotifyPlayStatus.SelfMessageId: // 播放状态通知
                            SdkMsgNotifyPlayStatus message = (SdkMsgNotifyPlayStatus) msg;
                            // A stopped notification ends the session on the player with no result
                            // callback, then runs and clears the hook the same way onError does.
                            if (message.isStopped()) {
                                HYClient.getHYPlayer().stopPlay(null, VideoParamsImpl.this);
                                if (mLifeCycleHook != null) {
                                    mLifeCycleHook.onDestroy();
                                }
                                mLifeCycleHook = null;
                            }
                            break;
                        case SdkMsgNotifyStreamStatus.SelfMessageId: // 码流状态通知
                            // Stream-status messages update the frame state shown on this
                            // session's preview window.
                            SDKUtils.updateFrameStatus(getPreview(), (SdkMsgNotifyStreamStatus) msg);
                            break;
                        default:
                            break;
                    }
                    // Runs after the handling above for every message type, including stop and
                    // stream notifications, so status listeners see those as well.
                    if (mStatusCallback != null) {
                        mStatusCallback.onVideoStatusChanged(VideoParamsImpl.this, msg);
                    }
                }

                @Override
                public void onGetVideoRange(int sessionID, int min, int max) {
                    if (mProgressCallback != null) {
                        mProgressCallback.onGetVideoRange(VideoParamsImpl.this, min, max);
                    }
                }

                @Override
                public void onVideoProgressChanged(int sessionID, HYPlayer.ProgressType type, int cur, int max) {
                    if (mProgressCallback != null) {
                        mProgressCallback.onVideoProgressChanged(VideoParamsImpl.this, type, cur, max);
                    }
                }
            };
        }
    }

    //需要业务消息的子类重写此方法
    public SdpMessageBase getSdpBusinessMessage() {
        return null;
    }

    /**
     * The default false makes getHYPlayerConfig pick a playback config; a real-time subclass must
     * override this to get the real-play config.
     */
    public boolean isRealPlay() {
        return false;
    }

    /**
     * Teardown hook, called from the player callback on error or on a stopped notification and
     * then dropped.
     */
    public interface LifeCycle {
        void onDestroy();
    }
}
