/*
 * Fills the engine's shared message dispatcher, reached through a static field of JniIntf, with
 * the Java classes of incoming engine messages. A message with a registered id can then reach
 * handlers such as AbilitySubscribe.onDispatchSdpMessage as a typed object. Only answers and
 * notices are listed. Request classes in this package, such as CUserRegisterReq with id 54101, are
 * not listed, since only their answers come back, at the request id plus 2 (here 54103). The calls
 * are grouped by feature, and each group leads with a comment naming it.
 */
package com.syrino.sdk.sdpmsgs;

import android.content.Context;

import com.syrino.cmf.JniIntf;
import com.syrino.cmf.sdp.SdpMessageCmErrorReport;
import com.syrino.cmf.sdp.SdpMessageCmGetCallIdRsp;
import com.syrino.cmf.sdp.SdpMessageCmInitRsp;
import com.syrino.cmf.sdp.SdpMessageCmProcessIMRsp;
import com.syrino.cmf.sdp.SdpMessageCmRemoveCallIdRsp;
import com.syrino.cmf.sdp.SdpMessageCmStartSessionRsp;
import com.syrino.cmf.sdp.SdpMessageCmStopSessionRsp;
import com.syrino.cmf.sdp.SdpMsgDispatcher;
import com.syrino.cmf.sdp.SdpMsgAudioVadActivityNotify;
import com.syrino.cmf.sdp.SdpMsgCommonUDPMsg;
import com.syrino.cmf.sdp.SdpMsgFRAlarmNotify;
import com.syrino.cmf.sdp.SdpMsgFindLanCaptureDeviceRsp;
import com.syrino.cmf.sdp.SdpMsgGetCaptureParameterRsp;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.cmf.sdp.SdpMsgLanCaptureDeviceNotAliveNotify;
import com.syrino.cmf.sdp.SdpMsgLanCaptureDeviceStopped;
import com.syrino.cmf.sdp.SdpMsgLanViewerNotAliveNotify;
import com.syrino.cmf.sdp.SdpMsgMulticastTalkStatNotify;
import com.syrino.cmf.sdp.SdpMsgNotifyPlayTime;
import com.syrino.cmf.sdp.SdpMsgNotifyStreamInfo;
import com.syrino.cmf.sdp.SdpMsgStartCaptureRsp;
import com.syrino.cmf.sdp.SdpMsgStopPlayRsp;
import com.syrino.cmf.sdp.SdpMsgStreamVideoPrerolled;
import com.syrino.sdk.sdpmsgs.auth.CNotifyConnectionStatus;
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.auth.CUserUnRegisterRsp;
import com.syrino.sdk.sdpmsgs.face.CControlFaceRecognitionRsp;
import com.syrino.sdk.sdpmsgs.face.CServerNotifyAlarmInfo;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingListRsp;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingMsg;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingPushVideo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyResetUserMedia;
import com.syrino.sdk.sdpmsgs.meet.CNotifyTurnOnOffCamera;
import com.syrino.sdk.sdpmsgs.meet.CQuitMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingKeynoteSpeakerRsp;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusRsp;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserRsp;
import com.syrino.sdk.sdpmsgs.social.CNotifyUserMsg;
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;
import com.syrino.sdk.sdpmsgs.talk.CGetTalkbackRecordInfoRsp;
import com.syrino.sdk.sdpmsgs.talk.CJoinTalkbackRsp;
import com.syrino.sdk.sdpmsgs.talk.CNotifyTalkbackStatusInfo;
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrRsp;
import com.syrino.sdk.sdpmsgs.video.CPlaybackCTSRsp;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureRsp;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureRsp;
import com.syrino.sdk.sdpmsgs.whiteboard.CNotifyWhiteboardStatus;

