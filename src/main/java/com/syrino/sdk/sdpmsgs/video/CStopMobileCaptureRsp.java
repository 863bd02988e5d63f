/*
 * Reply bean to stopping capture, holding only the result code and description under message id
 * 54211.
 */
package com.syrino.sdk.sdpmsgs.video;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 停止移动设备采集响应
 */
public class CStopMobileCaptureRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 54211;

    public CStopMobileCaptureRsp() {
        super(SelfMessageId);
    }
}
