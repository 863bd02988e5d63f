/*
 * Notice 54261, which has no fields beyond those its SdpMessageNotify base provides.
 */
package com.syrino.sdk.sdpmsgs.face;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 服务器人脸识别告警通知
 */
public class CServerNotifyAlarmInfo extends SdpMessageNotify {
    public static final int SelfMessageId = 54261;

    public CServerNotifyAlarmInfo() {
        super(SelfMessageId);
    }
}
