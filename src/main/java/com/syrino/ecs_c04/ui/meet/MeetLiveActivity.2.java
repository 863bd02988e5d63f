package com.syrino.ecs_c04.ui.meet;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.service.CaptureService;
import com.syrino.ecs_c04.service.PlayCourtService;
import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04.util.ECSUtils;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.ecs_c04.view.dialog.VoiceBroadcastTextDialog;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MeetLiveActivity extends Activity
        implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener,
        View.OnClickListener, PlayerSession.LivePlayerCallback {

    /**
     * Zero until a meeting is assigned; the meeting requests built in onStart carry whatever value
     * is set here.
     */
    public int nMeetID = 0;

    private SdpUITask mSdpUITask;

    public String strMeetDomainCode;

    boolean isMeetStarter;
    boolean isCloseVideo;
    boolean isForceCameraClose = false;
    boolean isCloseVoice;
    boolean isMicManual = false;

    private ChooseDialog inviteDialog;
    private MeetChatDialog meetChatDialog;
    VoiceBroadcastTextDialog voiceBroadcastTextDialog;
    private RecordWordsDialog recordWordsDialog;
    private MeetControlDialog meetControlDialog;

    private MediaProjectionManager mProjectionManager;
    private MediaProjection mProjection;

    /**
     * Computed once when the activity is constructed, so later changes to the row or column count
     * do not update it. For example, 2 rows by 2 columns gives 4 videos per page.
     */
    int mVideoMaxCount = mVideoRowCount * mVideoColCount;
    private int mCurrentPage = 0;
    private boolean mLandscape = false;
    private boolean mHideBars = false;
    private boolean hideOnly = false;
    private int mZoomVideoIdx = -1;
    private boolean mCanDrawOverlay = false;
    /**
     * Set while another screen is open for a result and cleared at the end of onActivityResult, so
     * onStart does not restore sharing or capture in between.
     */
    private boolean mWaitResult = false;
    /**
     * Time of the last hide(). An onStart within 100 ms of it skips the restore steps.
     */
    private long mHideTick = 0;

    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();
    private ChooseDialog mChooseDialog = null;

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("AHT", "MeetLiveActivity onStart");
        HYClient.getHYPlayer().onPlayFront();

        // Skipped while a result is pending or right after hide(), so returning from a picker or
        // settings screen keeps the current capture setup.
        if (!mWaitResult && System.currentTimeMillis() - mHideTick > 100) {
            CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mobileDeviceInfoReq = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID, strMeetDomainCode);

            // Coming back to the foreground while sharing switches capture from screen projection
            // back to the camera and ends the share.
            if (isSharingScreen()) { // 共享状态恢复准备
                Log.d("AHT", "onStart isSharingScreen");
                HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig().copy();
                config.setEnableProjection(false);
                config.setMediaProjection(null);
                config.setMobileDeviceInfoReq(mobileDeviceInfoReq);
                HYClient.getHYCapture().switchCaptureConfig(config);
                enableFloatingService(false);
                sendDesktopSharerReq(false, true);
                // Cleared after the switch, so isSharingScreen() returns false from here on.
                mProjection = null;
                // 设置摄像头
                enableCamera(!isForceCameraClose && !isCloseVideo, false);
                notifyCameraState(!isForceCameraClose && !isCloseVideo);
                // 更新播放页面
                if (mCurrentPage == 0) {
                    updateFrontPageLayout(mLandscape);
                } else {
                    updatePreviewOverlay(mHideBars);
                }

                // Delayed by 500 ms so the zoomed window is replayed after the capture switch and
                // the layout update above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mZoomVideoIdx != -1) {
                            // Page 0 is the front page, so video pages start at 1. For example,
                            // page 2, 4 per page and zoom index 1 gives global index 5, and 5 % 4
                            // gives window 1.
                            int globalIndex = (mCurrentPage - 1) * mVideoMaxCount + mZoomVideoIdx;
                            PlayerSession p = mPlayerMap.get(getGlobalUserId(getUserInfo(globalIndex)));
                            if (p != null) {
                                int videoId = globalIndex % mVideoMaxCount;
                                p.startPlay(videoId, 0);
                                Logger.debug("AHT", "onWindowClick()) 播放主码流 videoId " + videoId);
                            }
                        }
                    }
                }, 500);

            } else {
                HYClient.getHYCapture().setCaptureVideoOn(!isCloseVideo);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("AHT", "MeetLiveActivity onDestroy Start");
        if (null != inviteDialog) {
            inviteDialog.dismiss();
            inviteDialog = null;
        }
        enableScreenOrientationDetect(false);
        enableLoudSpeaker(false);
        stopAll();

        // While screen sharing, capture video is left as it is.
        if (!isSharingScreen()) {
            HYClient.getHYCapture().setCaptureVideoOn(false);
        }
        // Conference mode goes back to portrait, so capture started later does not inherit this
        // meeting's mode.
        HYClient.getHYCapture().setCameraConferenceMode(HYCapture.CameraConferenceMode.PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        MessageReceiver.get().unSubscribe(this);
        destruct();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) releaseInstance();
        // PlayCourtService is sent a "close" message through startService, while CaptureService is
        // stopped outright.
        Intent it = new Intent(this, PlayCourtService.class);
        it.putExtra("msg", "close");
        startService(it);
        stopService(new Intent(this, CaptureService.class));
        mChooseDialog = null;
        meetChatDialog = null;
        recordWordsDialog = null;
        meetControlDialog = null;
        voiceBroadcastTextDialog = null;
        Logger.debug("AHT", "MeetLiveActivity onDestroy End");
    }

    protected void destruct() {
        if (mSdpUITask != null) {
            mSdpUITask.exit();
            mSdpUITask = null;
        }
    }

    @Override
    public void finish() {
        // With hideOnly set, finish() only moves the task to the back and the activity stays
        // alive. The flag is reset either way, so the next finish() really finishes.
        if (hideOnly) {
            moveTaskToBack(true);
        } else {
            super.finish();
        }
        hideOnly = false;
    }

    protected void hide() {
        hideOnly = true;
        // Recorded so that the onStart caused by this hide can be recognised and ignored.
        mHideTick = System.currentTimeMillis();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1000 invite, 1001 screen capture consent, 1234 overlay settings, 1 camera
        // photo, 2 album pick, 6001 file pick (answered with result 6002).
        Log.d("FXT", "resultCode:" + resultCode + " requestCode:" + requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                // 邀请响应
                sendMeetingInvite();
            } else if (requestCode == 1001) { // 打开（共享、关闭）屏幕
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The projection token exists only from Lollipop on; below that mProjection is
                    // left unchanged.
                    mProjection = mProjectionManager.getMediaProjection(resultCode, data);
                }
                sendDesktopSharerReq(true, true);

            } else if (requestCode == 1234) {
                mCanDrawOverlay = canDrawOverlayViews(this);
                showToast("CanDrawOverlay: " + mCanDrawOverlay);
            } else if (requestCode == 1) {
                if (meetChatDialog != null) {
                    meetChatDialog.sendTakePhoto();
                }
            } else if (requestCode == 2) {
                if (meetChatDialog != null && data != null) {
                    // Only the first selected photo is sent.
                    List<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    String imagePath = ECSUtils.INSTANCE.uriToStringPath(resultPhotos.get(0).uri);
                    meetChatDialog.sendChoosedPicture(imagePath);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 1001) { // 屏幕打开（共享、关闭）异常
                mProjection = null;
                showToast("您未授权，共享屏幕失败");
            }
        } else if (resultCode == 6002) {
            if (requestCode == 6001) {
                String path = data.getStringExtra("path");
                Log.d("FXT", "已选择文件path:" + path);
                meetChatDialog.uploadFile(new File(path));
            }
        }
        // Cleared for every request and result code, including unknown ones.
        mWaitResult = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isAllowed = true;
        // Any single denial triggers the warning. An empty result array leaves isAllowed true, and
        // no toast is shown.
        for (int item = 0; item < grantResults.length; item++) {
            if (grantResults[item] != PackageManager.PERMISSION_GRANTED) {
                isAllowed = false;
            }
        }
        if (!isAllowed) {
            showToast("您没有授予相机或麦克风权限，将影响正常庭审");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hidePopupMenu();
        updateLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, mCurrentPage, false);
        // Capture orientation is mirrored for the two landscape sides: a screen turned left
        // records landscape-right, and the reverse. Other values leave capture orientation
        // unchanged.
        switch (AppUtils.getDeviceOrientation()) {
            case SCREEN_ORIENTATION_PORTRAIT:
                HYClient.getHYCapture()
                        .setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case SCREEN_ORIENTATION_LANDSCAPELEFT:
                Log.d("AHT", "屏幕左横屏，采集右横屏");
                HYClient.getHYCapture()
                        .setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPERIGHT);
                break;
            case SCREEN_ORIENTATION_LANDSCAPERIGHT:
                Log.d("AHT", "屏幕右横屏，采集左横屏");
                HYClient.getHYCapture()
                        .setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT);
                break;
            case SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN:
                HYClient.getHYCapture()
                        .setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN);
                break;
            default:
                break;
        }
        if (recordWordsDialog != null) {
            recordWordsDialog.setScreenOrientation(newConfig.orientation);
        }
        if (meetChatDialog != null) {
            meetChatDialog.setScreenOrientation(newConfig.orientation);
        }

    }

    @Override
    public void onBackPressed() {
        showExitWarning();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is still passed to super after the task moves back.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestDrawOverLays() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // Set before starting the settings screen so onStart ignores the return from it.
            mWaitResult = true;
            startActivityForResult(intent, 1234);

        }
    }

    @SuppressLint("NewApi")
    public static boolean canDrawOverlayViews(Context con) {
        // Below Marshmallow there is no runtime overlay permission, so this is always true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return Settings.canDrawOverlays(con);
            } catch (NoSuchMethodError e) {
                return canDrawOverlaysUsingReflection(con);
            }
        }
        return false;
    }

    public static boolean canDrawOverlaysUsingReflection(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = AppOpsManager.class;
            Method dispatchMethod = clazz.getMethod("checkOp", int.class, int.class, String.class);
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
            int mode = (Integer) dispatchMethod.invoke(manager, 24, Binder.getCallingUid(),
                    context.getApplicationContext().getPackageName());
            return (AppOpsManager.MODE_ALLOWED == mode);
        } catch (Exception e) {
            return false;
        }
    }

    private void showExitWarning() {
        ChooseDialog chooseDialog = getSafeDialog();
        if (chooseDialog.isShowing()) {
            Logger.err("AHT", "showExitWarning() 11 isShowing, then dismiss.");
            chooseDialog.dismiss();
        }
        chooseDialog.setMessageText(isMeetStarter ? "解散或退出?" : "是否退出?");
        chooseDialog.setConfirmText("退出");
        // For the meeting starter the cancel button becomes "dissolve" and calls
        // quitMeeting(true). Confirm always quits without dissolving.
        chooseDialog.setCancelText(isMeetStarter ? "解散" : "取消");
        chooseDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitMeeting(false);
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMeetStarter) {
                    quitMeeting(isMeetStarter);
                } else {
                    /**
                     * 非主
                     */
                    hideDialog();
                }
            }
        }).show();
    }

    private void showExitWarning(String msg) {
        Logger.err("AHT", "showExitWarning() strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
        ChooseDialog chooseDialog = getSafeDialog();
        if (chooseDialog.isShowing()) {
            Logger.err("AHT", "showExitWarning() 22 isShowing, then dismiss.");
            chooseDialog.dismiss();
        }
        // Not cancelable and only one button, so the only way out of this dialog is quitting the
        // meeting.
        chooseDialog.setCancelable(false);
        chooseDialog.setCanceledOnTouchOutside(false);

        chooseDialog.setMessageText(msg);
        chooseDialog.setConfirmText("退出");
        chooseDialog.setCancelButtonVisibility(View.GONE)
                .setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quitMeeting(false);
                    }
                }).show();
    }

    private void showTurnOnCameraWarning(final boolean enable) {
        ChooseDialog chooseDialog = getSafeDialog();
        chooseDialog.setMessageText("法官请求打开您的本地摄像头");
        chooseDialog.setConfirmText("允许");
        chooseDialog.setCancelText("拒绝");
        chooseDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCamera(enable, true);
                // Only updated after the user accepts, so isCloseVideo keeps the user's own choice
                // on refusal.
                isCloseVideo = !enable;
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refusal re-sends the unchanged camera state.
                notifyCameraState(!isForceCameraClose && !isCloseVideo);
            }
        }).show();
    }

    private void showTurnOnMicWarning(final boolean enable) {
        Logger.err("AHT", "showTurnOnMicWarning() strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
        ChooseDialog chooseDialog = getSafeDialog();
        chooseDialog.setMessageText("主持人请求打开您的本地麦克风");
        chooseDialog.setConfirmText("打开");
        chooseDialog.setCancelText("忽略");
        chooseDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableMic(enable, true);
                isCloseVoice = !enable;
                // An accepted host request clears the manual-mic flag.
                isMicManual = false;
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private void showReLoginWarning(String msg) {
        exitToLogin();
    }

    private void showReJoinMeetingWarning(String msg) {
        ChooseDialog chooseDialog = getSafeDialog();
        if (chooseDialog != null) {
            chooseDialog.setCancelable(false);
            chooseDialog.setCanceledOnTouchOutside(false);
            // An empty or null message falls back to the generic network failure text.
            chooseDialog.setMessageText(TextUtils.isEmpty(msg) ? "连接服务器失败，请检查网络后重新加入庭审!" : msg);
            chooseDialog.setCancelButtonVisibility(View.GONE);
            chooseDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Capture is stopped before finish(). With hideOnly false, finish() ends the
                    // activity.
                    HYClient.getHYCapture().stopCapture(null);
                    finish();
                }
            }).show();
        }
    }

    private void showKickOutWarning() {
        // Leaves the meeting and stops capture before the dialog is shown, so the user is already
        // out whatever they tap.
        HYClient.getModule(ApiMeet.class).quitMeeting(
                SdkParamsCenter.Meet.QuitMeet()
                        .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                        .setMeetDomainCode(strMeetDomainCode)
                        .setStopCapture(true)
                        .setMeetID(nMeetID),
                null
        );

        stopAll();
        HYClient.getHYCapture().stopCapture(null);
        enableFloatingService(false);
        ChooseDialog chooseDialog = getSafeDialog();
        if (chooseDialog.isShowing()) {
            Logger.err("AHT", "showExitWarning() 44 isShowing, then dismiss.");
            chooseDialog.dismiss();
        }
        chooseDialog.setCancelable(false);
        chooseDialog.setCanceledOnTouchOutside(false);
        chooseDialog.setMessageText("你已被踢出登录!");
        chooseDialog.setCancelButtonVisibility(View.GONE);
        chooseDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeetLiveActivity.this, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
                // Together they empty the back stack, so the login screen is the only activity
                // left.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }).show();
    }

    boolean isSharingScreen() {
        HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig();
        // Needs all three: a capture config, a projection token held here, and projection enabled
        // in that config.
        return config != null && mProjection != null && config.isEnableProjection();
    }
}
