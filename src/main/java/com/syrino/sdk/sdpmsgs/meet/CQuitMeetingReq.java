/*
 * Request 54419, used both to leave and to end a meeting. Its single answer type, CQuitMeetingRsp
 * with id 54421, serves both values of nQuitType.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 退出或结束会议
 */
public class CQuitMeetingReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;
    public int nQuitType;                // 0:退出 1:结束会议(仅主持人)

    public static final int SelfMessageId = 54419;

    public CQuitMeetingReq() {
        super(SelfMessageId);
    }
}
