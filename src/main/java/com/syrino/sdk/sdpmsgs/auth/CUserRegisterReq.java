/*
 * Login request 54101, answered by CUserRegisterRsp with id 54103 under the request-plus-2 pairing
 * shown in the register's table.
 */
package com.syrino.sdk.sdpmsgs.auth;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 用户登录请求
 */
public class CUserRegisterReq extends SdpMessageNetwork {
    public String strUserID;
    public String strUserName;
    public int nAutoKickout;     // 1:账号已在线时踢掉原登录 0:不踢

    /**
     * 0xD355 is 54101.
     */
    public static final int SelfMessageId = 0xD355;

    public CUserRegisterReq() {
        super(SelfMessageId);
    }
}
