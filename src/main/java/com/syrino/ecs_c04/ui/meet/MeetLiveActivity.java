package com.syrino.ecs_c04.ui.meet;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.syrino.cmf.audiomanager.AppAudioManager;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.TrialAllPeopleBean;
import com.syrino.ecs_c04.logic.model.TrialPeopleBean;
import com.syrino.ecs_c04.logic.model.VoiceBroadCastBean;
import com.syrino.ecs_c04.logic.model.meet.ChatMessageBase;
import com.syrino.ecs_c04.service.CaptureService;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.ui.meet.view.RelativePopupWindow;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.ecs_c04.view.dialog.VoiceBroadcastTextDialog;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Live meeting screen. It receives SDP notifications, chat messages, gestures, button clicks and
 * player callbacks.
 */
public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {

    final static int REQUEST_EXTERNAL_STORAGE = 1235;
    final static String TAG = "AHT";
    /**
     * Pinch zoom is kept between 1x and 4x.
     */
    final static float MAX_SCALE_VALUE = 4.0f;
    final static float MIN_SCALE_VALUE = 1.0f;
    final static int RET_MBE_SERVICE_SESSION_NOT_EXIST_ERROR = 1720310003;
    final static int RET_MBE_SERVICE_MEETING_LOCKED_BY_HOST = 1720510015;
    final static int RET_MBE_SERVICE_MEETING_USER_NOT_EXIST_ERROR = 1720410017;
    final static int MEDIA_STAT_UPDATE_TIME = 2000;

    public int nMeetID = 0;

    public String strMeetDomainCode;
    public String mTrialCode = "";

    String strInviteUserDomainCode;
    String strInviteUserTokenID;
    SdkBaseParams.MediaMode mMediaMode;
    boolean isWatch;
    boolean closeInvisitor;
    boolean isCloseVideo;
    boolean isCloseVoice;
    boolean isForceMute = false;
    boolean isForceCameraClose = false;
    boolean isMeetStarter;
    boolean isMicManual = false;
    private boolean isMagnify;
    private boolean isResume;

    protected String mMyUserId;
    int mVideoColCount = 2;
    int mVideoRowCount = 2;
    /**
     * Computed once at construction: 2 x 2 = 4. Later changes to the row or column count do not
     * update it.
     */
    int mVideoMaxCount = mVideoColCount * mVideoRowCount;
    int mPreviewWindowId = 0;
    int mFocusedUserId = 0;
    boolean mAudioMute = false;

    boolean mEnablePlayerStat = false;
    final static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    private ChatMessageBase mCurrentMessage = null;
    private TextView mMessageNotify = null;
    private RelativePopupWindow mPopupMenu = null;
    private Handler mHandler = new Handler();

    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;
    private CNotifyInviteUserJoinMeeting currentMeetingInvite;
    private CNotifyUserJoinTalkback currentTalkInvite;
    private ChooseDialog inviteDialog;
    private MeetViewModel meetViewModel;
    // 控制会议
    private MeetControlDialog meetControlDialog;
    private MeetChatDialog meetChatDialog;
    private RecordWordsDialog recordWordsDialog;
    private long mPopupTick = 0L;
    // for page Indicator
    private int mCurrentPage = 0;
    private int mTotalPages = 0;
    private int mUserCount = 1;
    private int currentPageCount = 0;
    // layouts
    private boolean mLandscape = false;
    private int mRatioWidth = 16;
    private int mRatioHeight = 9;
    Boolean[] mLayoutsVisible;
    Boolean[] mOverlayVisible;
    private boolean mHideBars = false;
    private int mStatusBarHeight = 0;
    GestureDetectorLayout mVideoContainer;
    RelativeLayout mTopBar;
    LinearLayout mBtmBar;
    ImageView ivSignature;
    LinearLayout mPageIndicator;
    TextView tvPage;
    FrameLayout[] mVideoLayouts;
    private boolean hideOnly = false;
    static final int CORNER_VIDEO_SIZE = 100;
    /**
     * -1 means no window is zoomed.
     */
    private int mZoomVideoIdx = -1;// 缩放窗口ID
    private float mLastFactor = 1.0f; // 上次缩放值
    private float mLastTransX = 0;    // 上次平移
    private float mLastTransY = 0;    // 上次平移
    private float mLastSlideX = 0;    // 滑动位置偏移
    private float mLastSlideY = 0;    // 滑动位置偏移
    private float mLastPivotX = 0;    // 上次触点
    private float mLastPivotY = 0;    // 上次触点

    private int screenWidth;
    private int screenHeight;
    // 设备旋转监听
    private OrientationEventListener mScreenOrientationEventListener = null;
    private int mLastScreenOrientation = 0;
    private long mLastRotationTick = 0L;
    private AppAudioManager mAppAudioManager;
    private MediaProjection mProjection;
    private boolean mCanDrawOverlay = false;
    private boolean mWaitResult = false;

    // 显示文字布局动画相关
    private long mHideTick = 0L;
    private boolean mShowAnimation = false;
    protected String mDesktopSharer = "";
    protected String mKeynoteSpeaker = "";

    protected int myUserIndx = 0;
    protected int nDesktopVedioWidth = 0;
    protected int nDesktopVedioHeight = 0;
    private MediaProjectionManager mProjectionManager;
    private ArrayList<String> mRaiseUsers = new ArrayList<>();
    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();
    private PlayerSession desktopPlayer = null;
    private TrialAllPeopleBean allPeopleBean;
    private List<TrialPeopleBean> trialPeopleBeanList = new ArrayList<>();
    private boolean canToggleVoiceBySelf = true;
    private boolean isStartAudio = false;
    private Handler handlerDialog = new Handler();
    VoiceBroadcastTextDialog voiceBroadcastTextDialog;
    private String mZoomUserId = "";
    static final int BASE_VIDEO_LAYOUT_ID = 0x1000;
    static final int BASE_PAGE_DOT_ID = 0x2000;
    private VoiceBroadCastBean mVoiceBroadCaseBean;
    public MediaPlayer mediaPlayer;
    private Ringtone ringtone;
    private Vibrator vibrator;
    private SdpUITask mSdpUITask;

    private boolean isQuiting = false;
    private HYCapture.CaptureOrientation mCaptureOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT;

    private String currentType = "会话";
    long clickLast = 0L;
    private ChooseDialog mChooseDialog = null;

    // 周期性查询媒体统计信息
    private Runnable mRunnableQMI = new Runnable() {
        @Override
        public void run() {
            if (mEnablePlayerStat) {
                queryMediaInfo(mEnablePlayerStat ? 1 : 0);
                mHandler.postDelayed(this, MEDIA_STAT_UPDATE_TIME);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "MeetLiveActivity onCreate");
        // Window flags are added before super.onCreate and setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // Below Android M, vibrator stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_live);

        // This runs before mTopBar is bound, so its title update is skipped here and the title is
        // set again after the views are found.
        updateIntentData(getIntent());
        EventBus.getDefault().register(this);
        MessageReceiver.get().subscribe(this);

        mSdpUITask = new SdpUITask();
        mSdpUITask.setSdpMessageListener(this);
        mSdpUITask.registerSdpNotify(54411);
        mSdpUITask.registerSdpNotify(54497);
        mSdpUITask.registerSdpNotify(45070);
        mSdpUITask.registerSdpNotify(55250);
        mSdpUITask.registerSdpNotify(55272);

        enableLoudSpeaker(true);
        HYClient.getHYCapture().setCameraConferenceMode(HYCapture.CameraConferenceMode.PORTRAIT);
        mStatusBarHeight = getStatusBarHeight();
        mVideoContainer = (GestureDetectorLayout) findViewById(R.id.layout_video_container);
        mVideoContainer.setOnGestureListener(this);
        mBtmBar = (LinearLayout) findViewById(R.id.btm_bar);
        mTopBar = (RelativeLayout) findViewById(R.id.top_bar);
        ivSignature = ((ImageView) findViewById(R.id.iv_Signature));
        mPageIndicator = (LinearLayout) findViewById(R.id.page_indicator);
        tvPage = (TextView) findViewById(R.id.tv_page);
        mTopBar.findViewById(R.id.btn_switch).setOnClickListener(this);
        mTopBar.findViewById(R.id.btn_info).setOnClickListener(this);
        mTopBar.findViewById(R.id.btn_exit).setOnClickListener(this);
        ((TextView) mTopBar.findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.tv_title)).setText(String.valueOf(nMeetID));

        mBtmBar.findViewById(R.id.btn_mic).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_video).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_share_screen).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_more).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_manage).setOnClickListener(this);
        ivSignature.setOnClickListener(this);
        // With no saved value the type is 1. A value outside 1 to 4 leaves currentType as "会话".
        int type = getSharedPreferences("ecs_c04", Context.MODE_PRIVATE).getInt("currentTrialType", 1);
        switch (type) {
            case 1:
                currentType = "庭审";
                break;
            case 2:
                currentType = "谈话";
                break;
            case 3:
                currentType = "会商";
                break;
            case 4:
                currentType = "接访";
                break;
        }
        ((TextView) mBtmBar.findViewById(R.id.btn_share_screen)).setText("笔录");
        if (AppUtils.isTabletDevice(this))
            mBtmBar.findViewById(R.id.btn_manage).setVisibility(View.VISIBLE);

        // Built as "userCode@domainCode", for example "1001" and "d1" give "1001@d1".
        mMyUserId = Repository.INSTANCE.getUserCode() + "@" + Repository.INSTANCE.getDomainCode();
        mLandscape = isLandscape();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // Zoom pivots start at the screen centre, for example 540 and 960 on a 1080 x 1920
        // display.
        mLastPivotX = screenWidth / 2.0f;
        mLastPivotY = screenHeight / 2.0f;
        Logger.debug(TAG, "screenWidth " + screenWidth + " ,screenHeight " + screenHeight);

        mMessageNotify = (TextView) findViewById(R.id.tv_msg);
        mMessageNotify.setOnClickListener(this);
        // Builds the 2 x 2 grid before users are laid into it, starting with one user.
        createVideoLayouts(mVideoRowCount, mVideoColCount);
        updateUserLayouts(mUserCount, true);

        mCanDrawOverlay = canDrawOverlayViews(this);

        checkPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});

        // Joining is posted 200 ms later on the main-thread handler, after the views and
        // permission check above.
        mHandler.postDelayed(new Runnable() {

            public void run() {
                joinMeeting();
            }
        }, 200);
        // Tablets do not follow sensor rotation; phones do.
        if (AppUtils.isTabletDevice(this)) {
            enableScreenOrientationDetect(false);
        } else {
            enableScreenOrientationDetect(true);
        }
        Logger.err(TAG, "onCreate屏幕方向：" + AppUtils.getDeviceOrientation());

        // Capture is mirrored against the screen: screen landscape-left captures landscape-right
        // and the reverse. Every other orientation is captured as reported.
        switch (AppUtils.getDeviceOrientation()) {
            case SCREEN_ORIENTATION_LANDSCAPELEFT:
                Log.d(TAG, "屏幕左横屏，采集右横屏");
                mCaptureOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPERIGHT;
                break;

            case SCREEN_ORIENTATION_LANDSCAPERIGHT:
                Log.d(TAG, "屏幕右横屏，采集左横屏");
                mCaptureOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT;
                break;
            default:
                mCaptureOrientation = AppUtils.getDeviceOrientation();
                break;
        }

        // Without a trial code from the intent it is fetched first. Otherwise the trial people are
        // loaded directly.
        if (TextUtils.isEmpty(mTrialCode)) {
            getTrialCode();
        } else {
            getTrialPeople();
        }

        //语音播报dialog
        voiceBroadcastTextDialog = new VoiceBroadcastTextDialog(this);
    }

    /**
     * Called from onCreate and onNewIntent. Missing extras become false, 0 or null. mTrialCode can
     * become null, which TextUtils.isEmpty treats as empty.
     */
    protected void updateIntentData(Intent intent) {
        isMeetStarter = intent.getBooleanExtra("isMeetStarter", false);
        strMeetDomainCode = intent.getStringExtra("strMeetDomainCode");
        mTrialCode = intent.getStringExtra("mTrialCode");

        // The repository keeps its previous trial code when the intent carries none.
        if (!TextUtils.isEmpty(mTrialCode)) {
            Repository.INSTANCE.setTrialCode(mTrialCode);
        }
        nMeetID = intent.getIntExtra("nMeetID", 0);
        mMediaMode = (SdkBaseParams.MediaMode) intent.getSerializableExtra("mMediaMode");
        strInviteUserDomainCode = intent.getStringExtra("strInviteUserDomainCode");
        strInviteUserTokenID = intent.getStringExtra("strInviteUserTokenID");
        isWatch = intent.getBooleanExtra("isWatch", false);
        closeInvisitor = intent.getBooleanExtra("closeInvisitor", false);
        isCloseVideo = intent.getBooleanExtra("isCloseVideo", false);
        isCloseVoice = intent.getBooleanExtra("isCloseVoice", false);

        if (mTopBar != null) ((TextView) mTopBar.findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.tv_title)).setText(String.valueOf(nMeetID));
        if (isCloseVideo) {
            // -1 means no local preview window.
            mPreviewWindowId = -1; // disable preview
        }

        // Capture orientation is not tied to screen rotation. It comes from mCaptureOrientation,
        // which onCreate sets from the device orientation.
        HYClient.getHYCapture().setCaptureOrientationFollowScreen(HYCapture.CheckMode.NotCheck, null);
    }

    //检测权限
    public void checkPermission(final String[] permissions) {
        boolean hasNotPermission = false;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                hasNotPermission = true;
            }
        }

        if (hasNotPermission) {
            mChooseDialog = getSafeDialog();
            mChooseDialog.setTitleText("提示")
                    .setMessageText("您没有授予相机或麦克风权限，将影响正常庭审,是否打开权限？")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(MeetLiveActivity.this, permissions, REQUEST_EXTERNAL_STORAGE);
                        }
                    })
                    .setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("您没有授予相机或麦克风权限，将影响正常庭审");
                        }
                    })
                    .show();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "MeetLiveActivity onNewIntent");

        // A restore intent brings the screen back without touching the current meeting or its
        // flags.
        if (intent.getBooleanExtra("restore", false) == true) return;
        // The local copy keeps the old meeting ID, because updateIntentData overwrites the field.
        // Only a change of ID quits the old meeting and rejoins; the same ID just refreshes the
        // flags.
        int nMeetID = this.nMeetID;

        updateIntentData(intent);
        if (nMeetID != this.nMeetID) {
            // Capture is not stopped, so the camera stays running for the meeting joined right
            // after.
            HYClient.getModule(ApiMeet.class).quitMeeting(SdkParamsCenter.Meet.QuitMeet()
                    .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit).setMeetDomainCode(strMeetDomainCode)
                    .setStopCapture(false).setMeetID(nMeetID), null);

            stopAll();
            joinMeeting();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        isResume = true;
        enableLoudSpeakerResume(true);

        Logger.debug(TAG, "MeetLiveActivity onResume");
        // Coming back while sharing the screen switches capture from projection back to camera. It
        // stops the floating service, announces that sharing ended and drops the projection. The
        // camera returns only if neither the host nor the intent closed video.
        if (this.isSharingScreen()) {
            Log.d(TAG, "onResume isSharingScreen");
            HYClient.getHYPlayer().onPlayFront();
            CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq req = (new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID, strMeetDomainCode));
            HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig().copy();
            config.setEnableProjection(false);
            config.setMediaProjection(null);
            config.setMobileDeviceInfoReq(req);
            HYClient.getHYCapture().switchCaptureConfig(config);

            enableFloatingService(false);
            sendDesktopSharerReq(false, true); // 改变共享状态显示
            mProjection = null;
            enableCamera(!isForceCameraClose && !isCloseVideo, false);
            notifyCameraState(!isForceCameraClose && !isCloseVideo);

            // The first page is laid out again as a whole; other pages only need the preview
            // overlay redrawn.
            if (mCurrentPage == 0) {
                updateFrontPageLayout(mLandscape);
            } else {
                this.updatePreviewOverlay(mHideBars);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        Logger.debug(TAG, "MeetLiveActivity onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "MeetLiveActivity onStop");
        // Started on every stop, with a flag marking that the activity went to the background.
        Intent i = new Intent(this, CaptureService.class);
        i.putExtra("isBackgropund", true);
        startService(i);
        // While sharing, video capture stays on so the share continues in the background.
        // Otherwise the camera is switched off on every stop.
        if (!isSharingScreen()) {
            HYClient.getHYCapture().setCaptureVideoOn(false);
        }
    }

}
