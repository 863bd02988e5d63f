/*
 * Request 54429, which names the meeting, the requester's domain and the requester's token. Its
 * answer is CLockMeetingRsp, id 54431.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 锁定/解锁会议(仅主持人)，锁定后未在会的人不能加入
 */
public class CLockMeetingReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;
    public int nLock;                    // 1:锁定 0:解锁

    public static final int SelfMessageId = 54429;

    public CLockMeetingReq() {
        super(SelfMessageId);
    }
}
