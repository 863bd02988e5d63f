/*
 * Request bean answering a talkback invitation; it names the talkback by ID and domain code, the
 * same two fields CNotifyUserJoinTalkback carries, along with the answering user.
 */
package com.syrino.sdk.sdpmsgs.talk;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 加入或拒绝对讲
 */
public class CJoinTalkbackReq extends SdpMessageNetwork {
    public int nIsAgree;                 // 1:同意 0:拒绝
    public int nTalkbackID;
    public String strTalkbackDomainCode;
    public String strUserDomainCode;
    public String strUserTokenID;
    public String strUserName;

    public static final int SelfMessageId = 54307;

    public CJoinTalkbackReq() {
        super(SelfMessageId);
    }
}
