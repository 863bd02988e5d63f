package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi._params.meet.ParamsSetMeetingDesktopSharer;
import com.syrino.sdk.sdkabi._params.meet.ParamsUpdateMicStatus;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackQuitMeet;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusRsp;
import java.util.ArrayList;

/**
 * Meeting screen: tracks the mic and raise-hand state, reports mic and camera changes to the
 * server, follows device rotation, and starts or stops desktop sharing.
 */
public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {

    /**
     * nMeetID and strMeetDomainCode identify the meeting for quitting and desktop-sharing
     * requests.
     */
    public int nMeetID = 0;
    public String strMeetDomainCode;
    LinearLayout mBtmBar;
    boolean isMeetStarter;

    private Handler mHandler = new Handler();
    private MediaProjection mProjection;
    private OrientationEventListener mScreenOrientationEventListener = null;
    private int mLastScreenOrientation = 0;
    private long mLastRotationTick = 0;


    /**
     * Index of this client's entry in the meeting info user list, used for the desktop sharer
     * token.
     */
    protected int myUserIndx = 0;

    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;
    private ArrayList<String> mRaiseUsers = new ArrayList<String>();
    private String currentType = "会话";

    private void enableMic(boolean enable, boolean isNotify) {
        // This acts only on a real change, so repeated calls with the same value neither touch the
        // button nor notify the server.
        if (HYClient.getHYCapture().isCaptureAudioOn() != enable) {
            Logger.debug("AHT", "设置麦克风开关：" + enable);
            HYClient.getHYCapture().setCaptureAudioOn(enable);
            TextView btn = mBtmBar.findViewById(R.id.btn_mic);
            if (enable) {
                btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mic_enabled, 0, 0);
                btn.setTextColor(getResources().getColor(R.color.white));
                btn.setText(R.string.close_mic);
            } else {
                btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mic_disabled, 0, 0);
                btn.setTextColor(getResources().getColor(R.color.red));
                btn.setText(R.string.open_mic);
            }
            if (isNotify)
                notifyMicState(enable);
        }
    }



    protected void addRaiseUser(String userId) {
        // Keeps each user at most once in the raise list.
        if (mRaiseUsers.contains(userId)) return;
        mRaiseUsers.add(userId);
    }

    protected void deleteRaiseUser(String userId) {
        // Removes the single entry for that user, since the list never holds duplicates.
        if (!mRaiseUsers.contains(userId)) return;
        mRaiseUsers.remove(userId);
    }

    protected void clearRaiseUsers() {
        mRaiseUsers.clear();
    }

    // Status values: 1 = on, 0 = off, 2 = unchanged
    protected void notifyMicState(boolean v) {
        // Nothing is sent until the meeting info has been received.
        if (mCurrentGetMeetingInfoRsp != null) {
            ParamsUpdateMicStatus params = SdkParamsCenter.Meet.UpdateMicStatus()
                    .setStrMeetingDomainCode(mCurrentGetMeetingInfoRsp.strDomainCode)
                    .setnMeetingID(mCurrentGetMeetingInfoRsp.nMeetingID)
                    .setnMicStatus(v ? 1 : 0)
                    .setnCameraStatus(2);
            HYClient.getModule(ApiMeet.class).setMeetingUpdateMicStatus(params,
                    new SdkCallback<CUpdateMicStatusRsp>() {
                        @Override
                        public void onSuccess(CUpdateMicStatusRsp obj) {
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                        }
                    });
        }
    }

    protected void notifyCameraState(boolean v) {
        if (mCurrentGetMeetingInfoRsp != null) {
            ParamsUpdateMicStatus params = SdkParamsCenter.Meet.UpdateMicStatus()
                    .setStrMeetingDomainCode(mCurrentGetMeetingInfoRsp.strDomainCode)
                    .setnMeetingID(mCurrentGetMeetingInfoRsp.nMeetingID)
                    .setnCameraStatus(v ? 1 : 0)
                    .setnMicStatus(2);
            HYClient.getModule(ApiMeet.class).setMeetingUpdateMicStatus(params,
                    new SdkCallback<CUpdateMicStatusRsp>() {
                        @Override
                        public void onSuccess(CUpdateMicStatusRsp obj) {
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }
                    });
        }
    }

    protected void notifyAudioState(boolean v) {
        if (mCurrentGetMeetingInfoRsp != null) {
            ParamsUpdateMicStatus params = SdkParamsCenter.Meet.UpdateMicStatus()
                    .setStrMeetingDomainCode(mCurrentGetMeetingInfoRsp.strDomainCode)
                    .setnMeetingID(mCurrentGetMeetingInfoRsp.nMeetingID)
                    .setnCameraStatus(2)
                    .setnMicStatus(2);
            HYClient.getModule(ApiMeet.class).setMeetingUpdateMicStatus(params,
                    new SdkCallback<CUpdateMicStatusRsp>() {
                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onSuccess(CUpdateMicStatusRsp obj) {

                        }

                    });
        }
    }

    protected void enableFloatingService(boolean enable) {
        Intent intent = new Intent(this, FloatingService.class);
        // The service gets "show" or "hide" in the "action" extra. Hiding also stops the service.
        intent.putExtra("action", enable ? "show" : "hide");
        if (enable) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }


    private boolean isRotationLocked() {
        try {
            // A value of 0 means auto-rotate is off. If the setting can't be read, rotation is
            // treated as unlocked.
            int mode = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            return mode == 0;
        } catch (Exception e) {
            return false;
        }
    }

    protected void enableScreenOrientationDetect(boolean enable) {
        // The listener is created once and reused. Disabling it keeps the instance so it can be
        // enabled again later.
        if (enable && mScreenOrientationEventListener == null)
            mScreenOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // Snaps the sensor angle to the nearest quarter turn and flips its direction
                    // to match screen rotation. For example, 100 gives (145 / 90) * 90 = 90, then
                    // 360 - 90 = 270. 10 gives 0, then 360 % 360 = 0. 350 gives 360, which maps to
                    // 0. The unknown reading of -1 (device flat) also maps to 0, so it falls back
                    // to portrait.
                    int iNewOrientation = (360 - ((orientation + 45) / 90 * 90)) % 360;
                    if (mLastScreenOrientation != iNewOrientation) {
                        mLastScreenOrientation = iNewOrientation;
                        mLastRotationTick = System.currentTimeMillis();
                        // Apply the orientation only once it has been stable for a while
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (System.currentTimeMillis() - mLastRotationTick > 500) {
                                    switch (mLastScreenOrientation) {
                                        case 0:
                                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                            break;
                                        case 90:
                                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                            break;
                                        case 180:
                                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                            break;
                                        case 270:
                                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                            break;
                                        default:
                                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                            break;
                                    }
                                }
                            }
                        }, 550);
                    }
                }
            };
        if (mScreenOrientationEventListener != null)
            if (enable)
                mScreenOrientationEventListener.enable();
            else
                mScreenOrientationEventListener.disable();
    }

    protected void quitMeeting(boolean exit) {
        HYClient.getModule(ApiMeet.class).quitMeeting(
                SdkParamsCenter.Meet.QuitMeet().
                        setQuitMeetType(exit ? SdkBaseParams.QuitMeetType.Finish : SdkBaseParams.QuitMeetType.Quit)
                        .setMeetDomainCode(strMeetDomainCode)
                        .setStopCapture(true)
                        .setMeetID(nMeetID), new CallbackQuitMeet() {
                    @Override
                    public void onSuccess(Object obj) {
                        Logger.err("AHT",
                                "quitMeeting() onSuccess ," + "strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
                        stopAll();
                        finish();
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        Logger.err("AHT",
                                "quitMeeting() onError " + error.toString() + " ,strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);

                        showToast("退出当前" + currentType + "失败");
                        stopAll();
                        finish();
                    }

                    @Override
                    public boolean isContinueOnStopCaptureError(ErrorInfo error) {
                        Logger.err("AHT",
                                "quitMeeting() isContinueOnStopCaptureError " + error.toString() + " ,strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
                        showToast("退出当前" + currentType + "失败");
                        stopAll();
                        finish();
                        return false;
                    }
                }
        );
        // The activity is torn down right away, without waiting for the server reply. The
        // callbacks call stopAll() and finish() again, so both must tolerate being called more
        // than once.
        stopAll();
        finish();
    }


    private void onRefuseMeetActivity(CNotifyPeerUserMeetingInfo obj) {
        // Only the meeting starter is told about peers refusing or not responding.
        if (isMeetStarter) {
            showToast(obj.strToUserName + " 拒绝加入");
        }
    }

    private void onUserOfflineActivity(CNotifyPeerUserMeetingInfo obj) {
        if (isMeetStarter) {
        }
    }

    private void onNoResponseActivity(CNotifyPeerUserMeetingInfo obj) {
        if (isMeetStarter) {
            showToast(obj.strToUserName + " 不响应");
        }
    }

    private void onAgreeMeetActivity(CNotifyPeerUserMeetingInfo obj) {
        // A notification about this client's own user and domain produces no toast.
        if (obj.strUserID.equals(HYClient.getSdkOptions().User().getUserId())
                && obj.strToUserDomainCode.equals(HYClient.getSdkOptions().User().getDomainCode())) {

        } else {
            showToast(obj.strToUserName + " 同意加入");
        }
    }

    private void onUserRaiseOfMeetActivity(CNotifyMeetingRaiseInfo obj) {
        showToast(obj.strUserName + "请求打开麦克风");
        addRaiseUser(obj.strUserID);
    }

    protected void showToast(String msg) {
        SmartToast.show(msg);
    }

    private String getGlobalUserId(CGetMeetingInfoRsp.UserInfo info) {
        Logger.debug("AHT", "getGlobalUserId   info:" + info);
        if (info != null) {
            // Builds an id of the form "userId@domainCode". A null info gives an empty string.
            return info.strUserID + "@" + info.strUserDomainCode;
        } else {
            return "";
        }
    }

    private void sendDesktopSharerReq(boolean isOpen, boolean isShowDialog) {
        ParamsSetMeetingDesktopSharer params = new ParamsSetMeetingDesktopSharer();
        params.setStrMeetingDomainCode(strMeetDomainCode);
        params.setnMeetingID(nMeetID);
        if (isOpen) {

            // Opening needs the meeting info, because the sharer token comes from its user list.
            if (mCurrentGetMeetingInfoRsp == null) {
                showToast("申请共享桌面失败,请稍后再试.");
                return;
            }
            params.strDesktopSharerDomainCode = Repository.INSTANCE.getDomainCode();
            // myUserIndx must be a valid index into listUser, or this throws.
            params.strDesktopSharerTokenID = mCurrentGetMeetingInfoRsp.listUser.get(myUserIndx).strUserTokenID;
            params.nDesktopSharerMainStreamNum = 1;
        } else {
            // Closing sends empty sharer fields but keeps the stream number at 1.
            params.strDesktopSharerDomainCode = "";
            params.strDesktopSharerTokenID = "";
            params.nDesktopSharerMainStreamNum = 1;
        }
        HYClient.getModule(ApiMeet.class).setMeetingDesktopSharer(params, new SdkCallback<CSetMeetingDesktopSharerRsp>() {
            @Override
            public void onSuccess(CSetMeetingDesktopSharerRsp obj) {
                if (isOpen) {
                    // The capture source is switched only when a projection is held. Video capture
                    // is turned on first so the projection config has a running video stream to
                    // replace.
                    if (mProjection != null) {
                        if (!HYClient.getHYCapture().isCaptureVideoOn()) {
                            HYClient.getHYCapture().setCaptureVideoOn(true);
                        }
                        // The projection settings go on the returned config, which only takes
                        // effect through switchCaptureConfig.
                        HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig().copy();
                        config.setEnableProjection(true);
                        config.setMediaProjection(mProjection);
                        HYClient.getHYCapture().switchCaptureConfig(config);
                        enableFloatingService(true);
                        hide();
                    }

                } else {
                    if (isShowDialog)
                        showToast("已停止屏幕共享");
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("AHT", "申请屏幕共享失败" + errorInfo.toString());
                showToast("申请屏幕共享失败");
            }
        });
    }

}
