/*
 * Request 54453, which names the meeting by domain code and ID and gives the requester's domain
 * and token. Its answer 54455 is the type passed to CallbackJoinMeet.onAfterSuccess.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 获取会议详情，应答为CGetMeetingInfoRsp
 */
public class CGetMeetingInfoReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;
    public int nListMode;                // 0:只列在会的人 1:列出全部与会人

    public static final int SelfMessageId = 54453;

    public CGetMeetingInfoReq() {
        super(SelfMessageId);
    }
}
