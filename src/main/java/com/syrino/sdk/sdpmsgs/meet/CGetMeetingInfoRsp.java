/*
 * Holds the server's reply to a meeting-info query: the result code, the meeting's settings, the
 * current speaker and desktop sharer, and a list of per-user records. The fields are public and
 * are filled from outside. The class only adds read helpers that turn numeric codes into enums,
 * flags or display text. getUsersInMeeting walks listUser to pick one record per user who has not
 * left, while getAllUserRecords returns the raw list itself. The constructor passes SelfMessageId
 * to the base message so that each instance carries this type code.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

import java.io.Serializable;
import java.util.ArrayList;

public class CGetMeetingInfoRsp extends SdpMessageBase {
    /**
     * Message type code that the constructor passes to SdpMessageBase.
     */
    public static final int SelfMessageId = 0xD4B7;
    public int nResultCode;
    public String strResultDescribe;
    public String strDomainCode;
    public int nMeetingID;
    public String strMeetingName;
    public String strMeetingDesc;
    public String strTrunkPara;
    public int nMeetingMode;      // 1-主讲人模式,2-自由模式
    public int nVoiceIntercom;    // 语音对讲模式：0-音视频, 1-纯语音, 2-观看模式
    public String strMainUserDomainCode;//主讲人域代码
    public String strMainUserID;  //主讲人ID
    public String strMainUserName;
    public int nRecordID;         // RecordID
    public String strStartTime;   // 开始时间
    public int nTimeDuration;     // 持续时间，单位：发送消息时刻到会议开始时刻的时间差，负值表示会议已进行的时间；正值表示会议将开始时间，单位：秒
    public int nStatus;           // 会议状态，1-进行中，2-已经结束
    public int nSynthesise;       //合成状态: ?
    public int nMuteStatus;       // 静音状态:0-非静音状态,1-静音状态
    public String strKeynoteSpeakerDomainCode;//当前演讲者域代码
    public String strKeynoteSpeakerTokenID; //当前演讲者TokenID
    public String strKeynoteSpeakerUserID;  //当前演讲者ID
    public String strDesktopSharerDomainCode;//桌面共享人域代码
    public String strDesktopSharerTokenID;//桌面共享人TokenID
    public String strDesktopSharerUserID;    //桌面共享人ID
    public int nDesktopSharerMainStreamNum; //桌面共享人主流号（同会议所有与会人的主流号）
    public int nLockStatus;
    public String strMeetingInfo;
    public int nMeetingPasswordRequre;//密码标记:0-不需要密码;1-需要密码
    public String strMeetingPassword; //会议密码

    /**
     * 用户的信息;与会人和组织者信息都记录在这个容器里
     */
    public static class UserInfo implements Serializable { //TUserInf
        /**
         * Nothing in this class reads these two Object fields except toString, which prints each
         * one through its own toString.
         */
        public Object extr1;
        public Object extr2;

        public String strUserDomainCode;               // 用户所属域代码
        public String strUserDomainName;
        public String strUserID;                       // 用户ID
        public String strUserTokenID;                  // 用户tokenID
        public String strUserName;                     // 用户名称
        public int nDevType;                        // 设备类型 1:PDA, 2:PC, 3:Device
        public int nMuteStatus;                     // 静音状态，0:非静音状态,1:静音状态
        public int nUserRole;                       // 用户角色：0-被邀请者；1-组织者
        public int nJoinStatus;                     //  0-退出会议,1-进入会议,2-正在呼叫（组织者才能收到）
        public String strJoinTime;                     // 进入会议的时间
        public int nJoinDuration;                   // 持续时间，单位：秒
        public int nCombineStatus;                  // 合成状态：0-没有合成,1-合成
        public int nSequence;                       // 合成序号，如果字段nCombineStatus为合成状态，则合成序号有效，否则该字段无效
        public int nMicStatus;                      // 1-音柱
        public int nCameraAuth;                     // 摄像头是否被禁用,1-摄像头可用,0-摄像头被禁用
        public int nCameraStatus;                   // 1-录像
        public int nVoiceStatus = 1; // 默认自己有声音

        /**
         * Uses the combine status as the "in video" test. Only value 1 counts, so 0 or any
         * unexpected code gives false.
         */
        public boolean inVideo() {
            return nCombineStatus == 1;
        }

        /**
         * The role, device, mute and camera helpers share one pattern. Known codes map to fixed
         * display text, and any other value falls through to a label that carries the raw number.
         * For example, role 5 gives "未知角色 5", so an unexpected server code never throws.
         */
        public String getUserRoleDesc() {
            switch (nUserRole) {
                case 0:
                    return "参与者";
                case 1:
                    return "组织者";
                default:
                    return "未知角色 " + nUserRole;
            }
        }

        /**
         * Device code 1 is shown as "APP", 2 as "PC" and 3 as a fixed device. Any other code keeps
         * its number in the text.
         */
        public String getDevDesc() {
            switch (nDevType) {
                case 1:
                    return "APP";
                case 2:
                    return "PC";
                case 3:
                    return "固定设备";
                default:
                    return "UnknownType " + nDevType;
            }
        }

        public String getMuteDesc() {
            switch (nMuteStatus) {
                case 0:
                    return "非静音";
                case 1:
                    return "静音";
                default:
                    return "UnknownMute " + nMuteStatus;
            }
        }

        public String getCameraAuthDesc() {
            switch (nCameraAuth) {
                case 0:
                    return "摄像头被禁用";
                case 1:
                    return "摄像头可用";
                default:
                    return "UnknownCameraAuth " + nCameraAuth;
            }
        }

        /**
         * True only for mute code 1. Code 0 and any unknown value both read as not muted.
         */
        public boolean isSpeakerMute() {
            return nMuteStatus == 1;
        }

        /**
         * Only code 0 means forbidden, so an unknown camera-auth value is treated as allowed.
         */
        public boolean isCameraForbidden() {
            return nCameraAuth == 0;
        }

        /**
         * Any positive join status counts, so both 1 (joined) and 2 (being called) return true.
         * Status 0 and negative values return false.
         */
        public boolean isInMeeting() {
            return nJoinStatus > 0;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "extr1=" + extr1 +
                    ", extr2=" + extr2 +
                    ", strUserDomainCode='" + strUserDomainCode + '\'' +
                    ", strUserDomainName='" + strUserDomainName + '\'' +
                    ", strUserID='" + strUserID + '\'' +
                    ", strUserTokenID='" + strUserTokenID + '\'' +
                    ", strUserName='" + strUserName + '\'' +
                    ", nDevType=" + nDevType +
                    ", nMuteStatus=" + nMuteStatus +
                    ", nUserRole=" + nUserRole +
                    ", nJoinStatus=" + nJoinStatus +
                    ", strJoinTime='" + strJoinTime + '\'' +
                    ", nJoinDuration=" + nJoinDuration +
                    ", nCombineStatus=" + nCombineStatus +
                    ", nSequence=" + nSequence +
                    ", nMicStatus=" + nMicStatus +
                    ", nCameraAuth=" + nCameraAuth +
                    ", nCameraStatus=" + nCameraStatus +
                    ", nVoiceStatus=" + nVoiceStatus +
                    '}';
        }
    }

    /**
     * Holds every user record in the reply, organizers and invitees alike. getUsersInMeeting
     * collapses repeated user ID and domain pairs from this list.
     */
    public ArrayList<UserInfo> listUser;

    /**
     * Status 2 marks an ended meeting. Status 1 and any other value count as not finished.
     */
    public boolean isMeetFinished() {
        return nStatus == 2;
    }

    /**
     * Code 1 maps to Normal and code 2 to Host. Any other value also falls back to Normal rather
     * than failing.
     */
    public SdkBaseParams.MeetMode getMeetMode() {
        switch (nMeetingMode) {
            case 1:
                return SdkBaseParams.MeetMode.Normal;
            case 2:
                return SdkBaseParams.MeetMode.Host;
        }
        return SdkBaseParams.MeetMode.Normal;
    }

    /**
     * The voice-intercom code chooses the media: 0 gives audio and video, 1 gives audio only and 2
     * gives no media. Any other value falls back to audio, so a code of 3 yields Audio.
     */
    public SdkBaseParams.MediaMode getRequiredMediaMode() {
        if (nVoiceIntercom == 0) { // 音视频
            return SdkBaseParams.MediaMode.AudioAndVideo;
        } else if (nVoiceIntercom == 1) { // 语音
            return SdkBaseParams.MediaMode.Audio;
        } else if (nVoiceIntercom == 2) { // 观察模式
            return SdkBaseParams.MediaMode.NoneMedia;
        } else { // 默认为语音
            return SdkBaseParams.MediaMode.Audio;
        }
    }

    public CGetMeetingInfoRsp() {
        super(SelfMessageId);
    }

    /**
     * Returns the field itself rather than a copy, so changes the caller makes show up in this
     * message. It is null if the field was never filled.
     */
    public ArrayList<UserInfo> getAllUserRecords() {
        return this.listUser;
    }

    /**
     * Builds a new list with one record per user ID and domain pair, keeping the first record
     * whose join status is non-zero. listUser must be set first, because the loop reads it without
     * a null check.
     */
    public ArrayList<UserInfo> getUsersInMeeting() {
        ArrayList<UserInfo> users = new ArrayList<>();
        ArrayList<String> exists = new ArrayList<>();
        for (UserInfo item : listUser) {
            // The key joins the user ID and the domain code with "@", so the same ID in two
            // domains stays distinct. A null part becomes the text "null" in the key.
            String key = item.strUserID + "@" + item.strUserDomainCode;
            // A record with status 0 is skipped before its key is stored, so a later record for
            // the same user can still be taken. For A@d with statuses 0, 2 and 1, the second
            // record is kept. Unlike isInMeeting, negative statuses are not dropped here.
            if (exists.contains(key) || item.nJoinStatus == 0) continue;
            exists.add(key);
            users.add(item);
        }
        return users;
    }

    @Override
    public String toString() {
        // Includes the whole user list, printing each entry through UserInfo.toString, so the
        // output grows with the number of records.
        return "CGetMeetingInfoRsp{" +
                "nResultCode=" + nResultCode +
                ", strResultDescribe='" + strResultDescribe + '\'' +
                ", strDomainCode='" + strDomainCode + '\'' +
                ", nMeetingID=" + nMeetingID +
                ", strMeetingName='" + strMeetingName + '\'' +
                ", strMeetingDesc='" + strMeetingDesc + '\'' +
                ", strTrunkPara='" + strTrunkPara + '\'' +
                ", nMeetingMode=" + nMeetingMode +
                ", nVoiceIntercom=" + nVoiceIntercom +
                ", strMainUserDomainCode='" + strMainUserDomainCode + '\'' +
                ", strMainUserID='" + strMainUserID + '\'' +
                ", strMainUserName='" + strMainUserName + '\'' +
                ", nRecordID=" + nRecordID +
                ", strStartTime='" + strStartTime + '\'' +
                ", nTimeDuration=" + nTimeDuration +
                ", nStatus=" + nStatus +
                ", nSynthesise=" + nSynthesise +
                ", nMuteStatus=" + nMuteStatus +
                ", strKeynoteSpeakerDomainCode='" + strKeynoteSpeakerDomainCode + '\'' +
                ", strKeynoteSpeakerTokenID='" + strKeynoteSpeakerTokenID + '\'' +
                ", strKeynoteSpeakerUserID='" + strKeynoteSpeakerUserID + '\'' +
                ", strDesktopSharerDomainCode='" + strDesktopSharerDomainCode + '\'' +
                ", strDesktopSharerTokenID='" + strDesktopSharerTokenID + '\'' +
                ", strDesktopSharerUserID='" + strDesktopSharerUserID + '\'' +
                ", nDesktopSharerMainStreamNum=" + nDesktopSharerMainStreamNum +
                ", nLockStatus=" + nLockStatus +
                ", strMeetingInfo='" + strMeetingInfo + '\'' +
                ", nMeetingPasswordRequre=" + nMeetingPasswordRequre +
                ", strMeetingPassword='" + strMeetingPassword + '\'' +
                ", listUser=" + listUser +
                ", m_nMessageType=" + m_nMessageType +
                '}';
    }
}
