/*
 * Logout answer 54107 to request 54105, holding only a result code and its description.
 */
package com.syrino.sdk.sdpmsgs.auth;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 用户注销应答
 */
public class CUserUnRegisterRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;

    /**
     * 0xD35B is 54107.
     */
    public static final int SelfMessageId = 0xD35B;

    public CUserUnRegisterRsp() {
        super(SelfMessageId);
    }
}
