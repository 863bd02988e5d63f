/*
 * Request bean that stops a mobile capture, naming the caller and the capture by the same ID and
 * domain fields that CStartMobileCaptureRsp holds.
 */
package com.syrino.sdk.sdpmsgs.video;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 停止移动设备采集请求
 */
public class CStopMobileCaptureReq extends SdpMessageNetwork {
    public String strUserDomainCode;
    public String strUserTokenID;
    public String strUserName;
    public String strCaptureDomainCode;
    public int nCaptureID;

    public static final int SelfMessageId = 54210;

    public CStopMobileCaptureReq() {
        super(SelfMessageId);
    }
}
