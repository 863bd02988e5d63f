/*
 * Request 54257, sent with the user's token and domain code. Its answer is
 * CControlFaceRecognitionRsp, id 54259, which is two above it.
 */
package com.syrino.sdk.sdpmsgs.face;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 开关服务器对本用户视频的人脸识别
 */
public class CControlFaceRecognitionReq extends SdpMessageNetwork {
    public String strUserTokenID;
    public String strUserDomainCode;
    public int nOpen;             // 1:开启 0:关闭

    /**
     * 0xD3F1 is 54257.
     */
    public static final int SelfMessageId = 0xD3F1;

    public CControlFaceRecognitionReq() {
        super(SelfMessageId);
    }
}
