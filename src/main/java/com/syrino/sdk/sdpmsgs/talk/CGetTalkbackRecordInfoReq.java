/*
 * Request bean asking for the recordings of one talkback, named by its domain code and ID, with
 * the caller's token.
 */
package com.syrino.sdk.sdpmsgs.talk;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 获取对讲录像信息请求
 */
public class CGetTalkbackRecordInfoReq extends SdpMessageNetwork {
    public String strUserTokenID;
    public String strTalkbackDomainCode;
    public int nTalkbackID;

    public static final int SelfMessageId = 54356;

    public CGetTalkbackRecordInfoReq() {
        super(SelfMessageId);
    }
}
