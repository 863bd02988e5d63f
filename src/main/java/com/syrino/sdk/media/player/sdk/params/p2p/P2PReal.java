/*
 * Adds one setter that names the peer device by its LAN IP.
 */
package com.syrino.sdk.media.player.sdk.params.p2p;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * P2P 视频会话，对方设备以局域网IP确定
 */
public interface P2PReal extends VideoParams {
    VideoParams setDeviceIP(String strDeviceIP);
}
