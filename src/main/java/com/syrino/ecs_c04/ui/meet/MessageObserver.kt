/*
 * Callbacks that a screen implements to handle SDK notifications; at a time only the most recently
 * subscribed observer receives them. Meeting and talkback invitations carry the timestamp under
 * which the notification was added to AppMessages.
 */
package com.syrino.ecs_c04.ui.meet

import com.syrino.cmf.sdp.SdpMsgFRAlarmNotify
import com.syrino.sdk.sdkabi._params.SdkBaseParams
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout
import com.syrino.sdk.sdpmsgs.face.CServerNotifyAlarmInfo
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback

/**
 * 接收SDK通知的界面，由MessageReceiver在主线程回调
 */
interface MessageObserver {
    fun onMeetInvite(data: CNotifyInviteUserJoinMeeting?, millis: Long)

    fun onMeetInviteCancel(direct: CNotifyInviteUserCancelJoinMeeting?, millis: Long)

    fun onTalkInvite(data: CNotifyUserJoinTalkback?, millis: Long)

    fun onKickedOut(data: CNotifyUserKickout?)

    /**
     * data is null when the reported status value matches no ConnectionStatus constant.
     */
    fun onNetworkStatusChanged(data: SdkBaseParams.ConnectionStatus?, usrInfo: CQueryUserListRsp.UserInfo?)

    fun onLocalFaceAlarm(data: SdpMsgFRAlarmNotify?)

    fun onServerFaceAlarm(data: CServerNotifyAlarmInfo?)
}
