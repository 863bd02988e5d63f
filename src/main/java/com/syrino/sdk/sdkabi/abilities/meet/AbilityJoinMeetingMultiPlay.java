/*
 * Joins a meeting and then follows it on behalf of the callback. invoke registers the meeting
 * notices, starts capture unless the mode is NoneMedia, and sends the join request once capture is
 * running. onDispatchSdpMessage moves through stages: a good join reply reaches onSuccess and
 * triggers a meeting info request, whose good reply sets mJoined and reaches onAfterSuccess. Only
 * after that do notices for this meeting reach the callback. Failures go through fail, and
 * destruct clears mCallback, so every later message is dropped at the gate.
 */
package com.syrino.sdk.sdkabi.abilities.meet;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkBaseAbility;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.Capture;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi._params.meet.ParamsJoinMeet;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackJoinMeet;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingPushVideo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyResetUserMedia;
import com.syrino.sdk.sdpmsgs.meet.CQuitMeetingRsp;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureRsp;
import com.syrino.sdk.sdpmsgs.whiteboard.CNotifyWhiteboardStatus;

import java.util.Map;

/**
 * 开始采集并加入会议
 * <p>
 * Capture starts first (or goes on if already running; none in NoneMedia mode), then the join
 * request goes out. The join reply reaches onSuccess and the meeting info that follows reaches
 * onAfterSuccess. From then (that info holds what earlier notices told) the meeting's notices
 * reach the callback until this user quits it
 * (its quit reply), is kicked or the meeting finishes. An error at any step reaches onError and
 * ends the ability; stopping the capture is left to the caller.
 */
public class AbilityJoinMeetingMultiPlay extends SdkBaseAbility {
    CallbackJoinMeet mCallback;
    ParamsJoinMeet mParams;
    /**
     * Set only by a successful meeting info reply; until then, notices are dropped.
     */
    boolean mJoined;

