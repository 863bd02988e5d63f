/*
 * Carries one page of the reply to a meeting-list query. It holds the result code and description,
 * the total count of matching meetings, the queried domain, and this page's MeetingInfo records.
 * The nested MeetingInfo is a plain Serializable record with a text dump. The outer constructor
 * tags the message with SelfMessageId.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

import java.io.Serializable;
import java.util.ArrayList;

public class CGetMeetingListRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;
    public int nTotalSize; // 满足条件的会议记录数目
    public String strDomainCode; // 查询的域代码

    /**
     * Kept separate from nTotalSize, and nothing here checks that the two agree.
     */
    public ArrayList<MeetingInfo> lstMeetingInfo; // 本页面返回的记录数据

    /**
     * One meeting entry in the page. The fields are read directly, and only toString adds
     * behaviour.
     */
    public static class MeetingInfo implements Serializable {
        public int nMeetingID;          // 会议ID,能够唯一标识一个会议
        public String strMeetingName;      //会议名称
        public String strMeetingDesc;      //会议描述
        public String strTrunkPara;       //透传参数
        public int nMeetingMode;        //类型 1-主讲人模式,2-自由模式
        public String strStartTime;        //开始时间
        public int nTimeDuration;       //持续时间，单位：秒，等于0表示未知或实时会议（正在进行）
        public int nStatus;             //会议状态，1-进行中,2-已结束
        public int nRecordID;
        public int nMeetingPasswordRequre;
        public String strMeetingPassword;

        @Override
        public String toString() {
            return "MeetingInfo{" +
                    "nMeetingID=" + nMeetingID +
                    ", strMeetingName='" + strMeetingName + '\'' +
                    ", strMeetingDesc='" + strMeetingDesc + '\'' +
                    ", strTrunkPara='" + strTrunkPara + '\'' +
                    ", nMeetingMode=" + nMeetingMode +
                    ", strStartTime='" + strStartTime + '\'' +
                    ", nTimeDuration=" + nTimeDuration +
                    ", nStatus=" + nStatus +
                    ", nRecordID=" + nRecordID +
                    ", nMeetingPasswordRequre=" + nMeetingPasswordRequre +
                    ", strMeetingPassword='" + strMeetingPassword + '\'' +
                    '}';
        }
    }

    /**
     * Message type code that the constructor passes to SdpMessageNetwork.
     */
    public static final int SelfMessageId = 0xD4B3;

    public CGetMeetingListRsp() {
        super(SelfMessageId);
    }

    /**
     * Leaves lstMeetingInfo out, so a log line shows the counts and the result but none of the
     * meetings.
     */
    @Override
    public String toString() {
        return "CGetMeetingListRsp{" +
                "nResultCode=" + nResultCode +
                ", strResultDescribe='" + strResultDescribe + '\'' +
                ", nTotalSize=" + nTotalSize +
                ", strDomainCode='" + strDomainCode + '\'' +
                '}';
    }
}
