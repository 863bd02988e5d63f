/*
 * Notice 55272, registered with the meeting group but not the parameter type of any
 * CallbackJoinMeet method. The meaning of nParam depends on nMsgType.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 主持人的会议指令，发给指令对象
 */
public class CNotifyMeetingMsg extends SdpMessageNotify {
    public int nMeetingID;
    public String strMeetingDomainCode;
    public int nMsgType;                 // 1:发言权
    public int nParam;                   // nMsgType为1时 0:允许发言 1:禁止发言

    public static final int SelfMessageId = 55272;

    public CNotifyMeetingMsg() {
        super(SelfMessageId);
    }
}
