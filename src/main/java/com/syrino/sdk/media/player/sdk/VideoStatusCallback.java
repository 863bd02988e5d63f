/*
 * Passes each status message raised during playback, as a raw SdpMessageBase, together with its
 * stream.
 */
package com.syrino.sdk.media.player.sdk;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 播放过程中的状态消息
 */
public interface VideoStatusCallback {
    void onVideoStatusChanged(VideoParams videoParams, SdpMessageBase msg);
}
