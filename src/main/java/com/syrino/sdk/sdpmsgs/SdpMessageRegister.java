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
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.auth.CUserUnRegisterRsp;
import com.syrino.sdk.sdpmsgs.face.CControlFaceRecognitionRsp;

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
    }
}
