/*
 * Unsolicited notice 54111 that answers no request. It names the user ID and domain code of the
 * login that was pushed out.
 */
package com.syrino.sdk.sdpmsgs.auth;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 账号在别处登录，本登录被踢下线
 */
public class CNotifyUserKickout extends SdpMessageNotify {
    public String strUserID;
    public String strDomainCode;

    /**
     * 0xD35F is 54111.
     */
    public static final int SelfMessageId = 0xD35F;

    public CNotifyUserKickout() {
        super(SelfMessageId);
    }
}
