/*
 * Reply bean to the mic/camera status report, carrying only a result code and description under
 * message id 55270.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 上报麦克风/摄像头状态应答
 */
public class CUpdateMicStatusRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 55270;

    public CUpdateMicStatusRsp() {
        super(SelfMessageId);
    }
}
