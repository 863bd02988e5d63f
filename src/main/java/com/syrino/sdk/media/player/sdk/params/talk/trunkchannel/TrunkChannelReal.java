package com.syrino.sdk.media.player.sdk.params.talk.trunkchannel;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 1v1中继通话
 */
public interface TrunkChannelReal extends VideoParams {
}
