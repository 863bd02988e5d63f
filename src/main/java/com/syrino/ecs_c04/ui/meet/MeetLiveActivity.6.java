package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgAudioVadActivityNotify;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.RaiseMessage;
import com.syrino.ecs_c04.logic.model.eventbus.FinishMeet;
import com.syrino.ecs_c04.logic.model.meet.ChatGroupMsgBean;
import com.syrino.ecs_c04.logic.model.meet.ChatMessageBase;
import com.syrino.ecs_c04.logic.model.meet.ChatSingleMsgBean;
import com.syrino.ecs_c04.service.PlayCourtService;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._api.ApiAuth;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._api.ApiTalk;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackQuitMeet;
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingMsg;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyTurnOnOffCamera;
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp;
import com.syrino.sdk.sdpmsgs.talk.CNotifyTalkbackStatusInfo;
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for a live meeting. It takes SDK messages, meeting and talkback invites, network
 * changes and EventBus events. Per-meeting notifications are acted on only when they match nMeetID
 * and strMeetDomainCode.
 */
public class MeetLiveActivity extends Activity
        implements SdpUITask.SdpUIListener, MessageObserver, GestureDetectorLayout.OnGestureListener, View.OnClickListener,
        PlayerSession.LivePlayerCallback {


    public String strMeetDomainCode;                             // 会议接入域编码
    /**
     * Stays 0 until a meeting is set; changeCurrentMeeting() replaces it together with
     * strMeetDomainCode.
     */
    public int nMeetID = 0;                                   // 会议ID

    SdkBaseParams.MediaMode mMediaMode;
    String strInviteUserDomainCode;
    String strInviteUserTokenID;

    boolean isMeetStarter;                              // 是否会议创建者
    boolean isForceMute = false;                   // 是否强制禁言
    boolean isForceCameraClose = false;            // 是否强制关闭摄像头
    boolean isCloseVideo;                               // 主动关闭摄像头
    boolean isCloseVoice;                               // 主动关闭麦克风
    boolean isMicManual = false;//主动取消静音,防止服务端静音消息，在用户主动取消静音情况下再次弹出对话框

    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();
    /**
     * Posts the 30 s auto-dismiss of the meeting invite dialog.
     */
    private Handler handlerDialog = new Handler();
    private boolean isQuiting = false;

    @Override
    public void onSdpMessage(SdpMessageBase pMsg, final int seq) {
        // Each type code is cast to one message class, so a code must always arrive with that
        // class or the cast throws.
        switch (pMsg.GetMessageType()) {
            case 54411:
                CNotifyPeerUserMeetingInfo pRsp = (CNotifyPeerUserMeetingInfo) pMsg;
                // equals() is called on the incoming domain code, so that field must not be null;
                // other meetings' notifications are ignored.
                if (pRsp.nMeetingID == nMeetID && pRsp.strMeetingDomainCode.equals(strMeetDomainCode)) {
                    if (pRsp.nIsAgree == 0) {
                        onRefuseMeetActivity(pRsp);
                    } else if (pRsp.nIsAgree == 1) {
                        onAgreeMeetActivity(pRsp);
                    } else if (pRsp.nIsAgree == 2) {
                        onNoResponseActivity(pRsp);
                    } else if (pRsp.nIsAgree == 3) {//用户下线
                        onUserOfflineActivity(pRsp);
                    } else {
                        switch (pRsp.nIsAgree) {
                            case 0:

                            case 1:

                            case 2:

                        }
                    }
                }
                break;
            case 54497:
                CNotifyMeetingRaiseInfo info = (CNotifyMeetingRaiseInfo) pMsg;
                if (info.nMeetingID == nMeetID && info.strMeetingDomainCode.equals(strMeetDomainCode)) {
                    onUserRaiseOfMeetActivity(info);
                }
                break;
            case 45070:
                SdpMsgAudioVadActivityNotify notify = (SdpMsgAudioVadActivityNotify) pMsg;
                // Only notifications with session id -1 are handled; any other session id is
                // ignored.
                if (notify.m_nSessionId == -1) {

                    // Bit mask: 2 when video is allowed and not closed, 1 when voice is allowed
                    // and not closed. For example, camera on and mic closed gives 2, both on gives
                    // 3.
                    int auth = 0;
                    if (!isForceCameraClose && !isCloseVideo) {
                        auth += 2;
                    }
                    if (!isForceMute && !isCloseVoice) {
                        auth += 1;
                    }
                    // The VAD indicator is only updated on pages 0 and 1.
                    if (mCurrentPage <= 1) {
                        updateAudioVad(getmPreviewWindowId(),mHideBars, auth, notify.m_nVadActivity);
                    }
                }
                break;
            case 55272:
                final CNotifyMeetingMsg msg = (CNotifyMeetingMsg) pMsg;
                // Only nMsgType 1 is handled. nParam 0 grants speaking and any other value revokes
                // it.
                if (msg.nMsgType == 1) {
                    boolean auth;
                    if (msg.nParam == 0) {
                        auth = true;
                    } else {
                        auth = false;
                    }
                    if (auth) {
                        // Order matters. This branch leaves isCloseVoice false, so the next branch
                        // is skipped. If isForceMute is set while isCloseVoice is false, none of
                        // the three branches runs.
                        if (!isForceMute && !isCloseVoice) {   //未被禁言，未关闭麦克风
                            enableMic(auth, true);
                            isCloseVoice = !auth;
                        }
                        if (!isForceMute && isCloseVoice) { //未被禁言,关闭麦克风
                            // A manual mute is not undone silently; the user is asked instead.
                            if(isMicManual){//主动取消静音状态
                                showTurnOnMicWarning(auth);
                            }else {
                                enableMic(auth, true);
                                isCloseVoice = !auth;
                            }
                        }
                        if (isForceMute && isCloseVoice) {  //被禁言，关闭麦克风
                            // Both paths open the mic. Only a manual mute clears isMicManual;
                            // otherwise the user gets a toast.
                            if (isMicManual){//主动取消静音状态，恢复主动状态
                                enableMic(auth, true);
                                isCloseVoice = !auth;
                                isMicManual = false;
                            }else {   //被动静音状态，服务端允许发言，主动静音
                                enableMic(auth, true);
                                isCloseVoice = !auth;
                                showToast("允许发言");
                            }
                        }
                    } else {
                        // A revoke always closes the mic, whatever the manual or forced state.
                        enableMic(auth, true);
                        isCloseVoice = !auth;

                        showToast("您已被禁止发言");
                    }
                    // Page 0 redraws the whole front page; other pages only refresh the preview
                    // overlay.
                    if(mCurrentPage == 0){
                        updateFrontPageLayout(mLandscape);
                    }else {
                        updatePreviewOverlay(mHideBars);
                    }
                }
                break;
            case 55250:
                CNotifyTurnOnOffCamera notify1 = (CNotifyTurnOnOffCamera) pMsg;
                // Any nonzero nCameraAuth counts as permission.
                boolean auth = notify1.nCameraAuth != 0;

                // While sharing the screen the camera is not switched. The state is reported and
                // the flag synced only when they disagree, and return skips the layout refresh
                // below.
                if(isSharingScreen()){
                    if(isCloseVideo == auth){
                        notifyCameraState(auth);
                        isCloseVideo = !auth;
                    }
                    return;
                }
                Logger.debug("AHT", "法官强制关闭/打开摄像头-- "+auth + " ,当前摄像头状态-- "+HYClient.getHYCapture().isCaptureVideoOn());
                // Turning the camera on waits for the user to confirm; turning it off happens at
                // once.
                if (auth) {
                    showTurnOnCameraWarning(auth);
                } else {
                    enableCamera(auth, true);
                    isCloseVideo = !auth;
                    SmartToast.show("您已被关闭摄像头");
                }
                if(mCurrentPage == 0){
                    updateFrontPageLayout(mLandscape);
                }else {
                    updatePreviewOverlay(mHideBars);
                }
                break;
        }
    }

    private CNotifyInviteUserJoinMeeting currentMeetingInvite;
    private CNotifyUserJoinTalkback currentTalkInvite;
    private ChooseDialog inviteDialog;


    @Override
    public void onMeetInvite(final CNotifyInviteUserJoinMeeting data, final long millis) {
        // A null invite ends the current meeting.
        if (data == null) {
            Logger.err("AHT", "MeetLiveActivity onMeetInvite() data = null !!!!");
            quitMeeting(false);
            return;
        }
        // Only invites whose nMeetingStatus is 1 go on.
        if (!(data.nMeetingStatus == 1)) {
            return;
        }


        // While quitting, the invite is also handed to InviteAlarmActivity with every field it
        // reads; this method still continues afterwards.
        if (isQuiting) {
            Intent intent = new Intent(this, InviteAlarmActivity.class);
            intent.putExtra("strInvitorName", data.strInviteUserName);
            intent.putExtra("mExpectedMediaMode", data.getRequiredMediaMode());
            intent.putExtra("nMeetID", data.nMeetingID);
            intent.putExtra("strMeetingName", data.strMeetingName);
            intent.putExtra("millis", millis);
            intent.putExtra("strMeetDomainCode", data.strMeetingDomainCode);
            intent.putExtra("strInviteUserDomainCode", data.strInviteUserDomainCode);
            intent.putExtra("strInviteUserTokenID", data.strInviteUserTokenID);
            startActivity(intent);
        }
        // Only one invite dialog at a time; a second invite is refused automatically.
        if (isShowingDialog()) {
            HYClient.getModule(ApiMeet.class).joinMeeting(
                    SdkParamsCenter.Meet.JoinMeet()
                            .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                            .setMeetID(data.nMeetingID)
                            .setMeetDomainCode(data.strMeetingDomainCode),
                    null);
            return;
        }
        // Kept so a status event for this meeting can close the dialog.
        currentMeetingInvite = data;
        inviteDialog = getSafeDialog();
        inviteDialog.setTitleText("邀请")
                .setMessageText(data.strInviteUserName + "邀请你参加" + data.strMeetingName + "，是否接受？")
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppMessages.get().del(millis);
                        HYClient.getModule(ApiMeet.class).joinMeeting(
                                SdkParamsCenter.Meet.JoinMeet()
                                        .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                                        .setMeetID(data.nMeetingID)
                                        .setMeetDomainCode(data.strMeetingDomainCode),
                                null);
                    }
                })
                .setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppMessages.get().del(millis);

                        // Accepting first quits the current meeting with capture kept running. The
                        // new meeting is joined only from onSuccess, so on error the user stays
                        // out of both.
                        HYClient.getModule(ApiMeet.class)
                                .quitMeeting(
                                        SdkParamsCenter.Meet.QuitMeet()
                                                .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                                                .setMeetDomainCode(strMeetDomainCode)
                                                .setStopCapture(false)
                                                .setMeetID(nMeetID),
                                        new CallbackQuitMeet() {
                                            @Override
                                            public void onError(final SdkCallback.ErrorInfo error) {
                                                Logger.err("AHT", "onMeetInvite() quitMeeting onError "+error.toString()+" ,strMeetDomainCode "+strMeetDomainCode + " ,nMeetID "+nMeetID);
                                                showToast("加入失败");
                                            }

                                            @Override
                                            public boolean isContinueOnStopCaptureError(SdkCallback.ErrorInfo errorInfo) {
                                                // Returning true lets the quit go on even if
                                                // stopping capture fails.
                                                return true;
                                            }

                                            @Override
                                            public void onSuccess(Object o) {
                                                changeCurrentMeeting(data);
                                            }
                                        });
                    }
                });
        // Dismissing clears both invite references, so later status events are ignored.
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                currentMeetingInvite = null;
                currentTalkInvite = null;
            }
        });
        inviteDialog.show();
        // Auto-dismiss after 30 * 1000 = 30000 ms. This only runs the dismiss listener; neither
        // button handler runs.
        handlerDialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inviteDialog != null) {
                    inviteDialog.dismiss();
                }
            }
        }, 30 * 1000);
        if (isSharingScreen()) showToast(data.strInviteUserName + "邀请你参加" + data.strMeetingName);
    }

    @Override
    public void onKickedOut(CNotifyUserKickout kickout) {
        showToast("你已被踢出登录");
        //正在录屏
        if(isSharingScreen()){
            enableFloatingService(false);
        }else {
            showKickOutWarning();
        }
        // The quit request is sent before local players and capture are stopped. PlayCourtService
        // then gets the "close" extra.
        HYClient.getModule(ApiMeet.class)
                .quitMeeting(
                        SdkParamsCenter.Meet.QuitMeet()
                                .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                                .setMeetDomainCode(strMeetDomainCode)
                                .setStopCapture(true)
                                .setMeetID(nMeetID),
                        null);
        stopAll();
        HYClient.getHYCapture().stopCapture(null);
        Intent intent = new Intent(this, PlayCourtService.class);
        intent.putExtra("msg", "close");
        startService(intent);
    }

    @Override
    public void onNetworkStatusChanged(SdkBaseParams.ConnectionStatus status, CQueryUserListRsp.UserInfo user) {
        switch (status) {
            case Connected:
                // A re-login is tried only when the user's nState is 2, 3 or 4; other states do
                // nothing. A failed login shows the re-login warning.
                if (user != null && (user.nState == 2 || user.nState == 3 || user.nState == 4)) {
                    HYClient.getModule(ApiAuth.class)
                            .login(SdkParamsCenter.Auth.Login()
                                            .setAddress(Repository.INSTANCE.getSieIp(), Repository.INSTANCE.getSiePort())
                                            .setUserId(Repository.INSTANCE.getUserCode())
                                            .setUserName(Repository.INSTANCE.getUserName()),
                                    new SdkCallback<CUserRegisterRsp>() {

                                        @Override
                                        public void onSuccess(CUserRegisterRsp pRsp) {
                                            Logger.debug("AHT", "CUserRegisterRsp " + pRsp.strUserTokenID);
                                        }

                                        @Override
                                        public void onError(ErrorInfo error) {
                                            showReLoginWarning("");
                                        }
                                    });
                }
                break;
            case Disconnected:
                showReLoginWarning("");
                break;
            case Connecting:
                showToast("服务器正在重新连接");
                break;
        }

    }


    @Override
    public void onTalkInvite(final CNotifyUserJoinTalkback temp, final long millis) {
        if (temp == null) return;
        // As with meeting invites, an already showing dialog makes this invite refused
        // automatically.
        if (isShowingDialog()) {
            HYClient.getModule(ApiTalk.class).joinTalking(
                    SdkParamsCenter.Talk.JoinTalk()
                            .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                            .setTalkId(temp.nTalkbackID)
                            .setTalkDomainCode(temp.strTalkbackDomainCode),
                    null);
            return;
        }
        currentTalkInvite = temp;
        ChooseDialog inviteDialog2 = getSafeDialog();
        inviteDialog2.setTitleText("邀请")
                .setMessageText(temp.strFromUserName + "邀请您对讲，要切换到对讲嘛？")
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppMessages.get().del(millis);
                        HYClient.getModule(ApiTalk.class).joinTalking(
                                SdkParamsCenter.Talk.JoinTalk()
                                        .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                                        .setTalkId(temp.nTalkbackID)
                                        .setTalkDomainCode(temp.strTalkbackDomainCode),
                                null);
                    }
                })
                .setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppMessages.get().del(millis);
                        // Accepting quits the meeting and stops capture. Unlike the meeting
                        // invite, this dialog has no timeout.
                        HYClient.getModule(ApiMeet.class)
                                .quitMeeting(
                                        SdkParamsCenter.Meet.QuitMeet()
                                                .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                                                .setMeetDomainCode(strMeetDomainCode)
                                                .setStopCapture(true)
                                                .setMeetID(nMeetID),
                                        new CallbackQuitMeet() {
                                            @Override
                                            public void onSuccess(Object o) {

                                            }

                                            @Override
                                            public void onError(final SdkCallback.ErrorInfo error) {
                                                Logger.err("AHT", "onTalkInvite() onError "+error.toString()+" ,strMeetDomainCode "+strMeetDomainCode + " ,nMeetID "+nMeetID);
                                                showToast("切换对讲失败");
                                            }

                                            @Override
                                            public boolean isContinueOnStopCaptureError(SdkCallback.ErrorInfo errorInfo) {
                                                return true;
                                            }
                                        });

                    }
                });
        inviteDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                currentMeetingInvite = null;
                currentTalkInvite = null;
            }
        });
        inviteDialog2.show();
        if (isSharingScreen()) showToast(temp.strFromUserName + "邀请您对讲");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CNotifyMeetingStatusInfo event) {
        if (currentMeetingInvite == null) return;
        int status = event.nMeetingID;
        // The dialog is hidden only when the finished meeting is the one being offered.
        if (status == currentMeetingInvite.nMeetingID
                && event.isMeetFinished()) {
            if (isShowingDialog()) hideDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishMeet meet) {
        Logger.err("AHT", "MeetLiveActivity onEvent() FinishMeet event  庭审结束消息 !!!!");
        quitMeeting(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CNotifyTalkbackStatusInfo event) {
        if (currentTalkInvite == null) return;
        int status = event.nTalkbackID;
        // The dialog is hidden only when the stopped talkback is the one being offered.
        if (status == currentTalkInvite.nTalkbackID
                && event.isTalkingStopped()) {
            if (isShowingDialog()) hideDialog();
        }
    }

    RelativeLayout mTopBar;
    private ChatMessageBase mCurrentMessage = null;
    private TextView mMessageNotify = null;
    private Handler mHandler = new Handler();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RaiseMessage message) {
        // Code 1 removes one raised hand; any other code clears all of them.
        if(message.code == 1){
            deleteRaiseUser(message.userId);
        }else {
            clearRaiseUsers();
        }
    }

    /**
     * A null message only resets mCurrentMessage; the view is left as it is.
     */
    private void updateMessage(ChatMessageBase message) {
        mCurrentMessage = message;
            if (mCurrentMessage != null) {
                mMessageNotify.setVisibility(View.VISIBLE);
                String name = message.fromUserName + ": ";
                String content = name + message.content;
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#00FFEA"));
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                // The name part is cyan and the rest white. For example, "A" and "hi" give "A:
                // hi", with the name span 0..3 and the content span 3..5.
                builder.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(span2, name.length(), content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mMessageNotify.setText(builder);
                // Each message posts its own hide after 5000 ms; the null check covers a view that
                // is already gone.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMessageNotify != null) {
                            mMessageNotify.setVisibility(View.GONE);
                        }
                    }
                }, 5000);
            }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatSingleMsgBean singleMsgBean) {
        Logger.debug("AHT","MeetLiveActivity 接受私聊消息");
        updateMessage(singleMsgBean);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatGroupMsgBean singleMsgBean) {
        Logger.debug("AHT","MeetLiveActivity 接受群聊消息");
        updateMessage(singleMsgBean);

    }

    private int mCurrentPage = 0;
    private int mUserCount = 1;
    private boolean mLandscape = false;
    private boolean mHideBars = false;

    /**
     * Switches this activity to the accepted meeting. The flags for actively closed camera and mic
     * are reset, but isForceMute, isForceCameraClose and isMicManual are kept.
     */
    private void changeCurrentMeeting(CNotifyInviteUserJoinMeeting data){
        Logger.debug("AHT", "MeetLiveActivity changeCurrentMeet");
        isMeetStarter = data.isSelfMeetCreator();
        strMeetDomainCode = data.strMeetingDomainCode;
        nMeetID = data.nMeetingID;
        mMediaMode = data.getRequiredMediaMode();
        isCloseVideo = false;
        isCloseVoice = false;
        mUserCount = 1;
        if (mTopBar != null) {
            TextView title = (TextView) mTopBar.findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.tv_title);
            title.setText(String.valueOf(nMeetID));
        }
        // stopAll() runs before the player map is cleared and the layout is rebuilt for one user,
        // and joinMeeting() comes last.
        stopAll();
        getTrialCode();
        mPlayerMap.clear();
        updateUserLayouts(mUserCount, true);
        joinMeeting();
    }
}
