/*
 * Implements the start, status and progress callbacks with empty bodies, so one subclass can serve
 * as all three and override only what it needs. Any callback it does not override drops its event
 * without notice. Params types such as TalkingUserRecordImpl take these three callbacks through
 * separate setters, so the same wrapper object can be given for each.
 */
package com.syrino.sdk.media.player.sdk.mix;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.media.player.HYPlayer;
import com.syrino.sdk.media.player.sdk.VideoProgressCallback;
import com.syrino.sdk.media.player.sdk.VideoStartCallback;
import com.syrino.sdk.media.player.sdk.VideoStatusCallback;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 开始、状态、进度三种回调合一，使用者只覆盖需要的方法
 */
public class VideoCallbackWrapper implements VideoStartCallback, VideoStatusCallback, VideoProgressCallback {

    @Override
    public void onSuccess(VideoParams videoParams) {
    }

    /**
     * Left empty, a failed start goes unnoticed unless a subclass overrides this.
     */
    @Override
    public void onError(VideoParams videoParams, SdkCallback.ErrorInfo errorInfo) {
    }

    @Override
    public void onVideoStatusChanged(VideoParams videoParams, SdpMessageBase msg) {
    }

    @Override
    public void onGetVideoRange(VideoParams videoParams, int nStartTime, int nTotalTime) {
    }

    @Override
    public void onVideoProgressChanged(VideoParams videoParams, HYPlayer.ProgressType type, int nProgress, int nTotalTime) {
    }
}
