/*
 * Declares the meeting operations. Each takes a params object and a callback, returns an
 * SdkCaller, and names its ability class through @Abilities.By. Most callbacks are SdkCallback
 * typed with the response message; joining with media and quitting use dedicated callback classes
 * instead. joinMeeting and joinMeetingMultiPlay share ParamsJoinMeet, so one params object fits
 * either call.
 */
package com.syrino.sdk.sdkabi._api;

import com.syrino.sdk.core.Abilities;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.core.SdkCaller;
import com.syrino.sdk.sdkabi._params.meet.ParamsCreateMeet;
import com.syrino.sdk.sdkabi._params.meet.ParamsInviteMeet;
import com.syrino.sdk.sdkabi._params.meet.ParamsJoinMeet;
import com.syrino.sdk.sdkabi._params.meet.ParamsLockMeeting;
import com.syrino.sdk.sdkabi._params.meet.ParamsMeetKickout;
import com.syrino.sdk.sdkabi._params.meet.ParamsMgrUserCamera;
import com.syrino.sdk.sdkabi._params.meet.ParamsMgrUserSpeaker;
import com.syrino.sdk.sdkabi._params.meet.ParamsQuitMeet;
import com.syrino.sdk.sdkabi._params.meet.ParamsRequestMeetDetail;
import com.syrino.sdk.sdkabi._params.meet.ParamsSetMeetingDesktopSharer;
import com.syrino.sdk.sdkabi._params.meet.ParamsSetMeetingKeynoteSpeaker;
import com.syrino.sdk.sdkabi._params.meet.ParamsUpdateMicStatus;
import com.syrino.sdk.sdkabi._params.meet.ParamsUserRaise;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityCreateMeeting;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityInviteUser;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityJoinMeeting;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityJoinMeetingMultiPlay;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityKickoutUser;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityLockMeeting;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityMgrUserCamera;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityMgrUserSpeaker;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityQuitMeeting;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityRaiseHands;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityRequestMeetDetail;
import com.syrino.sdk.sdkabi.abilities.meet.AbilitySetDesktopSharer;
import com.syrino.sdk.sdkabi.abilities.meet.AbilitySetKeynoteSpeaker;
import com.syrino.sdk.sdkabi.abilities.meet.AbilityUpdateMicStatus;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackJoinMeet;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackQuitMeet;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingKeynoteSpeakerRsp;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusRsp;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserRsp;

/**
 * 会议；callback可为null
 */
public interface ApiMeet {

    /**
     * 创建会议，被邀请的人(设置了inviteSelf时包括自己)收到邀请通知
     */
    @Abilities.By(AbilityCreateMeeting.class)
    SdkCaller createMeeting(ParamsCreateMeet params, SdkCallback<CStartMeetingRsp> callback);

    /**
     * 同意或拒绝会议邀请，不开始采集
     */
    @Abilities.By(AbilityJoinMeeting.class)
    SdkCaller joinMeeting(ParamsJoinMeet params, SdkCallback<CJoinMeetingRsp> callback);

    /**
     * 开始采集并加入会议，之后本会议的通知交给callback
     */
    @Abilities.By(AbilityJoinMeetingMultiPlay.class)
    SdkCaller joinMeetingMultiPlay(ParamsJoinMeet params, CallbackJoinMeet callback);

    /**
     * Takes CallbackQuitMeet instead of a typed SdkCallback, like the dedicated callback of
     * joinMeetingMultiPlay.
     */
    @Abilities.By(AbilityQuitMeeting.class)
    SdkCaller quitMeeting(ParamsQuitMeet params, CallbackQuitMeet callback);

    /**
     * Meeting details come back to the callback as a CGetMeetingInfoRsp.
     */
    @Abilities.By(AbilityRequestMeetDetail.class)
    SdkCaller requestMeetDetail(ParamsRequestMeetDetail params, SdkCallback<CGetMeetingInfoRsp> callback);

    /**
     * The result is delivered as a CMeetingSpeakSetRsp.
     */
    @Abilities.By(AbilityMgrUserSpeaker.class)
    SdkCaller mgrUserSpeaker(ParamsMgrUserSpeaker params, SdkCallback<CMeetingSpeakSetRsp> callback);

    /**
     * The result is delivered as a CTurnOnOffCameraRsp.
     */
    @Abilities.By(AbilityMgrUserCamera.class)
    SdkCaller mgrUserCamera(ParamsMgrUserCamera params, SdkCallback<CTurnOnOffCameraRsp> callback);

    /**
     * The result is delivered as a CLockMeetingRsp.
     */
    @Abilities.By(AbilityLockMeeting.class)
    SdkCaller lockMeeting(ParamsLockMeeting params, SdkCallback<CLockMeetingRsp> callback);

    /**
     * The result is delivered as a CkickMeetingUserRsp.
     */
    @Abilities.By(AbilityKickoutUser.class)
    SdkCaller kickoutUser(ParamsMeetKickout params, SdkCallback<CkickMeetingUserRsp> callback);

    /**
     * Uses ParamsInviteMeet, separate from the ParamsCreateMeet used when creating a meeting, and
     * answers with CInviteUserMeetingRsp.
     */
    @Abilities.By(AbilityInviteUser.class)
    SdkCaller inviteUser(ParamsInviteMeet params, SdkCallback<CInviteUserMeetingRsp> callback);

    /**
     * The result is delivered as a CMeetingUserRaiseRsp.
     */
    @Abilities.By(AbilityRaiseHands.class)
    SdkCaller raiseHandsInMeeting(ParamsUserRaise params, SdkCallback<CMeetingUserRaiseRsp> callback);

    /**
     * The result is delivered as a CUpdateMicStatusRsp.
     */
    @Abilities.By(AbilityUpdateMicStatus.class)
    SdkCaller setMeetingUpdateMicStatus(ParamsUpdateMicStatus params, SdkCallback<CUpdateMicStatusRsp> callback);

    /**
     * The result is delivered as a CSetMeetingDesktopSharerRsp.
     */
    @Abilities.By(AbilitySetDesktopSharer.class)
    SdkCaller setMeetingDesktopSharer(ParamsSetMeetingDesktopSharer params, SdkCallback<CSetMeetingDesktopSharerRsp> callback);

    /**
     * The result is delivered as a CSetMeetingKeynoteSpeakerRsp.
     */
    @Abilities.By(AbilitySetKeynoteSpeaker.class)
    SdkCaller setMeetingKeynoteSpeaker(ParamsSetMeetingKeynoteSpeaker params, SdkCallback<CSetMeetingKeynoteSpeakerRsp> callback);
}
