/*
 * Request bean sent once local capture has begun; it carries the user's identity, pass-through
 * parameters, and flags for recording and for waiting on a record ID.
 */
package com.syrino.sdk.sdpmsgs.video;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 开始移动设备采集请求（本地采集成功后通知服务器）
 */
public class CStartMobileCaptureReq extends SdpMessageNetwork {
    public String strUserDomainCode;
    public String strUserTokenID;
    public String strUserName;
    public String strTrunkPara;      // 透传参数
    public int nRecord;              // 是否录像 1-录像，0-不录像
    public int nWaitRecordID;        // 是否等待录像ID 1-等待，0-不等待

    public static final int SelfMessageId = 54206;

    public CStartMobileCaptureReq() {
        super(SelfMessageId);
    }
}
