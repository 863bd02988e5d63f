/*
 * Request to start a meeting. It carries the initiator, the meeting's name, description and
 * domain, the main speaker, the mode, media, recording, invitation and password flags, and the
 * list of users to invite. Callers fill the public fields and add UserInfo entries, using
 * setDevTypeUser or setDevTypeDevice to pick the device code. The constructor tags the message
 * with SelfMessageId.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

import java.io.Serializable;
import java.util.ArrayList;

public class CStartMeetingReq extends SdpMessageNetwork {
    public String strInitiaterUserDomainCode;
    public String strInitiaterUserTokenID;
    public String strInitiaterUserName;
    public String strMeetingDomainCode;
    public String strMeetingName;
    public String strMeetingDesc;
    public String strTrunkPara;

    public String strMainUserDomainCode;
    public String strMainUserID;
    public int nMeetingMode;//类型 1-主讲人模式,2-自由模式
    public int nVoiceIntercom;//语音对讲模式：0-音视频,1-纯语音,2-观看模式

    public int nRecord;  //是否录像 1-录像，0-不录像

    /**
     * Nothing in this class keeps this flag in step with nInviteStyle, so the caller sets each one
     * on its own.
     */
    public int nForceInvite;//是否强制邀请 1-强制邀请，0-非强制邀请
    public int nInviteStyle;   //邀请方式: 0-无需确认(全部强较邀),1-通过邀请,2-强制邀请

    public int nMeetingPasswordRequre; //会议是否需要输入密码
    public int nEncrypt;
    public int nSynthesise;

    /**
     * Users to invite, built from the nested UserInfo entries below.
     */
    public ArrayList<UserInfo> lstMeetingUserInfo;

    public static class UserInfo implements Serializable {

        /**
         * Starts at 1, the user code, so an entry built without calling a setter goes out as a
         * user.
         */
        public int nDevType = 1;//默认是用户
        public String strUserDomainCode;
        public String strUserID;
        public String strUserName;
        public int nVoiceStatus = 1; // 默认自己有声音

        public void setDevTypeUser() {
            this.nDevType = 1;
        }

        /**
         * Device entries use code 2 in this request.
         */
        public void setDevTypeDevice() {
            this.nDevType = 2;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "strUserDomainCode='" + strUserDomainCode + '\'' +
                    ", strUserID='" + strUserID + '\'' +
                    ", strUserName='" + strUserName + '\'' +
                    ", nDevType=" + nDevType +
                    ", nVoiceStatus=" + nVoiceStatus +
                    '}';
        }
    }

    public static final int SelfMessageId = 0xD481;

    public CStartMeetingReq() {
        super(SelfMessageId);
    }

    /**
     * Prints the size of the user list rather than its entries, and prints null when the list is
     * unset, so the dump never throws. nForceInvite, nVoiceIntercom and nEncrypt are not printed.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " 请求消息--->" +
                "\n消息号：" + SelfMessageId +
                "\nstrInitiaterUserDomainCode " + strInitiaterUserDomainCode +
                "\nstrInitiaterUserTokenID " + strInitiaterUserTokenID +
                "\nstrInitiaterUserName " + strInitiaterUserName +
                "\nstrMeetingDomainCode " + strMeetingDomainCode +
                "\nstrMeetingName " + strMeetingName +
                "\nstrMeetingDesc " + strMeetingDesc +
                "\nstrTrunkPara " + strTrunkPara +
                "\nstrMainUserDomainCode " + strMainUserDomainCode +
                "\nstrMainUserID " + strMainUserID +
                "\nnMeetingMode " + nMeetingMode +
                "\nnRecord " + nRecord +
                "\nnInviteStyle " + nInviteStyle +
                "\nnSynthesise " + nSynthesise +
                "\nnMeetingPasswordRequre " + nMeetingPasswordRequre +
                "\nlstMeetingUserInfo size " + (lstMeetingUserInfo == null ? null : lstMeetingUserInfo.size());
    }
}
