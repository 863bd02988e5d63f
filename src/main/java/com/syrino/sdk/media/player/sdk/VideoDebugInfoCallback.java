/*
 * Receives the media info reply for a playing stream; $$PlayerImpl calls it only for a reply whose
 * session ID matches that stream.
 */
package com.syrino.sdk.media.player.sdk;

import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 播放媒体信息
 */
public interface VideoDebugInfoCallback {
    void onGetMediaInfoSuccess(VideoParams videoParams, SdpMsgGetMediaInfoRsp rsp);
}
