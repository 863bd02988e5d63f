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
import com.syrino.sdk.sdpmsgs.talk.CGetTalkbackRecordInfoRsp;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrRsp;
import com.syrino.sdk.sdpmsgs.video.CPlaybackCTSRsp;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureRsp;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureRsp;

/**
 * 登记引擎会送来的消息(应答与通知)对应的消息类，未登记的消息号不会分发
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

        // encrypt
        d.regist(SdpMessageCmInitRsp.class);
        d.regist(SdpMessageCmGetCallIdRsp.class);
        d.regist(SdpMessageCmStartSessionRsp.class);
        d.regist(SdpMessageCmStopSessionRsp.class);
        d.regist(SdpMessageCmProcessIMRsp.class);
        d.regist(SdpMessageCmRemoveCallIdRsp.class);
        d.regist(SdpMessageCmErrorReport.class);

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
