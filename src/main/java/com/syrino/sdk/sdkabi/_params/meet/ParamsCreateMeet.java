/*
 * Collects the options for starting a meeting and turns them into a CStartMeetingReq. Chained
 * setters fill fields that already have defaults, including placeholder name, description and
 * trunk texts, forced invite, normal modes and audio plus video for members. build() adds the
 * initiator and main-user identity of the current SDK user. It converts booleans to 0/1 ints and
 * enums through value(), and it falls back to the user's own domain when no meeting domain was
 * set. assertValidate() adds no checks beyond the base class.
 */
package com.syrino.sdk.sdkabi._params.meet;

import android.text.TextUtils;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <p>
 * 创建会议
 **/

public class ParamsCreateMeet extends SdkBaseParams {
    /**
     * This placeholder text is sent as the meeting name unless setMeetName() replaces it. The
     * description and trunk fields below work the same way.
     */
    String strMeetingName = "MeetingName By AndroidSdk Auto Fill";//会议主题 最长64
    String strMeetingDesc = "MeetingDesc By AndroidSdk Auto Fill";//会议描述 最长255
    /**
     * Null by default, in which case build() uses the current user's domain code.
     */
    String strMeetingDomainCode;//会议组织域的域标识，为空时使用用户自身的域标识
    String strMeetingTrunkMessage = "MeetingTrunkMsg By AndroidSdk Auto Fill";//会议透传字段 最长1024
    int nForceInvite = 1;//是否强邀(0适配，1强邀)默认为1
    MeetMode mMeetMode = MeetMode.Normal;//会议模式
    MediaMode mMemberMediaMode = MediaMode.AudioAndVideo;//默认开启成员音视频数据
    boolean isRecordOpened = false;//是否录像
    InviteMode mInviteMode = InviteMode.Normal;//邀请方式
    /**
     * Passed to the request by reference, so the request and the params object share the list.
     */
    ArrayList<CStartMeetingReq.UserInfo> lstMeetingUserInfo = new ArrayList<>();

    /**
     * Held as an int because the request field is an int; setEncrypt() maps true to 1 and false to
     * 0.
     */
    int nEncrypt = 0;//是否设置加密模式
    boolean bSynthesise = true;//是否支持会议合成
    boolean bMeetingPasswordRequre = false;//是否需要会议密码

    /**
     * 设置强邀.默认开启强邀
     *
     * @param nForceInvite 1表示强邀 0为适配
     */
    public ParamsCreateMeet setInviteSelf(int nForceInvite) {
        this.nForceInvite = nForceInvite;
        return this;
    }

    public int getInviteSelf() {
        return nForceInvite;
    }

    /**
     * 设置会议名称
     *
     * @param strMeetingName 最长64个字节
     */
    public ParamsCreateMeet setMeetName(String strMeetingName) {
        this.strMeetingName = strMeetingName;
        return this;
    }

    /**
     * 设置会议描述
     *
     * @param strMeetingDesc 最长255个字节
     */
    public ParamsCreateMeet setMeetDesc(String strMeetingDesc) {
        this.strMeetingDesc = strMeetingDesc;
        return this;
    }

    /**
     * 设置会议组织域的域标识
     *
     * @param strMeetingDomainCode 用户自身的域标识
     */
    public ParamsCreateMeet setMeetDomainCode(String strMeetingDomainCode) {
        this.strMeetingDomainCode = strMeetingDomainCode;
        return this;
    }

    /**
     * 设置会议透传字段
     *
     * @param strMeetingTrunkMessage 最长1024个字节
     */
    public ParamsCreateMeet setMeetTrunkMessage(String strMeetingTrunkMessage) {
        this.strMeetingTrunkMessage = strMeetingTrunkMessage;
        return this;
    }

    /**
     * 设置会议模式
     *
     * @param mMeetMode {@code MeetMode}
     */
    public ParamsCreateMeet setMeetMode(MeetMode mMeetMode) {
        this.mMeetMode = mMeetMode;
        return this;
    }

    /**
     * 设置是否录像
     *
     * @param isRecordOpened true表示开启录像
     */
    public ParamsCreateMeet setOpenRecord(boolean isRecordOpened) {
        this.isRecordOpened = isRecordOpened;
        return this;
    }

