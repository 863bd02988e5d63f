package com.syrino.sdk.media.player.sdk.params.meet;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 多方实时通话
 */
public interface MeetReal extends VideoParams {
}
