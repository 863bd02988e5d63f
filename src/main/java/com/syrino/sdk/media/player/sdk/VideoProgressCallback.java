/*
 * Callbacks for playback time: the time range of a recording once it is known, and each progress
 * change with its type and total time.
 */
package com.syrino.sdk.media.player.sdk;

import com.syrino.sdk.media.player.HYPlayer;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 回放进度
 */
public interface VideoProgressCallback {
    void onGetVideoRange(VideoParams videoParams, int nStartTime, int nTotalTime);

    void onVideoProgressChanged(VideoParams videoParams, HYPlayer.ProgressType type, int nProgress, int nTotalTime);
}
