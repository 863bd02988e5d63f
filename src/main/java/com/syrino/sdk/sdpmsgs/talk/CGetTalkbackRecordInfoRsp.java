/*
 * Reply bean to the talkback recording query; listRecordInfo holds one TalkUserVideoRecord per
 * recording, each tied to a user by domain code, ID and token.
 */
package com.syrino.sdk.sdpmsgs.talk;

import com.syrino.cmf.sdp.SdpMessageNetwork;

import java.util.ArrayList;

/**
 * 对讲录像信息响应，每个喊话用户一条录像，按开始时间排列
 */
public class CGetTalkbackRecordInfoRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;
    /**
     * Stays null unless the reply fills it.
     */
    public ArrayList<TalkUserVideoRecord> listRecordInfo;

    public static class TalkUserVideoRecord {
        public String strRecordStartTime;  // 开始时间 yyyy-MM-dd HH:mm:ss
        /**
         * The end time is the start plus this many seconds: a 90-second record starting at
         * 10:00:00 ends at 10:01:30.
         */
        public int nTimeDuration;          // 时长，单位：秒
        public int nRecordID;
        public String strUserDomainCode;
        public String strUserID;
        public String strUserTokenID;
    }

    public static final int SelfMessageId = 54357;

    public CGetTalkbackRecordInfoRsp() {
        super(SelfMessageId);
    }
}
