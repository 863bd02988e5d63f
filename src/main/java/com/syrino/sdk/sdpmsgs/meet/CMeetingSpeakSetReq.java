/*
 * Request 54433, answered by CMeetingSpeakSetRsp with id 54435. The per-user list lstUser only
 * matters when nSetSpeakForAll is -1.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

import java.util.ArrayList;

/**
 * 会议禁言设置(仅主持人)：按用户设置，或全体禁言/解禁
 */
public class CMeetingSpeakSetReq extends SdpMessageNetwork {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strUserDomainCode;     // 请求人
    public String strUserTokenID;
    public int nSetSpeakForAll;          // -1:按lstUser设置 0:全体禁言 1:全体解禁
    public ArrayList<User> lstUser;

    public static class User {
        public String strUserDomainCode;
        public String strUserID;
        public int nMode;                // 同 SdkBaseParams.MuteStatus

        /**
         * Stores the enum's int from value(), so that method decides what the server receives. A
         * null mode throws NullPointerException.
         */
        public void setMode(SdkBaseParams.MuteStatus mode) {
            nMode = mode.value();
        }
    }

    public static final int SelfMessageId = 54433;

    public CMeetingSpeakSetReq() {
        super(SelfMessageId);
    }
}
