/*
 * Notify bean about a meeting's whiteboard; it names the meeting by ID and domain code and carries
 * no status value of its own.
 */
package com.syrino.sdk.sdpmsgs.whiteboard;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 会议白板状态通知
 */
public class CNotifyWhiteboardStatus extends SdpMessageNotify {
    public int nMeetingID;
    public String strMeetingDomainCode;

    public static final int SelfMessageId = 55296;

    public CNotifyWhiteboardStatus() {
        super(SelfMessageId);
    }
}
