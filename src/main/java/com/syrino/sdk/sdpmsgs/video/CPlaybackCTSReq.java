/*
 * Request bean for a recording's playback address, carrying the caller's token, the recording ID
 * and a ServiceUrl that names domain, device, channel and stream.
 */
package com.syrino.sdk.sdpmsgs.video;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 请求录像回放地址
 */
public class CPlaybackCTSReq extends SdpMessageNetwork {
    public String strUserTokenID;
    public int unRecordId;                         // 录像ID
    /**
     * Created up front, so callers can set its fields directly without a null check.
     */
    public ServiceUrl serviceUrl = new ServiceUrl();

    public static class ServiceUrl {
        public String strDomainCode;
        public String strDeviceCode;
        public String strChannelCode;
        public String strStreamCode;
    }

    public static final int SelfMessageId = 418;

    public CPlaybackCTSReq() {
        super(SelfMessageId);
    }
}
