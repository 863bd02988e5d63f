/*
 * Builds the user-register request used to log in. User id, name and an auto-kickout flag go into
 * CUserRegisterReq. The server address is kept only on this object, for callers to read through
 * getServerIP and getServerPort.
 */
package com.syrino.sdk.sdkabi._params.auth;

import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterReq;

/**
 * 登录流媒体服务器的参数
 */
public class ParamsLogin extends SdkBaseParams {

    String strServerIP;
    int nServerPort;
    String strUserId;
    String strUserName;
    /**
     * Starts as true, so unless setAutoKickout(false) is called the request asks for the earlier
     * login to be kicked out.
     */
    boolean isAutoKickout = true;

    /**
     * 服务器地址
     */
    public ParamsLogin setAddress(String ip, int port) {
        strServerIP = ip;
        nServerPort = port;
        return this;
    }

    public ParamsLogin setUserId(String userId) {
        strUserId = userId;
        return this;
    }

    public ParamsLogin setUserName(String userName) {
        strUserName = userName;
        return this;
    }

    /**
     * 账号已在别处登录时是否踢掉原登录，默认踢掉
     */
    public ParamsLogin setAutoKickout(boolean autoKickout) {
        isAutoKickout = autoKickout;
        return this;
    }

    public String getServerIP() {
        return strServerIP;
    }

    public int getServerPort() {
        return nServerPort;
    }

    @Override
    public CUserRegisterReq build() {
        // The address fields are not copied. Only identity and the flag travel in the request,
        // with true sent as 1 and false as 0.
        CUserRegisterReq req = new CUserRegisterReq();
        req.strUserID = strUserId;
        req.strUserName = strUserName;
        req.nAutoKickout = isAutoKickout ? 1 : 0;
        return req;
    }

    @Override
    public String toString() {
        return "ParamsLogin{" +
                "strServerIP='" + strServerIP + '\'' +
                ", nServerPort=" + nServerPort +
                ", strUserId='" + strUserId + '\'' +
                ", strUserName='" + strUserName + '\'' +
                ", isAutoKickout=" + isAutoKickout +
                '}';
    }
}
