/*
 * Notice 55250, which follows the host's camera authority request 55246. It carries the meeting
 * identity and the new authority value.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 摄像头被主持人禁用/允许的通知，发给该与会人
 */
public class CNotifyTurnOnOffCamera extends SdpMessageNotify {
    public int nMeetingID;
    public String strMeetingDomainCode;
    public int nCameraAuth;              // 0:禁用 1:允许

    public static final int SelfMessageId = 55250;

    public CNotifyTurnOnOffCamera() {
        super(SelfMessageId);
    }
}
