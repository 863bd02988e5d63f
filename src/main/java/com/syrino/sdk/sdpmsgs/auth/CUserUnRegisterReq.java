/*
 * Logout request 54105, carrying the same token and domain code fields that CUserRegisterRsp
 * holds. Its answer is CUserUnRegisterRsp, id 54107.
 */
package com.syrino.sdk.sdpmsgs.auth;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 用户注销请求
 */
public class CUserUnRegisterReq extends SdpMessageNetwork {
    public String strUserTokenID;
    public String strDomainCode;

    /**
     * 0xD359 is 54105.
     */
    public static final int SelfMessageId = 0xD359;

    public CUserUnRegisterReq() {
        super(SelfMessageId);
    }
}
