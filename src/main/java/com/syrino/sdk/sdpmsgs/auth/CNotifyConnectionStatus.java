/*
 * Unsolicited notice with id 54113 that answers no request. The status is a plain int code, and
 * the user record reuses CQueryUserListRsp.UserInfo instead of a type of its own.
 */
package com.syrino.sdk.sdpmsgs.auth;

import com.syrino.cmf.sdp.SdpMessageNotify;
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp;

/**
 * 与服务器的连接状态变化通知
 */
public class CNotifyConnectionStatus extends SdpMessageNotify {
    public int nConnectionStatus;                // SdkBaseParams.ConnectionStatus的值：0-已连接,1-已断开,2-重连中
    public CQueryUserListRsp.UserInfo stUserInfo; // 连接恢复后本用户在服务器上的状态

    /**
     * 0xD361 is 54113.
     */
    public static final int SelfMessageId = 0xD361;

    public CNotifyConnectionStatus() {
        super(SelfMessageId);
    }
}
