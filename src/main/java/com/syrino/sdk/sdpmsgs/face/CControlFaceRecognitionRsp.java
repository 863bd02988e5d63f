/*
 * Answer 54259 to face recognition switch request 54257, holding only a result code and its
 * description.
 */
package com.syrino.sdk.sdpmsgs.face;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 人脸识别开关应答
 */
public class CControlFaceRecognitionRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    /**
     * 0xD3F3 is 54259.
     */
    public static final int SelfMessageId = 0xD3F3;

    public CControlFaceRecognitionRsp() {
        super(SelfMessageId);
    }
}
