package com.syrino.sdk.media.player.sdk.params.talk;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 1v1实时通话
 */
public interface TalkReal extends VideoParams {
}