    @Override
    public Object invoke(Map<String, Object> argument, SdkCallback callback) {
        Logger.log("AbilityJoinMeetingMultiPlay Module start ");
        mParams = (ParamsJoinMeet) argument.get("param");
        mCallback = (CallbackJoinMeet) callback;
        // Rejected params end the ability before any notice is registered or capture starts.
        if (!mParams.assertValidate(callback)) {
            destruct();
            return this;
        }
        registerNotify(CNotifyPeerUserMeetingInfo.SelfMessageId);
        registerNotify(CNotifyMeetingStatusInfo.SelfMessageId);
        registerNotify(CNotifyKickUserMeeting.SelfMessageId);
        registerNotify(CNotifyMeetingRaiseInfo.SelfMessageId);
        registerNotify(CNotifyMeetingPushVideo.SelfMessageId);
        registerNotify(CNotifyResetUserMedia.SelfMessageId);
        registerNotify(CNotifyWhiteboardStatus.SelfMessageId);
        // Registered along with the notices because a successful quit reply for this meeting is
        // what ends the ability.
        registerNotify(CQuitMeetingRsp.SelfMessageId);

        SdkBaseParams.MediaMode mode = mParams.getMediaMode();
        // NoneMedia skips capture and sends the join request right away.
        if (mode == SdkBaseParams.MediaMode.NoneMedia) {
            sendMessage(mParams.build());
            return this;
        }
        // Audio is on unless the mode is Video, and video is on unless the mode is Audio; Audio
        // mode, for example, gives audio on and video off, and any other mode besides these turns
        // both on.
        Capture.Params capture = Capture.Params.get()
                .setMeet(true)
                .setMeetId(mParams.getMeetID())
                .setTrunkMessage(mParams.getCaptureTrunkMessage())
                .setAudioOn(mode != SdkBaseParams.MediaMode.Video)
                .setVideoOn(mode != SdkBaseParams.MediaMode.Audio)
                .setPreview(mParams.getCapturePreview())
                .setCaptureOrientation(mParams.getCaptureOrientation())
                .setCaptureVideoScaleType(mParams.getCaptureVideoScaleType());
        // Without a camera index in the params, the capture's camera setting is left as it is.
        if (mParams.getCameraIndex() != null) {
            capture.setCameraIndex(mParams.getCameraIndex());
        }
        // 1: 会议业务
        capture.getHYCaptureConfig().setMobileDeviceInfoReq(new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, mParams.getMeetID(), mParams.getMeetDomainCode()));
        // The join request goes out from the capture callback, so it waits until capture starts or
        // reports that it was already running.
        HYClient.getHYCapture().startCapture(capture, new Capture.Callback() {
            @Override
            public void onSuccess(CStartMobileCaptureRsp rsp) {
                sendMessage(mParams.build());
            }

            @Override
            public void onRepeatCapture() {
                sendMessage(mParams.build());
            }

            @Override
            public void onError(SdkCallback.ErrorInfo errorInfo) {
                // A capture failure ends the ability without sending the join request.
                fail(errorInfo);
            }

            @Override
            public void onCaptureStatusChanged(SdpMessageBase msg) {
                if (mCallback != null) {
                    mCallback.onCaptureStatusChanged(msg);
                }
            }
        });
        return this;
    }

    /**
     * After destruct the callback hears nothing more.
     */
    @Override
    public void destruct() {
        // mCallback is cleared after the base cleanup, so fail and the dispatch gate report
        // nothing once the ability has ended.
        super.destruct();
        mCallback = null;
    }

    /**
     * Reports the error if a callback is still set, then ends the ability.
     */
    private void fail(SdkCallback.ErrorInfo errorInfo) {
        if (mCallback != null) {
            mCallback.onError(errorInfo);
        }
        destruct();
    }

    private boolean isThisMeeting(int meetingID, String domainCode) {
        // A notice counts only when both the meeting ID and the domain code match the params.
        return meetingID == mParams.getMeetID() && mParams.getMeetDomainCode().equals(domainCode);
    }

    @Override
    public void onDispatchSdpMessage(SdpMessageBase msg, int dwSendSerial) {
        int type = msg.GetMessageType();
        // With no callback every message is dropped. Before joining, only the join reply, the
        // meeting info reply, the quit reply and delivery errors get through, so early notices are
        // not passed on.
        if (mCallback == null || (!mJoined && type != CJoinMeetingRsp.SelfMessageId && type != CGetMeetingInfoRsp.SelfMessageId
                && type != CQuitMeetingRsp.SelfMessageId && type != SdpMsgDeliveryError.SelfMessageId)) {
            return;
        }
        switch (type) {
            case CJoinMeetingRsp.SelfMessageId:
                CJoinMeetingRsp joinRsp = (CJoinMeetingRsp) msg;
                // A failed join reply ends the ability with the reply's code and description.
                if (joinRsp.nResultCode != 0) {
                    fail(new SdkCallback.ErrorInfo(joinRsp.nResultCode, joinRsp.strResultDescribe, joinRsp.GetMessageType()));
                    return;
                }
                mCallback.onSuccess(joinRsp);
                // Asks for the meeting's details; the reply is handled by the CGetMeetingInfoRsp
                // case below.
                sendMessage(SdkParamsCenter.Meet.RequestMeetDetail()
                        .setMeetID(mParams.getMeetID()).setMeetDomainCode(mParams.getMeetDomainCode()).build());
                break;
            case CGetMeetingInfoRsp.SelfMessageId:
                CGetMeetingInfoRsp info = (CGetMeetingInfoRsp) msg;
                if (info.nResultCode != 0) {
                    fail(new SdkCallback.ErrorInfo(info.nResultCode, info.strResultDescribe, info.GetMessageType()));
                    return;
                }
                // From here on, the meeting's notices pass the gate above.
                mJoined = true;
                mCallback.onAfterSuccess(info);
                break;
            case CNotifyPeerUserMeetingInfo.SelfMessageId:
                CNotifyPeerUserMeetingInfo peer = (CNotifyPeerUserMeetingInfo) msg;
                if (!isThisMeeting(peer.nMeetingID, peer.strMeetingDomainCode)) {
                    return;
                }
                // nIsAgree 0 is a refusal, 1 an agreement, 2 no response and 3 the user offline;
                // any other value is treated as a repeated invitation.
                switch (peer.nIsAgree) {
                    case 0:
                        mCallback.onRefuseMeet(peer);
                        break;
                    case 1:
                        mCallback.onAgreeMeet(peer);
                        break;
                    case 2:
                        mCallback.onNoResponse(peer);
                        break;
                    case 3:
                        mCallback.onUserOffline(peer);
                        break;
                    default:
                        mCallback.onRepeatInvitation(peer);
                        break;
                }
                break;
            case CNotifyMeetingStatusInfo.SelfMessageId:
                CNotifyMeetingStatusInfo status = (CNotifyMeetingStatusInfo) msg;
                if (!isThisMeeting(status.nMeetingID, status.strMeetingDomainCode)) {
                    return;
                }
                mCallback.onMeetStatusChanged(status);
                // A finished meeting gets onMeetFinished after the status change and then ends the
                // ability; the second null test skips this if mCallback was cleared in the
                // meantime.
                if (status.isMeetFinished() && mCallback != null) {
                    mCallback.onMeetFinished();
                    destruct();
                }
                break;
            case CNotifyKickUserMeeting.SelfMessageId:
                CNotifyKickUserMeeting kick = (CNotifyKickUserMeeting) msg;
                // Only a kick from this meeting that names the logged-in user's ID ends the
                // ability; kicks of other users are ignored.
                if (isThisMeeting(kick.nMeetingID, kick.strMeetingDomainCode)
                        && kick.strUserID.equals(HYClient.getSdkOptions().User().getUserId())) {
                    mCallback.onKickedFromMeet(kick);
                    destruct();
                }
                break;
            case CNotifyMeetingRaiseInfo.SelfMessageId:
                CNotifyMeetingRaiseInfo raise = (CNotifyMeetingRaiseInfo) msg;
                if (isThisMeeting(raise.nMeetingID, raise.strMeetingDomainCode)) {
                    mCallback.onUserRaiseOfMeet(raise);
                }
                break;
            case CNotifyMeetingPushVideo.SelfMessageId:
                CNotifyMeetingPushVideo push = (CNotifyMeetingPushVideo) msg;
                if (isThisMeeting(push.nMeetingID, push.strMeetingDomainCode)) {
                    mCallback.onVideoLimiteMeet(push);
                }
                break;
            case CNotifyResetUserMedia.SelfMessageId:
                CNotifyResetUserMedia reset = (CNotifyResetUserMedia) msg;
                if (isThisMeeting(reset.nMeetingID, reset.strMeetingDomainCode)) {
                    mCallback.onMeetRefresh(reset);
                }
                break;
            case CNotifyWhiteboardStatus.SelfMessageId:
                CNotifyWhiteboardStatus whiteboard = (CNotifyWhiteboardStatus) msg;
                if (isThisMeeting(whiteboard.nMeetingID, whiteboard.strMeetingDomainCode)) {
                    mCallback.onReceiverWhiteboardStatus(whiteboard);
                }
                break;
            case CQuitMeetingRsp.SelfMessageId:
                CQuitMeetingRsp quit = (CQuitMeetingRsp) msg;
                // A successful quit of this meeting ends the ability without telling the callback;
                // a failed quit keeps it running.
                if (quit.nResultCode == 0 && isThisMeeting(quit.nMeetingID, quit.strMeetingDomainCode)) {
                    destruct();
                }
                break;
            case SdpMsgDeliveryError.SelfMessageId:
                // A delivery error at any stage, even after joining, ends the ability with
                // TIME_OUT.
                fail(SDKInnerMessageCode.TIME_OUT());
                break;
        }
    }
}
