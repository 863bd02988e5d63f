package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.eventbus.MeetingFinishBean;
import com.syrino.ecs_c04.service.PlayCourtService;
import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackJoinMeet;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingPushVideo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyResetUserMedia;
import com.syrino.sdk.sdpmsgs.whiteboard.CNotifyWhiteboardStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for one live meeting. It joins, lays out participant windows across pages, tracks camera
 * and mic state, and handles kick, finish and error notices from the SDK.
 */
public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {
    public String strMeetDomainCode;
    public int nMeetID = 0;
    boolean isMeetStarter;

    SdkBaseParams.MediaMode mMediaMode;
    boolean isCloseVoice;
    boolean isCloseVideo;
    boolean isForceMute = false;
    boolean isForceCameraClose = false;
    String strInviteUserTokenID;
    String strInviteUserDomainCode;

    int mPreviewWindowId = 0;

    private Handler mHandler = new Handler();
    private int mCurrentPage = 0;

    FrameLayout[] mVideoLayouts;
    LinearLayout mBtmBar;
    /**
     * Starts at 1, which counts only this user before any meeting info arrives.
     */
    private int mUserCount = 1;
    protected String mMyUserId;
    /**
     * Empty until someone shares. Several checks treat an empty string as no sharer.
     */
    protected String mDesktopSharer = "";
    protected String mKeynoteSpeaker = "";
    protected int myUserIndx = 0;
    private MediaProjection mProjection;
    private boolean isQuiting = false;
    /**
     * Noun inserted into the error and status messages shown to the user.
     */
    private String currentType = "会话";

    public void joinMeeting() {
        Logger.debug("AHT", "MeetLiveActivity isCloseVideo:" + isCloseVideo);
        // Indicators are set from isCloseVideo and isCloseVoice before the join request, so the
        // buttons match what is about to be captured.
        updateBottomIndicators();
        // With video closed, the join is audio-only and no preview surface is passed. Otherwise
        // the preview goes to window mPreviewWindowId.
        HYClient.getModule(ApiMeet.class).joinMeetingMultiPlay(SdkParamsCenter.Meet.JoinMeetMultiPlay()
                .setAgreeMode(SdkBaseParams.AgreeMode.Agree)
                .setIsAutoStopCapture(true)
                .setMediaMode(mMediaMode)
                .setMeetID(nMeetID)
                .setCameraIndex(HYCapture.Camera.Foreground)
                .setMeetDomainCode(strMeetDomainCode)
                .setStrInviteUserDomainCode(strInviteUserDomainCode)
                .setStrInviteUserTokenID(strInviteUserTokenID)
                .setMeetScreen(SdkBaseParams.MeetScreen.Single)
                .setnIsOnlyAudio(isCloseVideo ? 1 : 0)
                .setCaptureOrientation(mCaptureOrientation)
                .setCapturePreview(isCloseVideo ? null : getPreviewWindow(mPreviewWindowId))
                .setCaptureVideoScaleType(SdkBaseParams.VideoScaleType.ASPECT_FIT),
                new CallbackJoinMeet() {
                    @Override
                    public void onSuccess(CJoinMeetingRsp rsp) {
                        Logger.err("AHT", "MeetLiveActivity onSuccess...");
                        showToast("成功进入");
                        // Video is turned on after a successful join unless the user chose to keep
                        // it closed. The state change is also reported.
                        enableCamera(!isCloseVideo, true);
                    }

                    @Override
                    public void onAfterSuccess(CGetMeetingInfoRsp rsp) {
                        Logger.err("AHT", "MeetLiveActivity onAfterSuccess... " + rsp.listUser.size());
                        // This user is the meeting starter when the meeting's main user ID equals
                        // this user's code as a string.
                        isMeetStarter = rsp.strMainUserID.equals(String.valueOf(Repository.INSTANCE.getUserCode()));
                        int nSharerNum = 0;

                        // A desktop sharer main stream count of 2 adds one slot to the count that
                        // updateMeetingInfo returns. If it returns 3, the layouts are built for 4.
                        if (rsp.nDesktopSharerMainStreamNum == 2) {
                            nSharerNum = 1;
                            nSharerNum += updateMeetingInfo(rsp, null);
                        } else {
                            nSharerNum = updateMeetingInfo(rsp, null);
                        }

                        updateUserLayouts(nSharerNum, false);
                        updatePage(mCurrentPage + 1, false);
                        updateWindows();

                        // Reports the real capture state after the layouts are built, rather than
                        // the requested flags.
                        notifyMicState(HYClient.getHYCapture().isCaptureAudioOn());
                        notifyCameraState(HYClient.getHYCapture().isCaptureVideoOn());
                    }

                    @Override
                    public void onError(SdkCallback.ErrorInfo error) {
                        Logger.err("AHT", "MeetLiveActivity onError...>>> " + error.toString());
                        HYClient.getHYCapture().stopCapture(null);
                        // Capture is stopped before this guard, so it stops even when the activity
                        // is already finishing. Only the user-facing warnings are skipped.
                        if (isFinishing()) return;
                        // Each check below runs on its own, so one error can match several
                        // branches. A respMessageId of 54409 also reaches the final branch, which
                        // shows a toast, stops everything and finishes the activity on top of any
                        // warning already shown.
                        if ((error.getCode() == -501) || error.getRespMessageId() == -1) {
                            showReLoginWarning("登录失效，请重新登录");
                        }
                        if ((error.getCode() == 1720510015) && error.getRespMessageId() == 54409) {
                            showReJoinMeetingWarning("抱歉，已被锁定，请联系主持人");
                            // Returning here keeps the locked case out of the final 54409 branch,
                            // so the activity stays open behind the rejoin warning instead of
                            // finishing.
                            return;
                        }
                        if ((error.getCode() == 1720310003) && error.getRespMessageId() == 54409) {
                            showReJoinMeetingWarning(currentType + "不存在");
                        } else if ((error.getCode() == 54409 || error.getRespMessageId() == 54409)) {
                            showReJoinMeetingWarning("加入失败");
                        }
                        if ((error.getCode() == 54455 || error.getRespMessageId() == 54455)) {
                            showReJoinMeetingWarning("获取信息失败，请重新加入");
                        }
                        if ((error.getCode() == -1 || error.getRespMessageId() == 45013)) {
                            showReJoinMeetingWarning("视频采集失败，请重新加入");
                        }
                        if ((error.getCode() == -200 || error.getRespMessageId() == -200)) {
                            showReJoinMeetingWarning("加入超时，请重新加入");
                        }
                        if ((error.getCode() == 1720200007) ||
                                (error.getRespMessageId() == 54211)) {
                            showReLoginWarning("您已掉线，请重新登录");
                        }
                        if ((error.getCode() == 1720410017) ||
                                (error.getRespMessageId() == 55270)) {
                            showExitWarning("您不在" + currentType + "中，或已经掉线");
                        }
                        if ((error.getCode() == 1720310003) ||
                                (error.getRespMessageId() == 54409)) {
                            showToast(currentType + "不存在，或已结束");
                            stopAll();
                            finish();
                        }
                    }


                    @Override
                    public void onMeetRefresh(CNotifyResetUserMedia rsp) {

                    }

                    // These peer notifications only toast, and they are dropped once the activity
                    // is finishing.
                    @Override
                    public void onAgreeMeet(CNotifyPeerUserMeetingInfo rsp) {
                        Logger.err("AHT", "MeetLiveActivity onAgreeMeet");
                        if (isFinishing()) return;
                        showToast(rsp.strToUserName + " 同意加入");
                    }

                    @Override
                    public void onRefuseMeet(CNotifyPeerUserMeetingInfo rsp) {
                        Logger.err("AHT", "MeetLiveActivity onRefuseMeet...");

                        if (isFinishing()) return;
                        showToast(rsp.strToUserName + " 拒绝加入");
                    }

                    @Override
                    public void onNoResponse(CNotifyPeerUserMeetingInfo rsp) {
                        Logger.err("AHT", "MeetLiveActivity onNoResponse...");
                        if (isFinishing()) return;
                        showToast(rsp.strToUserName + " 无响应");
                    }

                    @Override
                    public void onUserOffline(CNotifyPeerUserMeetingInfo rsp) {
                        Logger.err("AHT", "MeetLiveActivity onUserOffline...");
                        if (isFinishing()) return;
                        showToast(rsp.strToUserName + " 不在线");
                    }

                    @Override
                    public void onRepeatInvitation(CNotifyPeerUserMeetingInfo rsp) {
                        Logger.err("AHT", "MeetLiveActivity onRepeatInvitation...");
                        if (isFinishing()) return;
                        showToast(rsp.strToUserName + " 重复邀请");
                    }

                    @Override
                    public void onMeetStatusChanged(CNotifyMeetingStatusInfo rsp) {
                        Logger.err("AHT", "MeetLiveActivity onMeetStatusChanged...");
                        if (isFinishing()) return;
                        if (rsp == null) return;

                        if (rsp.isMeetFinished()) {
                            Logger.err("AHT", "MeetLiveActivity Meet Has Finished...");
                            showToast("已结束");
                            // The floating service is stopped only while screen sharing. The
                            // activity finishes before MeetingFinishBean is posted.
                            if (MeetLiveActivity.this.isSharingScreen()) {
                                MeetLiveActivity.this.enableFloatingService(false);
                            }
                            MeetLiveActivity.this.finish();
                            EventBus.getDefault().post(new MeetingFinishBean());
                        } else {
                            boolean forceUpdate = false;
                            int oldUserIndx = myUserIndx;

                            Log.d("FXT", "状态变化onMeetStatusChanged：桌面分享num:" + rsp.nDesktopSharerMainStreamNum);
                            Logger.debug("AHT", "onMeetStatusChanged info.nDesktopSharerMainStreamNum " + rsp.nDesktopSharerMainStreamNum);

                            // Same rule as on join: one extra slot when
                            // nDesktopSharerMainStreamNum is 2, otherwise the plain count from
                            // updateMeetingInfo.
                            int nSharerNum = rsp.nDesktopSharerMainStreamNum == 2 ? updateMeetingInfo(null, rsp) + 1 : updateMeetingInfo(null, rsp);

                            // A forced relayout happens only on page 0 and only when this user's
                            // own index changed in the update. Other pages keep their current
                            // windows.
                            if (mCurrentPage == 0 && oldUserIndx != myUserIndx) {
                                forceUpdate = true;
                            }
                            //强制刷新窗口
                            Logger.debug("AHT", "onMeetStatusChanged forceUpdate :" + forceUpdate);
                            updateUserLayouts(nSharerNum, forceUpdate);

                            // When the screen held just this user and the update brings in more
                            // than one, it moves to the next page index the same way the first
                            // join does.
                            if (mUserCount == 1 && rsp.lstMeetingUser.size() > 1) {
                                updatePage(mCurrentPage + 1, false);
                            }
                            updateWindows();
                        }
                    }

                    @Override
                    public void onKickedFromMeet(CNotifyKickUserMeeting meeting) {
                        Logger.err("AHT", "MeetLiveActivity onKickedFromMeet...");
                        if (isFinishing()) return;
                        // Marked before teardown starts.
                        isQuiting = true;

                        EventBus.getDefault().post(new MeetingFinishBean());
                        showToast("你被踢出了");
                        // Sharing is torn down before quitting, whether the local flag is set or
                        // this user is named as the desktop sharer. This stops the floating
                        // service, tells the server sharing has ended and drops the projection.
                        if (isSharingScreen() || mMyUserId.equals(mDesktopSharer)) {
                            Logger.err("AHT", "MeetLiveActivity onKickedFromMeet...你被踢出了,正在共享,应该立即停止,并退出");
                            enableFloatingService(false);
                            sendDesktopSharerReq(false, false);
                            mProjection = null;
                        }
                        Logger.err("AHT", "MeetLiveActivity onKickedFromMeet... 11 ");

                        HYClient.getModule(ApiMeet.class).quitMeeting(SdkParamsCenter.Meet
                                .QuitMeet()
                                .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                                .setMeetDomainCode(strMeetDomainCode)
                                .setStopCapture(true)
                                .setMeetID(nMeetID), null
                        );

                        stopAll();
                        HYClient.getHYCapture().stopCapture(null);

                        Intent intent = new Intent(MeetLiveActivity.this, PlayCourtService.class);
                        intent.putExtra("msg", "close");
                        startService(intent);

                        // The activity finishes 500 ms after the quit request, stopAll, the
                        // capture stop and the service close intent have been issued, not in the
                        // same pass.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }

                    @Override
                    public void onUserRaiseOfMeet(CNotifyMeetingRaiseInfo info) {
                        Logger.debug("AHT", "MeetLiveActivity onUserRaiseOfMeet");
                    }

                    @Override
                    public void onVideoLimiteMeet(CNotifyMeetingPushVideo info) {
                        Logger.debug("AHT", "MeetLiveActivity onVideoLimiteMeet");
                    }


                    @Override
                    public void onCaptureStatusChanged(SdpMessageBase rsp) {
                        Logger.debug("AHT", "MeetLiveActivity CaptureStatusChanged");
                    }

                    @Override
                    public void onMeetFinished() {
                        Logger.debug("AHT", "MeetLiveActivity onMeetFinished");
                    }

                    @Override
                    public void onReceiverWhiteboardStatus(CNotifyWhiteboardStatus rsp) {
                        Logger.debug("AHT", "MeetLiveActivity onReceiverWhiteboardStatus");
                    }
                });
    }

    /**
     * Runs the same teardown as being kicked, then returns to the login screen instead of simply
     * finishing.
     */
    private void exitToLogin() {
        if (isFinishing()) return;
        EventBus.getDefault().post(new MeetingFinishBean());
        showToast("你被踢出了");
        if (isSharingScreen() || mMyUserId.equals(mDesktopSharer)) {
            Logger.err("AHT", "MeetLiveActivity onKickedFromMeet...你被踢出了,正在共享,应该立即停止,并退出");
            enableFloatingService(false);
            sendDesktopSharerReq(false, false);
            mProjection = null;
        }
        Logger.err("AHT", "MeetLiveActivity onKickedFromMeet... 11 ");

        HYClient.getModule(ApiMeet.class).quitMeeting(SdkParamsCenter.Meet
                        .QuitMeet()
                        .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                        .setMeetDomainCode(strMeetDomainCode)
                        .setStopCapture(true)
                        .setMeetID(nMeetID), null
        );

        stopAll();
        HYClient.getHYCapture().stopCapture(null);
        Intent intent = new Intent(MeetLiveActivity.this, PlayCourtService.class);
        intent.putExtra("msg", "close");
        startService(intent);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MeetLiveActivity.this, LoginActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK. Together they empty the
                // back stack, so LoginActivity is the only activity left.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    /**
     * Initialized at construction, so it is already set when joinMeeting reads it.
     */
    private HYCapture.CaptureOrientation mCaptureOrientation =
            HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Sends a raise-hand request for this meeting. The result is only shown as a toast.
     */
    private void handup() {
        HYClient.getModule(ApiMeet.class).raiseHandsInMeeting(
                SdkParamsCenter.Meet
                        .UserRaise()
                        .setStrMeetingDomainCode(strMeetDomainCode)
                        .setnMeetingID(nMeetID),
                new SdkCallback<CMeetingUserRaiseRsp>() {
                    @Override
                    public void onSuccess(CMeetingUserRaiseRsp cMeetingUserRaiseRsp) {
                        showToast("举手成功");
                    }

                    @Override
                    public void onError(SdkCallback.ErrorInfo error) {
                        showToast("举手失败");
                    }
                }
        );
    }


    /**
     * The preview window follows this user's own slot index.
     */
    private int getmPreviewWindowId() {
        return myUserIndx;
    }

    /**
     * Returns 2 only when both a desktop sharer and a keynote speaker are set and this user sits
     * at index 2. In every other case it returns 1. An empty string means nobody holds that role.
     */
    private int getCornerVideoId() {
        if (mDesktopSharer.isEmpty() || mKeynoteSpeaker.isEmpty()) {
            return 1;
        }

        if (myUserIndx == 2) return 2;

        return 1;
    }

    /**
     * Returns null when the index is outside mVideoLayouts or the page is past 1. Callers then
     * pass null as the capture preview.
     */
    private TextureView getPreviewWindow(int nId) {
        if (nId < 0 || nId >= mVideoLayouts.length || mCurrentPage > 1) {
            Logger.debug("AHT", "getPreviewWindow() null winId" + nId);
            return null;
        }
        Logger.debug("AHT", "getPreviewWindow() winId " + nId);
        TextureView view = (TextureView) mVideoLayouts[nId].findViewById(R.id.texture);
        return view;
    }

    /**
     * A forced close and the user's own choice both show the disabled state. The force flags win
     * even when the user has the device on.
     */
    private void updateBottomIndicators() {
        TextView btnVideo = (TextView) mBtmBar.findViewById(R.id.btn_video);
        if (isForceCameraClose || isCloseVideo) {
            btnVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_disabled, 0, 0);
            btnVideo.setTextColor(getResources().getColor(R.color.red));
            btnVideo.setText(R.string.open_video);
        } else {
            btnVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_enabled, 0, 0);
            btnVideo.setTextColor(getResources().getColor(R.color.white));
            btnVideo.setText(R.string.close_video);
        }

        TextView btnMic = (TextView) mBtmBar.findViewById(R.id.btn_mic);
        if (isForceMute || isCloseVoice) {
            btnMic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mic_disabled, 0, 0);
            btnMic.setTextColor(getResources().getColor(R.color.red));
            btnMic.setText(R.string.open_mic);
        } else {
            btnMic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mic_enabled, 0, 0);
            btnMic.setTextColor(getResources().getColor(R.color.white));
            btnMic.setText(R.string.close_mic);
        }
    }

    /**
     * Rebinds the preview only while capturing with video on. With video off, the old binding is
     * left as is.
     */
    private void updatePreviewWindow(int nViewId) {
        if (!HYClient.getHYCapture().isCapturing()) return;
        if (HYClient.getHYCapture().isCaptureVideoOn())
            HYClient.getHYCapture().setPreviewWindow(getPreviewWindow(nViewId));
    }

    /**
     * Does nothing while the screen is shared. It only acts when the requested state differs from
     * the current one, so repeated calls neither re-toggle capture nor fire notifyCameraState
     * twice.
     */
    private void enableCamera(boolean enable, boolean fireEvent) {
        if (isSharingScreen()) return;

        if (HYClient.getHYCapture().isCaptureVideoOn() != enable) {
            // The preview window is attached before video is turned on, so the first frames have a
            // surface to render to.
            if (enable)
                HYClient.getHYCapture().setPreviewWindow(getPreviewWindow(mPreviewWindowId));
            HYClient.getHYCapture().setCaptureVideoOn(enable);
            TextView btnVideo = (TextView) mBtmBar.findViewById(R.id.btn_video);
            if (enable) {
                btnVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_enabled, 0, 0);
                btnVideo.setTextColor(getResources().getColor(R.color.white));
                btnVideo.setText(R.string.close_video);
            } else {
                btnVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_disabled, 0, 0);
                btnVideo.setTextColor(getResources().getColor(R.color.red));
                btnVideo.setText(R.string.open_video);
            }
            if (fireEvent) notifyCameraState(enable);
        }
    }

}
