/*
 * Request bean reporting this user's own mic and camera state in one meeting; each status field is
 * set on its own, so one device can change while the other is left as it is.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 上报自己的麦克风/摄像头状态
 */
public class CUpdateMicStatusReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;
    public int nMicStatus;               // 1:开 0:关 2:不变
    public int nCameraStatus;            // 1:开 0:关 2:不变

    public static final int SelfMessageId = 55268;

    public CUpdateMicStatusReq() {
        super(SelfMessageId);
    }
}
