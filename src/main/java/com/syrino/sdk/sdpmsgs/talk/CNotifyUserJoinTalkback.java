/*
 * Notify bean inviting this user into a talkback; it names the talkback by ID and domain code and
 * gives the inviter's display name.
 */
package com.syrino.sdk.sdpmsgs.talk;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 邀请加入对讲通知
 */
public class CNotifyUserJoinTalkback extends SdpMessageNotify {
    public int nTalkbackID;
    public String strTalkbackDomainCode;
    public String strFromUserName;      // 邀请人

    public static final int SelfMessageId = 54305;

    public CNotifyUserJoinTalkback() {
        super(SelfMessageId);
    }
}
