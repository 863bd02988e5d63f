/*
 * Login answer 54103 to request 54101. Besides the result code and description, it holds the
 * user's ID, name, token and domain code, and the last two match the fields that the logout
 * request CUserUnRegisterReq carries.
 */
package com.syrino.sdk.sdpmsgs.auth;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 用户登录应答
 */
public class CUserRegisterRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;
    public String strUserID;
    public String strUserName;
    public String strUserTokenID;   // 本次登录的令牌
    public String strDomainCode;    // 用户所在域

    /**
     * 0xD357 is 54103.
     */
    public static final int SelfMessageId = 0xD357;

    public CUserRegisterRsp() {
        super(SelfMessageId);
    }

    @Override
    public String toString() {
        // The output includes every field, the login token among them, and Java string
        // concatenation prints a null string as the text null inside the quotes.
        return "CUserRegisterRsp{" +
                "nResultCode=" + nResultCode +
                ", strResultDescribe='" + strResultDescribe + '\'' +
                ", strUserID='" + strUserID + '\'' +
                ", strUserName='" + strUserName + '\'' +
                ", strUserTokenID='" + strUserTokenID + '\'' +
                ", strDomainCode='" + strDomainCode + '\'' +
                '}';
    }
}
