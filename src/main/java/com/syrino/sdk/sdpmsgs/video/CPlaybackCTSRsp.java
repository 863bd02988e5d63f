/*
 * Reply bean holding a result code, its description and a PlaybackUrlInfo that wraps the playback
 * URL.
 */
package com.syrino.sdk.sdpmsgs.video;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 录像回放地址响应
 */
public class CPlaybackCTSRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;
    /**
     * Null unless the reply fills it, so check it before reading strPlaybackUrl.
     */
    public PlaybackUrlInfo playbackUrlInfo;

    public static class PlaybackUrlInfo {
        public String strPlaybackUrl;  // 回放地址
    }

    public static final int SelfMessageId = 419;

    public CPlaybackCTSRsp() {
        super(SelfMessageId);
    }
}