    /**
     * 追加指定会议成员
     *
     * @param users {@code  UserInfo}
     */
    public ParamsCreateMeet addUsers(CStartMeetingReq.UserInfo... users) {
        // Appends in the order given, with no check for duplicates.
        Collections.addAll(lstMeetingUserInfo, users);
        return this;
    }

    /**
     * 设置会议成员
     *
     * @param users {@code  ArrayList<UserInfo>} 当前使用的用户参数,该集合是可修改的
     */
    public ParamsCreateMeet setUsers(ArrayList<CStartMeetingReq.UserInfo> users) {
        // A null or empty argument clears the current list in place. A non-empty one is adopted by
        // reference, so the caller's later edits show up in the built request.
        if (users == null || users.isEmpty()) {
            lstMeetingUserInfo.clear();
        } else {
            lstMeetingUserInfo = users;
        }
        return this;
    }

    /**
     * 设置邀请方式
     *
     * @param mInviteMode {@code  InviteMode}
     */
    public ParamsCreateMeet setInviteMode(InviteMode mInviteMode) {
        this.mInviteMode = mInviteMode;
        return this;
    }

    /**
     * 设置是否启用加密模式
     *
     * @param nEncrypt true为启用
     */
    public ParamsCreateMeet setEncrypt(boolean nEncrypt) {
        this.nEncrypt = nEncrypt ? 1 : 0;
        return this;
    }

    /**
     * 设置是否支持会议合成
     *
     * @param bSynthesise true为支持
     */
    public ParamsCreateMeet setSynthesise(boolean bSynthesise) {
        this.bSynthesise = bSynthesise;
        return this;
    }

    /**
     * 设置是否需要设置会议密码
     *
     * @param bMeetingPasswordRequre true 为需要
     */
    public ParamsCreateMeet setMeetingPasswordRequre(boolean bMeetingPasswordRequre) {
        this.bMeetingPasswordRequre = bMeetingPasswordRequre;
        return this;
    }

    /**
     * 发起人设置默认开启音视频的模式
     *
     * @param mode {@code MediaMode}
     */
    public ParamsCreateMeet setMemberMediaMode(MediaMode mode) {
        // Null or NoneMedia becomes Audio, so through this setter the member media mode is never
        // NoneMedia. For example, passing NoneMedia stores Audio.
        this.mMemberMediaMode = mode == null || mode == MediaMode.NoneMedia ? MediaMode.Audio : mode;
        return this;
    }


    @Override
    public CStartMeetingReq build() {
        CStartMeetingReq req = new CStartMeetingReq();
        // The initiator fields are read from the SDK options each time build() runs.
        req.strInitiaterUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strInitiaterUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strInitiaterUserName = HYClient.getSdkOptions().User().getUserName();
        // TextUtils.isEmpty is true for both null and "", so an empty domain code also falls back
        // to the user's domain.
        if (TextUtils.isEmpty(strMeetingDomainCode)) {
            req.strMeetingDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        } else {
            req.strMeetingDomainCode = strMeetingDomainCode;
        }

        req.strMeetingName = strMeetingName;
        req.strMeetingDesc = strMeetingDesc;
        req.strTrunkPara = strMeetingTrunkMessage;
        // The main user is the current SDK user as well, the same identity as the initiator.
        req.strMainUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strMainUserID = HYClient.getSdkOptions().User().getUserId();
        req.nForceInvite = nForceInvite;
        // Enum settings go out as their value() codes.
        req.nMeetingMode = mMeetMode.value();
        req.nRecord = isRecordOpened ? 1 : 0;
        req.nInviteStyle = mInviteMode.value();
        req.lstMeetingUserInfo = lstMeetingUserInfo;
        // The member media mode is sent in the request's nVoiceIntercom field.
        req.nVoiceIntercom = mMemberMediaMode.value();
        req.nEncrypt = nEncrypt;
        req.nSynthesise = bSynthesise ? 1 : 0;
        req.nMeetingPasswordRequre = bMeetingPasswordRequre ? 1 : 0;
        return req;
    }

    @Override
    public boolean assertValidate(SdkCallback callback) {
        // Only the base-class check applies, so a meeting with no members or the placeholder texts
        // still passes.
        if (!super.assertValidate(callback)) {
            return false;
        }
        return true;
    }

}
