/*
 * Notify bean reporting the status of one talkback, named by its ID and domain code.
 */
package com.syrino.sdk.sdpmsgs.talk;

import com.syrino.cmf.sdp.SdpMessageNotify;

/**
 * 对讲状态通知
 */
public class CNotifyTalkbackStatusInfo extends SdpMessageNotify {
    public int nTalkbackID;
    public String strTalkbackDomainCode;
    public int nTalkbackStatus;          // 1-进行中,2-已结束

    /**
     * True only for status 2; status 1 and any other value count as not stopped.
     */
    public boolean isTalkingStopped() {
        return nTalkbackStatus == 2;
    }

    public static final int SelfMessageId = 54347;

    public CNotifyTalkbackStatusInfo() {
        super(SelfMessageId);
    }
}
