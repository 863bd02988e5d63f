/*
 * Reply bean to starting capture; its capture ID and capture domain match the two fields
 * CStopMobileCaptureReq carries.
 */
package com.syrino.sdk.sdpmsgs.video;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 开始移动设备采集响应
 */
public class CStartMobileCaptureRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;
    public int nCaptureID;               // 服务器分配的采集ID
    public String strCaptureDomainCode;  // 采集所在域

    public static final int SelfMessageId = 54207;

    public CStartMobileCaptureRsp() {
        super(SelfMessageId);
    }
}
