/*
 * Push notification with a meeting's current state: its identity, the current speaker and desktop
 * sharer, the lock, status and mute flags, and a list of User entries. Each User reports how that
 * participant changed through nPartType, using the JOIN_MEET, QUIT_MEET and IN_MEET codes, along
 * with role, device, mute, mic and camera codes. The helpers only turn these codes into flags or
 * display text. For unknown codes they fall back to a label with the raw number. The constructor
 * tags the instance with SelfMessageId.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNotify;

import java.util.ArrayList;

// 会议状态信息通知(54447)
public class CNotifyMeetingStatusInfo extends SdpMessageNotify {
    public String strMeetingDomainCode;                   // 会议所属域代码
    public int nMeetingID;                             // 会议ID,能够唯一标识一个会议
    public String strMeetingName;                         // 会议名称
    public String strMeetingDesc;                         // 会议描述
    public String strTrunkPara;                           // 透传参数

    public String strKeynoteSpeakerDomainCode;            // 当前演讲者域代码
    public String strKeynoteSpeakerTokenID;               // 当前演讲者TokenID
    public String strKeynoteSpeakerUserID;                // 当前演讲者ID
    public String strDesktopSharerDomainCode;             // 桌面共享人域代码
    public String strDesktopSharerTokenID;                // 桌面共享人TokenID
    public String strDesktopSharerUserID;                 // 桌面共享人ID
    public int nDesktopSharerMainStreamNum;            // 桌面共享人主流号（同会议所有与会人的主流号）
    public int nLockStatus;                            // 1-分组对讲,2-会议锁定
    public int nMeetingStatus;                         // 会议状态 0-会议创建未开始,1-进行中,2-已结束
    public int nMeetingMuteStatus;                     // 会议静音状态 0-非静音,1-静音
    public ArrayList<User> lstMeetingUser;             // 与会用户及组织者信息
    public String strMeetingInfo;                         // 会议其它信息(JSON)
    public int nMeetingPasswordRequre;                 // 会议是否需要密码，0-不需要，1-需要
    public String strMeetingPassword;                     // 会议密码

    /**
     * Status 2 is the only finished state. Status 0 (created but not started) and status 1
     * (running) both return false.
     */
    public boolean isMeetFinished() {
        return nMeetingStatus == 2;
    }

    /**
     * Only code 1 is muted, and any other value counts as unmuted.
     */
    public boolean isMeetMute() {
        return nMeetingMuteStatus == 1;
    }

    /**
     * Per-user entry in lstMeetingUser. Unlike the UserInfo of the info reply, it has no join
     * status, so presence changes are read from nPartType instead.
     */
    public static class User {
        /**
         * Part-type codes matched in getPartDesc. A value outside 0 to 2 is shown as unknown with
         * its number.
         */
        public static final int JOIN_MEET = 0; // 与会用户进入会议
        public static final int QUIT_MEET = 1; // 与会用户退出会议(强制退出)
        public static final int IN_MEET = 2; // 与会用户正常在会(上下线)

        public String strUserDomainCode;                   // 用户所属域代码
        public String strUserID;                           // 用户ID
        public String strUserName;                         // 用户名称
        public String strUserTokenID;                      // 用户tokenID
        public int nUserRole;                              // 用户角色：0-参与者；1-组织者
        public int nDevType;                               // 设备类型 1:PDA, 2:PC, 3:Device
        public int nMuteStatus;                            // 静音状态，0:非静音状态,1:静音状态
        /**
         * Read through getPartDesc and compared against the constants above.
         */
        public int nPartType;                              /**
         * 0 - 加入
         * 1 - 退出
         * 2 - 正常在会
         */
        public int nSequence;                              // 合成序号，如果字段nCombineStatus为合成状态，则合成序号有效，否则该字段无效
        public int nMicStatus;                             // 0 - 麦克风关闭 1 - 麦克风打开
        public int nCameraAuth;                            // 摄像头是否被禁用 0 - 摄像头被禁用 1 - 摄像头可用
        public int nCameraStatus;                          // 1-录像
        public int nVoiceStatus = 1; // 默认自己有声音

        /**
         * Role 0 reads as participant and role 1 as organizer. Role 3, for example, gives
         * "UnknownRole 3".
         */
        public String getRoleDesc() {
            switch (nUserRole) {
                case 0:
                    return "参与者";
                case 1:
                    return "组织者";
                default:
                    return "UnknownRole " + nUserRole;
            }
        }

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

        /**
         * The switch uses the constants as case labels, so they must stay compile-time constants
         * or this method stops compiling.
         */
        public String getPartDesc() {
            switch (nPartType) {
                case JOIN_MEET:
                    return "加入";
                case QUIT_MEET:
                    return "退出";
                case IN_MEET:
                    return "正常与会";
                default:
                    return "UnknownPartType " + nPartType;
            }
        }

        public String getMuteDesc() {
            switch (nMuteStatus) {
                case 0:
                    return "非静音";
                case 1:
                    return "静音";
                default:
                    return "UnknownMuteType " + nMuteStatus;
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
         * Mic code 0 means off and 1 means on. Any other value shows its raw number.
         */
        public String getMicStatusDesc() {
            switch (nMicStatus) {
                case 0:
                    return "麦克风关闭";
                case 1:
                    return "麦克风打开";
                default:
                    return "UnknownMicStatus " + nMicStatus;
            }
        }

        @Override
        public String toString() {
            return "User{" +
                    "strUserDomainCode='" + strUserDomainCode + '\'' +
                    ", strUserID='" + strUserID + '\'' +
                    ", strUserName='" + strUserName + '\'' +
                    ", strUserTokenID='" + strUserTokenID + '\'' +
                    ", nUserRole=" + nUserRole +
                    ", nDevType=" + nDevType +
                    ", nMuteStatus=" + nMuteStatus +
                    ", nPartType=" + nPartType +
                    ", nSequence=" + nSequence +
                    ", nMicStatus=" + nMicStatus +
                    ", nCameraAuth=" + nCameraAuth +
                    ", nCameraStatus=" + nCameraStatus +
                    ", nVoiceStatus=" + nVoiceStatus +
                    '}';
        }
    }

    /**
     * Type code that the constructor passes to the base notification class.
     */
    public static final int SelfMessageId = 0xD4AF;

    public CNotifyMeetingStatusInfo() {
        super(SelfMessageId);
    }

    /**
     * Leaves lstMeetingUser out, so per-user changes have to be logged from the User entries
     * themselves.
     */
    @Override
    public String toString() {
        return "CNotifyMeetingStatusInfo{" +
                "strMeetingDomainCode='" + strMeetingDomainCode + '\'' +
                ", nMeetingID=" + nMeetingID +
                ", strMeetingName='" + strMeetingName + '\'' +
                ", strMeetingDesc='" + strMeetingDesc + '\'' +
                ", strTrunkPara='" + strTrunkPara + '\'' +
                ", strKeynoteSpeakerDomainCode='" + strKeynoteSpeakerDomainCode + '\'' +
                ", strKeynoteSpeakerTokenID='" + strKeynoteSpeakerTokenID + '\'' +
                ", strKeynoteSpeakerUserID='" + strKeynoteSpeakerUserID + '\'' +
                ", strDesktopSharerDomainCode='" + strDesktopSharerDomainCode + '\'' +
                ", strDesktopSharerTokenID='" + strDesktopSharerTokenID + '\'' +
                ", strDesktopSharerUserID='" + strDesktopSharerUserID + '\'' +
                ", nDesktopSharerMainStreamNum=" + nDesktopSharerMainStreamNum +
                ", nLockStatus=" + nLockStatus +
                ", nMeetingStatus=" + nMeetingStatus +
                ", nMeetingMuteStatus=" + nMeetingMuteStatus +
                ", strMeetingInfo='" + strMeetingInfo + '\'' +
                ", nMeetingPasswordRequre=" + nMeetingPasswordRequre +
                ", strMeetingPassword='" + strMeetingPassword + '\'' +
                '}';
    }
}
