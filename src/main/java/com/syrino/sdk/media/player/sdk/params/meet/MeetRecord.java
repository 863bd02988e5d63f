package com.syrino.sdk.media.player.sdk.params.meet;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 多方通话录像
 */
public interface MeetRecord extends VideoParams {
}
