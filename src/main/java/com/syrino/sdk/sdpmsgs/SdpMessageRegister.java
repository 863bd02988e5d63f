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

    public static void regist(Context context) {
        SdpMsgDispatcher d = JniIntf.mSdpMsgDispatcher;

        // auth
        d.regist(CUserRegisterRsp.class);
        d.regist(CUserUnRegisterRsp.class);
        d.regist(CNotifyUserKickout.class);
        d.regist(CNotifyConnectionStatus.class);

        // face
        d.regist(CControlFaceRecognitionRsp.class);
        d.regist(CServerNotifyAlarmInfo.class);

        // encrypt
        d.regist(SdpMessageCmInitRsp.class);
        d.regist(SdpMessageCmGetCallIdRsp.class);
        d.regist(SdpMessageCmStartSessionRsp.class);
        d.regist(SdpMessageCmStopSessionRsp.class);
        d.regist(SdpMessageCmProcessIMRsp.class);
        d.regist(SdpMessageCmRemoveCallIdRsp.class);
        d.regist(SdpMessageCmErrorReport.class);

        // meet
        d.regist(CStartMeetingRsp.class);
        d.regist(CNotifyInviteUserJoinMeeting.class);
        d.regist(CJoinMeetingRsp.class);
        d.regist(CNotifyPeerUserMeetingInfo.class);
        d.regist(CInviteUserMeetingRsp.class);
        d.regist(CNotifyInviteUserCancelJoinMeeting.class);
        d.regist(CQuitMeetingRsp.class);
        d.regist(CkickMeetingUserRsp.class);
        d.regist(CNotifyKickUserMeeting.class);
        d.regist(CLockMeetingRsp.class);
        d.regist(CMeetingSpeakSetRsp.class);
        d.regist(CSetMeetingKeynoteSpeakerRsp.class);
        d.regist(CSetMeetingDesktopSharerRsp.class);
        d.regist(CNotifyMeetingStatusInfo.class);
        d.regist(CGetMeetingListRsp.class);
        d.regist(CGetMeetingInfoRsp.class);
        d.regist(CMeetingUserRaiseRsp.class);
        d.regist(CNotifyMeetingRaiseInfo.class);
        d.regist(CTurnOnOffCameraRsp.class);
        d.regist(CNotifyTurnOnOffCamera.class);
        d.regist(CUpdateMicStatusRsp.class);
        d.regist(CNotifyMeetingMsg.class);
        d.regist(CNotifyMeetingPushVideo.class);
        d.regist(CNotifyResetUserMedia.class);
        d.regist(CNotifyWhiteboardStatus.class);

        // talk
        d.regist(CNotifyUserJoinTalkback.class);
        d.regist(CJoinTalkbackRsp.class);
        d.regist(CNotifyTalkbackStatusInfo.class);

        // social
        d.regist(CSendMsgToMuliteUserRsp.class);
        d.regist(CNotifyUserMsg.class);
        d.regist(CQueryUserListRsp.class);

        // capture
        d.regist(CGetMobileDeviceMediaAddrRsp.class);
        d.regist(CStartMobileCaptureRsp.class);
        d.regist(CStopMobileCaptureRsp.class);
        d.regist(SdpMsgStartCaptureRsp.class);
        d.regist(SdpMsgGetCaptureParameterRsp.class);
        d.regist(SdpMsgFRAlarmNotify.class);

        // player
        d.regist(SdpMsgStreamVideoPrerolled.class);
        d.regist(SdpMsgStopPlayRsp.class);
        d.regist(SdpMsgNotifyPlayTime.class);
        d.regist(SdpMsgNotifyStreamInfo.class);
        d.regist(SdpMsgGetMediaInfoRsp.class);
        d.regist(SdpMsgAudioVadActivityNotify.class);
        d.regist(CPlaybackCTSRsp.class);
        d.regist(CGetTalkbackRecordInfoRsp.class);

        // p2p
        d.regist(SdpMsgCommonUDPMsg.class);
        d.regist(SdpMsgFindLanCaptureDeviceRsp.class);
        d.regist(SdpMsgLanCaptureDeviceNotAliveNotify.class);
        d.regist(SdpMsgLanViewerNotAliveNotify.class);
        d.regist(SdpMsgLanCaptureDeviceStopped.class);
        d.regist(SdpMsgMulticastTalkStatNotify.class);
    }
}
