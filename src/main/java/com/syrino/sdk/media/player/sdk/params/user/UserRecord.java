package com.syrino.sdk.media.player.sdk.params.user;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * User录像回放
 */
public interface UserRecord extends VideoParams {
}
