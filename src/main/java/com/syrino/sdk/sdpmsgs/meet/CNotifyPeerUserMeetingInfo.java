/*
 * Notice 54411, the parameter type of five CallbackJoinMeet methods. Its nIsAgree value, such as 3
 * for an offline invitee, distinguishes the five answers it can report.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 被邀请人对会议邀请的应答通知，发给会议中的人与邀请人
 */
public class CNotifyPeerUserMeetingInfo extends SdpMessageNotify {
    public int nMeetingID;
    public String strMeetingDomainCode;
    public int nIsAgree;                 // 0:拒绝 1:同意 2:无响应 3:不在线 4:重复邀请
    public String strUserID;             // 被邀请人ID
    public String strToUserDomainCode;   // 被邀请人域代码
    public String strToUserName;

    public static final int SelfMessageId = 54411;

    public CNotifyPeerUserMeetingInfo() {
        super(SelfMessageId);
    }
}
