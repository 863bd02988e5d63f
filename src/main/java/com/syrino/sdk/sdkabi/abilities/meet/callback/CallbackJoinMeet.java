/*
 * Callback contract for joining a meeting. Besides the inherited success and error results for
 * CJoinMeetingRsp, it receives the meeting details and then this meeting's notices, each as its
 * parsed message object. Five methods share the type CNotifyPeerUserMeetingInfo, whose nIsAgree
 * holds the invitee's answer, and onMeetFinished takes no argument.
 */
package com.syrino.sdk.sdkabi.abilities.meet.callback;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingPushVideo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyResetUserMedia;
import com.syrino.sdk.sdpmsgs.whiteboard.CNotifyWhiteboardStatus;

/**
 * 加入会议的回调：onSuccess(加入成功) 之后 onAfterSuccess(会议详情)，然后直到退出、被踢或会议结束，
 * 收到本会议的各类通知；失败时 onError。都在主线程调用
 */
public interface CallbackJoinMeet extends SdkCallback<CJoinMeetingRsp> {

    /**
     * Takes CGetMeetingInfoRsp, which is the 54455 answer to meeting info request 54453.
     */
    void onAfterSuccess(CGetMeetingInfoRsp rsp);

    void onMeetRefresh(CNotifyResetUserMedia rsp);

    void onAgreeMeet(CNotifyPeerUserMeetingInfo rsp);

    void onRefuseMeet(CNotifyPeerUserMeetingInfo rsp);

    void onNoResponse(CNotifyPeerUserMeetingInfo rsp);

    void onUserOffline(CNotifyPeerUserMeetingInfo rsp);

    void onRepeatInvitation(CNotifyPeerUserMeetingInfo rsp);

    void onMeetStatusChanged(CNotifyMeetingStatusInfo rsp);

    /**
     * Takes notice 54427, which names the meeting and the kicked user's domain code and ID.
     */
    void onKickedFromMeet(CNotifyKickUserMeeting meeting);

    void onUserRaiseOfMeet(CNotifyMeetingRaiseInfo info);

    void onVideoLimiteMeet(CNotifyMeetingPushVideo info);

    /**
     * 会议中本地采集的状态变化
     */
    void onCaptureStatusChanged(SdpMessageBase rsp);

    /**
     * 会议已结束，在 onMeetStatusChanged 之后
     */
    void onMeetFinished();

    void onReceiverWhiteboardStatus(CNotifyWhiteboardStatus rsp);
}
