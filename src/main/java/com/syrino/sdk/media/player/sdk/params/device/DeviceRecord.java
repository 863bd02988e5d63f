package com.syrino.sdk.media.player.sdk.params.device;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 设备录像回放
 */
public interface DeviceRecord extends VideoParams {
}