/**
 * 登记引擎会送来的消息(应答与通知)对应的消息类，未登记的消息号不会分发
 * <p>
 * Meeting, talk and message ids (a request N is answered by N+2):
 * <pre>
 * meet   54401/54403 start       54405 invite notice    54407/54409 join (agree or refuse)
 *        54411 peer answered     54413/54415 invite     54417 invite cancelled notice
 *        54419/54421 quit/finish 54423/54425 kick       54427 kicked notice
 *        54429/54431 lock        54433/54435 speak set  54437/54439 keynote speaker
 *        54441/54443 desktop sharer                     54447 meeting status notice
 *        54451 meeting list rsp  54453/54455 meeting info
 *        54493/54495 raise hand  54497 raise notice
 *        55246/55248 camera auth 55250 camera notice    55268/55270 mic/camera status
 *        55272 meeting msg (speak) notice  55278 push video notice  55284 reset media notice
 * board  55296 whiteboard status notice
 * talk   54305 invite notice     54307/54309 join (agree or refuse)  54347 talk status notice
 * social 54601/54603 send message  54605 message notice  54607 user list rsp
 * face   54261 server alarm notice
 * </pre>
 */
public class SdpMessageRegister {

    /**
     * Run this during SDK setup, before any request is made whose answer or notice has to be
     * delivered. Each call below adds exactly one message class.
     */
    public static void regist(Context context) {
        // Every registration goes to this one dispatcher instance, so all features share a single
        // set of known incoming messages.
        SdpMsgDispatcher dispatcher = JniIntf.mSdpMsgDispatcher;

        // auth
        dispatcher.regist(CUserRegisterRsp.class);
        // Together with the login answer above (54103, for request 54101), this adds the logout
        // answer 54107 for request 54105.
        dispatcher.regist(CUserUnRegisterRsp.class);
        // Kick-out 54111 and connection status 54113 are unsolicited notices that answer no
        // request.
        dispatcher.regist(CNotifyUserKickout.class);
        dispatcher.regist(CNotifyConnectionStatus.class);

        // face
        dispatcher.regist(CControlFaceRecognitionRsp.class);
        // The face recognition switch answer 54259 follows request 54257 by the plus-2 rule, and
        // 54261 is the server's alarm notice.
        dispatcher.regist(CServerNotifyAlarmInfo.class);

        // encrypt
        dispatcher.regist(SdpMessageCmInitRsp.class);
        // The encryption-session answers and the error report come from the engine's own message
        // package, not from this SDK's sdpmsgs package.
        dispatcher.regist(SdpMessageCmGetCallIdRsp.class);
        dispatcher.regist(SdpMessageCmStartSessionRsp.class);
        dispatcher.regist(SdpMessageCmStopSessionRsp.class);
        dispatcher.regist(SdpMessageCmProcessIMRsp.class);
        dispatcher.regist(SdpMessageCmRemoveCallIdRsp.class);
        dispatcher.regist(SdpMessageCmErrorReport.class);

        // meet
        dispatcher.regist(CStartMeetingRsp.class);
        // The invite notice 54405 reaches an invitee, and CJoinMeetingRsp (54409) answers the
        // agree-or-refuse request 54407. CallbackJoinMeet is parameterised with CJoinMeetingRsp.
        dispatcher.regist(CNotifyInviteUserJoinMeeting.class);
        dispatcher.regist(CJoinMeetingRsp.class);
        // 54411 carries an invitee's answer in nIsAgree, and 54415 answers invite request 54413
        // with only a result code and description.
        dispatcher.regist(CNotifyPeerUserMeetingInfo.class);
        dispatcher.regist(CInviteUserMeetingRsp.class);
        dispatcher.regist(CNotifyInviteUserCancelJoinMeeting.class);
        // 54421 answers request 54419 whether it quits or ends the meeting, as chosen by
        // nQuitType, and echoes the meeting ID and domain.
        dispatcher.regist(CQuitMeetingRsp.class);
        // The kick answer 54425 answers the kick request 54423, while notice 54427 goes to the
        // kicked user.
        dispatcher.regist(CkickMeetingUserRsp.class);
        dispatcher.regist(CNotifyKickUserMeeting.class);
        // The lock (54431), speak set (54435), keynote speaker (54439) and desktop sharer (54443)
        // answers each carry only a result code and description.
        dispatcher.regist(CLockMeetingRsp.class);
        dispatcher.regist(CMeetingSpeakSetRsp.class);
        dispatcher.regist(CSetMeetingKeynoteSpeakerRsp.class);
        dispatcher.regist(CSetMeetingDesktopSharerRsp.class);
        // These are the status notice 54447, the meeting list answer 54451 and the meeting details
        // 54455 for request 54453. The meeting details are the parameter type of
        // CallbackJoinMeet.onAfterSuccess.
        dispatcher.regist(CNotifyMeetingStatusInfo.class);
        dispatcher.regist(CGetMeetingListRsp.class);
        dispatcher.regist(CGetMeetingInfoRsp.class);
        // The raise-hand answer 54495 is for request 54493, and notice 54497 goes to the host.
        dispatcher.regist(CMeetingUserRaiseRsp.class);
        dispatcher.regist(CNotifyMeetingRaiseInfo.class);
        // The camera authority answer 55248 is for the host's request 55246, and notice 55250 goes
        // to the affected participant. 55270 answers the participant's own mic or camera status
        // report 55268.
        dispatcher.regist(CTurnOnOffCameraRsp.class);
        dispatcher.regist(CNotifyTurnOnOffCamera.class);
        dispatcher.regist(CUpdateMicStatusRsp.class);
        // The meeting command notice 55272, the push video notice 55278 and the reset media notice
        // 55284 are notices with no paired request in the id table.
        dispatcher.regist(CNotifyMeetingMsg.class);
        dispatcher.regist(CNotifyMeetingPushVideo.class);
        dispatcher.regist(CNotifyResetUserMedia.class);
        // The whiteboard status notice 55296 is registered with the meeting group and is the
        // parameter type of CallbackJoinMeet.onReceiverWhiteboardStatus.
        dispatcher.regist(CNotifyWhiteboardStatus.class);

        // talk
        dispatcher.regist(CNotifyUserJoinTalkback.class);
        // The talk invite notice 54305 comes before the join-or-refuse answer 54309 for request
        // 54307, and 54347 reports talk status changes.
        dispatcher.regist(CJoinTalkbackRsp.class);
        dispatcher.regist(CNotifyTalkbackStatusInfo.class);

        // social
        dispatcher.regist(CSendMsgToMuliteUserRsp.class);
        // 54603 answers send message request 54601, 54605 delivers an incoming message, and 54607
        // is the user-list answer, whose UserInfo type CNotifyConnectionStatus also reuses.
        dispatcher.regist(CNotifyUserMsg.class);
        dispatcher.regist(CQueryUserListRsp.class);

        // capture
        dispatcher.regist(CGetMobileDeviceMediaAddrRsp.class);
        // The mobile device media address, start and stop answers are SDK classes, while the
        // generic capture start, capture parameter and face alarm messages come from the engine
        // package.
        dispatcher.regist(CStartMobileCaptureRsp.class);
        dispatcher.regist(CStopMobileCaptureRsp.class);
        dispatcher.regist(SdpMsgStartCaptureRsp.class);
        dispatcher.regist(SdpMsgGetCaptureParameterRsp.class);
        dispatcher.regist(SdpMsgFRAlarmNotify.class);

        // player
        dispatcher.regist(SdpMsgStreamVideoPrerolled.class);
        // Prerolled, stop play, play time, stream info, media info and voice activity messages
        // come from the engine package, while the playback and talk record answers are SDK
        // classes.
        dispatcher.regist(SdpMsgStopPlayRsp.class);
        dispatcher.regist(SdpMsgNotifyPlayTime.class);
        dispatcher.regist(SdpMsgNotifyStreamInfo.class);
        dispatcher.regist(SdpMsgGetMediaInfoRsp.class);
        dispatcher.regist(SdpMsgAudioVadActivityNotify.class);
        dispatcher.regist(CPlaybackCTSRsp.class);
        dispatcher.regist(CGetTalkbackRecordInfoRsp.class);

        // p2p
        dispatcher.regist(SdpMsgCommonUDPMsg.class);
        // All peer-to-peer and LAN messages, including the multicast talk statistics notice, come
        // from the engine package.
        dispatcher.regist(SdpMsgFindLanCaptureDeviceRsp.class);
        dispatcher.regist(SdpMsgLanCaptureDeviceNotAliveNotify.class);
        dispatcher.regist(SdpMsgLanViewerNotAliveNotify.class);
        dispatcher.regist(SdpMsgLanCaptureDeviceStopped.class);
        dispatcher.regist(SdpMsgMulticastTalkStatNotify.class);
    }
}
