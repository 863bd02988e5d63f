/*
 * Push notification that a user has been invited to a meeting, carrying the inviter, the meeting's
 * identity and its settings. isForceInvite and isSynthesise each test a single code.
 * getRequiredMediaMode turns the voice-intercom code into a media mode. isSelfMeetCreator compares
 * the inviter with the user stored in the global SDK options. The constructor tags the instance
 * with SelfMessageId.
 */
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageNotify;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

// 邀请与会人通知(54405)
public class CNotifyInviteUserJoinMeeting extends SdpMessageNotify {
    public String strInviteUserDomainCode; // 会议邀请人用户域代码 组织者
    public String strInviteUserTokenID;    // 会议邀请人用户ID
    public String strInviteUserName;       // 会议邀请人用户名称 组织者
    public String strMeetingDomainCode;    // 邀请参加的会议的域代码
    public int nMeetingID;                 // 邀请参加的会议ID
    public String strMeetingName;          // 邀请人组织的会议
    public String strTrunkPara;            // 透传参数
    public String strMeetingDesc;          // 会议描述
    public int nEncrypt;                   // 会议加密
    public int nMeetingPasswordRequre;     // 会议是否需要输入密码，0-不需要输入，1-需要输入
    public String strMeetingPassword;      // 会议密码

    public int nSynthesise;                // 合成状态：0-不合成,1-合成,2-上级会议
    public int nInviteStyle;               // 邀请方式: 0-无需确认,1-通过邀请,2-强制邀请
    public String strMeetingStartTime;     // 会议开始时间
    public int nMeetingType;               // 模式 1-主讲人模式,2-自由模式
    public int nMeetingStatus;             // 会议状态，1-进行中，2-已经结束
    public int nMeetingDuration;           // 会议持续时间
    public int nVoiceIntercom;             // 语音对讲模式：0-音视频, 1-纯语音, 2-观看模式

    public int nMsgSessionID;              // 消息会话ID（客户端忽略该字段）
    public String strInviteUserId;         // 被邀请人的UserID

    /**
     * 0xD485 is 54405, matching the header comment.
     */
    public static final int SelfMessageId = 0xD485;

    public CNotifyInviteUserJoinMeeting() {
        super(SelfMessageId);
    }

    /**
     * Only invite style 2 counts as forced. Styles 0 (no confirmation) and 1 (by invitation)
     * return false.
     */
    public boolean isForceInvite() {
        return nInviteStyle == 2;
    }

    /**
     * Uses the same mapping as the meeting-info reply: 0 gives audio and video, 1 gives audio, 2
     * gives no media, and any other code gives audio.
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

    /**
     * True when both the inviter's domain code and token ID equal those of the SDK's current user.
     * Both inviter fields must be non-null, because equals is called on them. Each call reads
     * HYClient.getSdkOptions() again.
     */
    public boolean isSelfMeetCreator() {
        return strInviteUserDomainCode.equals(HYClient.getSdkOptions().User().getDomainCode())
                && strInviteUserTokenID.equals(HYClient.getSdkOptions().User().getUserTokenId());
    }

    /**
     * Only code 1 means combined. Code 2, marked as an upper-level meeting, returns false.
     */
    public boolean isSynthesise() {
        return nSynthesise == 1;
    }

    /**
     * nVoiceIntercom and nMsgSessionID are not included in the dump.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " 推送消息--->" +
                "\n消息号：" + SelfMessageId +
                "\nstrInviteUserDomainCode " + strInviteUserDomainCode +
                "\nstrInviteUserTokenID " + strInviteUserTokenID +
                "\nstrInviteUserName " + strInviteUserName +
                "\nstrMeetingDomainCode " + strMeetingDomainCode +
                "\nnMeetingID " + nMeetingID +
                "\nstrMeetingName " + strMeetingName +
                "\nstrTrunkPara " + strTrunkPara +
                "\nstrMeetingDesc " + strMeetingDesc +
                "\nnEncrypt " + nEncrypt +
                "\nnMeetingPasswordRequre " + nMeetingPasswordRequre +
                "\nstrMeetingPassword " + strMeetingPassword +
                "\nnSynthesise " + nSynthesise +
                "\nnInviteStyle " + nInviteStyle +
                "\nstrMeetingStartTime " + strMeetingStartTime +
                "\nnMeetingType " + nMeetingType +
                "\nnMeetingStatus " + nMeetingStatus +
                "\nnMeetingDuration " + nMeetingDuration +
                "\nstrInviteUserId " + strInviteUserId;
    }
}
