/*
 * Reply bean listing users with their state; each UserInfo names one user by domain code, ID and
 * display name.
 */
package com.syrino.sdk.sdpmsgs.social;

import com.syrino.cmf.sdp.SdpMessageNetwork;

import java.util.ArrayList;

/**
 * 用户列表(含在线状态)应答
 */
public class CQueryUserListRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;
    /**
     * Not initialised here, so it stays null unless the reply fills it; check it before iterating.
     */
    public ArrayList<UserInfo> lstUserInfo;

    public static class UserInfo {
        public String strUserDomainCode;
        public String strUserID;
        public String strUserName;
        public int nState;               // 用户状态
    }

    public static final int SelfMessageId = 54607;

    public CQueryUserListRsp() {
        super(SelfMessageId);
    }
}
