/*
 * Notification that names a meeting by ID and domain code and carries no other payload. The
 * constructor tags it with SelfMessageId, and toString prints the two fields.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 请求上下线会议分发
 */

public class CNotifyResetUserMedia extends SdpMessageNotify {
    public int nMeetingID;

    public String strMeetingDomainCode;

    public CNotifyResetUserMedia() {
        super(SelfMessageId);
    }

    /**
     * 0xD7F4 is 55284.
     */
    public static final int SelfMessageId = 0xD7F4;

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " 请求消息--->" +
                "\n消息号：" + SelfMessageId +
                "\nnMeetingID " + nMeetingID +
                "\nstrMeetingDomainCode " + strMeetingDomainCode;
    }
}
