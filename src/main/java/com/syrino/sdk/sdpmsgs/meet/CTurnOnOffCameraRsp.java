/*
 * Reply bean to the camera on/off request, carrying only a result code and its description under
 * message id 55248.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 禁用/允许摄像头应答
 */
public class CTurnOnOffCameraRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 55248;

    public CTurnOnOffCameraRsp() {
        super(SelfMessageId);
    }
}
