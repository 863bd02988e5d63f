/*
 * Request message that names the user, the target meeting by domain and ID, an optional password
 * and inviter, the agree flag, the picture mode and an audio-only flag. The caller sets the public
 * fields, and the constructor fixes the message type to SelfMessageId.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNetwork;

public class CJoinMeetingReq extends SdpMessageNetwork {

    public int nIsAgree;             // 是否同意  1:同意 0:不同意 -23 会议已议满
    public String strUserDomainCode;
    public String strUserTokenID;
    public String strUserName;
    public String strMeetingDomainCode;
    public String strMeetingPassword;
    public int nMeetingID;           // 要参加的会议ID
    public String strInviteUserDomainCode; // 邀请人域代码
    public String strInviteUserTokenID;    // 邀请人ID
    public int nPicMode;           // 画面模式 0:默认 1:音柱 2:大头像

    public int nIsOnlyAudio;        //1=纯音频?

    public CJoinMeetingReq() {
        super(SelfMessageId);
    }

    /**
     * 0xD487 is 54407.
     */
    public static final int SelfMessageId = 0xD487;

    /**
     * Prints the user identity, password, agree flag and meeting fields. The inviter, picture mode
     * and audio-only flag are not printed.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " 请求消息--->" +
                "\n消息号：" + SelfMessageId +
                "\nnIsAgree " + nIsAgree +
                "\nstrUserDomainCode " + strUserDomainCode +
                "\nstrUserTokenID " + strUserTokenID +
                "\nstrUserName " + strUserName +
                "\nstrMeetingDomainCode " + strMeetingDomainCode +
                "\nstrMeetingPassword " + strMeetingPassword +
                "\nnMeetingID " + nMeetingID;
    }
}
