/*
 * Describes one playback session: its preview window, its start, status and progress callbacks,
 * its scale type and resource paths, and the HYPlayer config and callback derived from them.
 * Setters return the same object, so a session can be configured in one chain.
 */
package com.syrino.sdk.media.player.sdk.params.base;

import android.view.TextureView;

import com.syrino.sdk.media.player.HYPlayer;
import com.syrino.sdk.media.player.sdk.VideoStartCallback;
import com.syrino.sdk.media.player.sdk.VideoStatusCallback;
import com.syrino.sdk.media.player.sdk.mix.VideoCallbackWrapper;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

public interface VideoParams {

    /**
     * 创建预览画面
     */
    VideoParams setPreview(TextureView textureView);

    VideoParams setStartCallback(VideoStartCallback callback);

    VideoParams setMixCallback(VideoCallbackWrapper callback);

    VideoParams setStatusCallback(VideoStatusCallback callback);

    /**
     * 设置显示比例
     */
    VideoParams setPlayerVideoScaleType(SdkBaseParams.VideoScaleType videoScaleType);

    /**
     * Reads the flag written by setStartPlayStatus; together the two mark whether starting
     * playback has finished.
     */
    boolean startPlayEnd();

    TextureView getPreview();

    HYPlayer.Callback getHYPlayerCallback();

    boolean assertValidate();

    HYPlayer.Config getHYPlayerConfig();

    int getSessionID();

    /**
     * 是否为实时播放
     *
     * @return Real Play
     */
    boolean isRealPlay();

    void setAudioOn(boolean audioOn);

    VideoParams setResourcePath(String resourceUri);

    VideoParams setResourcePath(String resourceUri, String subUri);

    VideoParams setResourceSubPath(String subUri);

    String getResourcePath();

    String getResourceSubPath();

    void setIsIPCDevice(boolean isIPCDevice);

    void setStartPlayStatus(boolean isStartPlayEnd);
}
