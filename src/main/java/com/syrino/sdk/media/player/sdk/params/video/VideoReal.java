package com.syrino.sdk.media.player.sdk.params.video;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * Video 自定义实时预览
 */
public interface VideoReal extends VideoParams {
}
