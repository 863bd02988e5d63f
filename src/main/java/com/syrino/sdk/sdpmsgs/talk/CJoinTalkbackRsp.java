/*
 * Reply bean to joining or declining a talkback, holding the result code and description under
 * message id 54309.
 */
package com.syrino.sdk.sdpmsgs.talk;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 加入或拒绝对讲应答
 */
public class CJoinTalkbackRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 54309;

    public CJoinTalkbackRsp() {
        super(SelfMessageId);
    }
}
