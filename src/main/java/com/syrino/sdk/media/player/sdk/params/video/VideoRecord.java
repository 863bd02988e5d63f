package com.syrino.sdk.media.player.sdk.params.video;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * Video 录像回放（在线或离线）
 */
public interface VideoRecord extends VideoParams {
}
