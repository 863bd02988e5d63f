/*
 * Request 55246, which names the requester and the target participant by domain code and token.
 * Its answer is 55248, and the target receives notice 55250.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 禁用/允许与会人的摄像头(仅主持人)
 */
public class CTurnOnOffCameraReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;
    public String strDestUserDomainCode;
    public String strDestUserTokenID;
    public int nCameraAuth;              // 0:禁用 1:允许

    public static final int SelfMessageId = 55246;

    public CTurnOnOffCameraReq() {
        super(SelfMessageId);
    }
}
