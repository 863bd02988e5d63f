/*
 * Reply bean to the multi-user send, with only a result code and description under message id
 * 54603.
 */
package com.syrino.sdk.sdpmsgs.social;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 向多个用户发消息应答
 */
public class CSendMsgToMuliteUserRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    public static final int SelfMessageId = 54603;

    public CSendMsgToMuliteUserRsp() {
        super(SelfMessageId);
    }
}
