/*
 * Notify bean delivered when another user sends this user a message; it carries the sender's
 * domain code, ID and name, an importance flag and the text.
 */
package com.syrino.sdk.sdpmsgs.social;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 收到其他用户发来的消息(对方用sendMessage发出)
 */
public class CNotifyUserMsg extends SdpMessageNotify {
    public String strFromUserDomainCode;
    public String strFromUserID;
    public String strFromUserName;
    public int nIsImportant;
    public String strMsg;

    public static final int SelfMessageId = 54605;

    public CNotifyUserMsg() {
        super(SelfMessageId);
    }
}
