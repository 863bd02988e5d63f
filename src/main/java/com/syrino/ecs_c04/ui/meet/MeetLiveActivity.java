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
import com.syrino.ecs_c04.constants.Constants;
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
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgAudioVadActivityNotify;
import com.syrino.cmf.sdp.SdpMsgFRAlarmNotify;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.ecs_c04.logic.model.GetTrialCodeRequest;
import com.syrino.ecs_c04.logic.model.GetTrialCodeResponse;
import com.syrino.ecs_c04.logic.model.RaiseMessage;
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest;
import com.syrino.ecs_c04.logic.model.SieMessageBean;
import com.syrino.ecs_c04.logic.model.SieMessageResponse;
import com.syrino.ecs_c04.logic.model.TrialPeopleRequest;
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse;
import com.syrino.ecs_c04.logic.model.TrialRecordResponse;
import com.syrino.ecs_c04.logic.model.eventbus.FinishMeet;
import com.syrino.ecs_c04.logic.model.eventbus.MeetingFinishBean;
import com.syrino.ecs_c04.logic.model.eventbus.RestoreActivity;
import com.syrino.ecs_c04.logic.model.meet.ChatGroupMsgBean;
import com.syrino.ecs_c04.logic.model.meet.ChatSingleMsgBean;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.ecs_c04.logic.network.TrialService;
import com.syrino.ecs_c04.logic.network.upload_file.RetrofitCallback;
import com.syrino.ecs_c04.service.PlayCourtService;
import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.ecs_c04.util.ECSUtils;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._api.ApiAuth;
import com.syrino.sdk.sdkabi._api.ApiSocial;
import com.syrino.sdk.sdkabi._api.ApiTalk;
import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import com.syrino.sdk.sdkabi._params.meet.ParamsSetMeetingDesktopSharer;
import com.syrino.sdk.sdkabi._params.meet.ParamsUpdateMicStatus;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackJoinMeet;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackQuitMeet;
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.face.CServerNotifyAlarmInfo;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingMsg;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingPushVideo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyResetUserMedia;
import com.syrino.sdk.sdpmsgs.meet.CNotifyTurnOnOffCamera;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusRsp;
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;
import com.syrino.sdk.sdpmsgs.social.SendUserBean;
import com.syrino.sdk.sdpmsgs.talk.CNotifyTalkbackStatusInfo;
import com.syrino.sdk.sdpmsgs.whiteboard.CNotifyWhiteboardStatus;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SdpUIListener receives the raw notifies registered in onCreate, and MessageObserver brings
 * invites, kicks and network changes. PlayerSession.LivePlayerCallback is how each PlayerSession
 * asks for its user, its tile's TextureView and its mute state, and how it reports stream state
 * back. Those callbacks carry a user index into mCurrentGetMeetingInfoRsp.listUser and a tile
 * index (videoId) into mVideoLayouts, so the sorted user list, the player indexes and the tile
 * arrays must stay in step.
 */
public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {

    /**
     * Request code passed to ActivityCompat.requestPermissions for the camera and microphone
     * prompt in checkPermission. onRequestPermissionsResult never compares it; it only looks at
     * the grant results.
     */
    final static int REQUEST_EXTERNAL_STORAGE = 1235;
    final static String TAG = "AHT";
    /**
     * Bounds for the pinch-zoom factor in onGesture. ZOOM_IN clamps the combined factor at 4.0 and
     * ZOOM_OUT clamps it at 1.0. ZOOMING only redraws while the product stays inside [1.0, 4.0]
     * and otherwise leaves the last frame on screen.
     */
    final static float MAX_SCALE_VALUE = 4.0f;
    final static float MIN_SCALE_VALUE = 1.0f;
    /**
     * Server result codes compared with error.getCode() in the joinMeeting onError callback. Each
     * is paired there with a response message id to choose between the rejoin dialog, the exit
     * dialog and the finishing toast.
     */
    final static int RET_MBE_SERVICE_SESSION_NOT_EXIST_ERROR = 1720310003;
    final static int RET_MBE_SERVICE_MEETING_LOCKED_BY_HOST = 1720510015;
    final static int RET_MBE_SERVICE_MEETING_USER_NOT_EXIST_ERROR = 1720410017;
    /**
     * Period in milliseconds between media-statistics queries made by mRunnableQMI;
     * startStopStatTimer also uses it as the first delay.
     */
    final static int MEDIA_STAT_UPDATE_TIME = 2000;

    /**
     * Meeting id from the intent or from an accepted invite. A value of 0 means no meeting, and
     * getTrialCode then returns without sending a request.
     */
    public int nMeetID = 0;

    public String strMeetDomainCode;
    public String mTrialCode = "";

    String strInviteUserDomainCode;
    String strInviteUserTokenID;
    SdkBaseParams.MediaMode mMediaMode;
    boolean isWatch;
    boolean closeInvisitor;
    /**
     * isCloseVideo and isCloseVoice record the local user's own camera and microphone choice,
     * while isForceMute and isForceCameraClose come from the host's per-user status in
     * updateMeetingInfo. Everywhere the pair is read as "off if either is set", for example in
     * updatePreviewOverlay, updateBottomIndicators and the 45070 VAD branch of onSdpMessage.
     */
    boolean isCloseVideo;
    boolean isCloseVoice;
    boolean isForceMute = false;
    boolean isForceCameraClose = false;
    /**
     * True when the local user hosts the meeting. It is set from the intent, from an accepted
     * invite and again in onAfterSuccess by comparing strMainUserID with the stored user code. It
     * changes the exit dialog, lets the host use the mic button while force-muted, gates the
     * peer-response toasts and blocks force-mute in updateMeetingInfo.
     */
    boolean isMeetStarter;
    /**
     * Set when the user switches the microphone off by hand with btn_mic. A later server "allowed
     * to speak" notice then asks through showTurnOnMicWarning instead of reopening the mic
     * silently. It is cleared once the mic is reopened through that prompt or the forced-mute
     * path.
     */
    boolean isMicManual = false;
    private boolean isMagnify;
    private boolean isResume;

    protected String mMyUserId;
    /**
     * The grid is 2 x 2, so mVideoMaxCount is 4 tiles per grid page. createVideoLayouts recomputes
     * the count, but updatePage and the constraint setup in updateLayout are written for exactly
     * four tiles.
     */
    int mVideoColCount = 2;
    int mVideoRowCount = 2;
    int mVideoMaxCount = mVideoColCount * mVideoRowCount;
    /**
     * Tile whose TextureView receives the local camera preview, with -1 meaning no preview.
     * updateWindows compares it with the tile the local user should have now and moves the preview
     * only when the two differ.
     */
    int mPreviewWindowId = 0;
    /**
     * Index into the sorted user list of the user shown full-size on page 0. It is 0 normally, 1
     * when the local user is keynote speaker and sits at index 0, and -1 when only one user is
     * present.
     */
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
    /**
     * Number of tiles on the current grid page, set by updatePage. onWindowClick uses it when
     * restoring tiles after a zoom, and updateLayout uses it to decide whether the first two
     * landscape tiles are chained.
     */
    private int currentPageCount = 0;
    // layouts
    private boolean mLandscape = false;
    private int mRatioWidth = 16;
    private int mRatioHeight = 9;
    /**
     * Per-tile flags indexed like mVideoLayouts. mLayoutsVisible says which tiles the current page
     * uses. mOverlayVisible remembers each overlay's intended visibility so it can be put back
     * after the page-flip animation.
     */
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
     * Tile index double-tapped into zoom mode on a grid page, or -1. While it is set, onGesture
     * ignores every gesture, updateLayout shows only that tile, and onStart restarts that tile's
     * player after screen sharing ends.
     */
    private int mZoomVideoIdx = -1;// 缩放窗口ID
    /**
     * The following fields hold the page-0 pinch-zoom and pan state from which onGesture builds
     * its Matrix; resetDesktopSharerWindow puts them back to identity.
     */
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
    /**
     * Last orientation in degrees (0, 90, 180 or 270) computed by the orientation listener, and
     * the time it last changed. The delayed runnable applies an orientation only after it has held
     * for more than 500 ms.
     */
    private int mLastScreenOrientation = 0;
    private long mLastRotationTick = 0L;
    private AppAudioManager mAppAudioManager;
    /**
     * Screen-capture projection obtained in onActivityResult for request 1001. isSharingScreen
     * needs it to be non-null, and every path that stops sharing sets it back to null.
     */
    private MediaProjection mProjection;
    private boolean mCanDrawOverlay = false;
    /**
     * True while the overlay-permission screen or the screen-capture consent screen is open for a
     * result. onStart skips its capture restore while it is set, and onActivityResult clears it
     * for every result.
     */
    private boolean mWaitResult = false;

    // 显示文字布局动画相关
    private long mHideTick = 0L;
    /**
     * True while the page-flip animation runs. updateVideoOverlay then only records visibility in
     * mOverlayVisible, and showAfterAnimation applies it. mHideTick above is stamped by hide(),
     * and onStart ignores a start that comes within 100 ms of it.
     */
    private boolean mShowAnimation = false;
    /**
     * Desktop sharer and keynote speaker in "userId@domain" form, empty when there is none.
     * updateMeetingInfo sets both, and they drive the user sort, myUserIndx, the corner tile in
     * getCornerVideoId and whether pinch zoom is allowed.
     */
    protected String mDesktopSharer = "";
    protected String mKeynoteSpeaker = "";

    /**
     * Position of the local user in the sorted user list. It is also the tile used for the local
     * preview on pages 0 and 1. For example, with another user sharing a desktop and a third user
     * as keynote speaker, it is 2.
     */
    protected int myUserIndx = 0;
    /**
     * Size of the desktop-share stream, recorded in updateMediaInfo while the desktop stream is
     * on.
     */
    protected int nDesktopVedioWidth = 0;
    protected int nDesktopVedioHeight = 0;
    private MediaProjectionManager mProjectionManager;
    /**
     * User ids that raised a hand, kept without duplicates. They are handed to MeetControlDialog
     * and trimmed by RaiseMessage events.
     */
    private ArrayList<String> mRaiseUsers = new ArrayList<>();
    /**
     * Remote players keyed by getGlobalUserId ("userId@domain"); the local user never gets an
     * entry. updateMeetingInfo adds entries for new users and removes those that left, and stopAll
     * stops and clears them all.
     */
    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();
    /**
     * Separate player for the desktop-share stream, used while nDesktopSharerMainStreamNum is 2.
     * While it exists it counts as one more tile in the count passed to updateUserLayouts.
     */
    private PlayerSession desktopPlayer = null;
    private TrialAllPeopleBean allPeopleBean;
    private List<TrialPeopleBean> trialPeopleBeanList = new ArrayList<>();
    /**
     * False while the court blocks listening. btn_mute is then ignored, and playback audio stays
     * off until a lift arrives through setPlayerAudioOn or a SieMessageBean event.
     */
    private boolean canToggleVoiceBySelf = true;
    private boolean isStartAudio = false;
    private Handler handlerDialog = new Handler();
    VoiceBroadcastTextDialog voiceBroadcastTextDialog;
    /**
     * Global id of the user in the zoomed tile. updateLayout drops the zoom when a different user
     * occupies that tile after the list changes.
     */
    private String mZoomUserId = "";
    /**
     * View id bases: tile i gets 0x1000 + i and page dot i gets 0x2000 + i. Click handlers and
     * getLayoutId convert back by subtracting the base, and constraints refer to tiles through
     * these ids.
     */
    static final int BASE_VIDEO_LAYOUT_ID = 0x1000;
    static final int BASE_PAGE_DOT_ID = 0x2000;
    private VoiceBroadCastBean mVoiceBroadCaseBean;
    public MediaPlayer mediaPlayer;
    private Ringtone ringtone;
    private Vibrator vibrator;
    private SdpUITask mSdpUITask;

    /**
     * Set when the user is removed from the meeting. From then on onMeetInvite forwards any new
     * invite to InviteAlarmActivity instead of prompting here.
     */
    private boolean isQuiting = false;
    /**
     * Capture orientation passed to joinMeeting. onCreate sets it from the device orientation with
     * left and right landscape swapped.
     */
    private HYCapture.CaptureOrientation mCaptureOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Label inserted into error and exit messages. onCreate replaces it according to the trial
     * type saved in preferences.
     */
    private String currentType = "会话";
    /**
     * Time of the last ACTION_DOWN on a tile. onWindowClick treats a second touch within 200 ms as
     * a double tap.
     */
    long clickLast = 0L;
    /**
     * The single ChooseDialog that every prompt reuses through getSafeDialog. isShowingDialog and
     * hideDialog act on it, so a new prompt overwrites the texts and listeners of an earlier one.
     */
    private ChooseDialog mChooseDialog = null;

    // 周期性查询媒体统计信息
    private Runnable mRunnableQMI = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every MEDIA_STAT_UPDATE_TIME ms while stats are enabled. Once
            // mEnablePlayerStat turns false the next run does not repost, and startStopStatTimer
            // also removes any pending run.
            if (mEnablePlayerStat) {
                queryMediaInfo(mEnablePlayerStat ? 1 : 0);
                mHandler.postDelayed(this, MEDIA_STAT_UPDATE_TIME);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags and the black status bar are set before super.onCreate and setContentView.
        // The notification ringtone is fetched here, and on API 23 and up the vibrator as well;
        // below API 23 the vibrator field stays null.
        Logger.debug(TAG, "MeetLiveActivity onCreate");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_live);

        // updateIntentData runs before the views are looked up, so its mTopBar null check skips
        // the title here; the title is set a few lines further down.
        updateIntentData(getIntent());
        // Subscribes to EventBus for the @Subscribe onEvent methods and to MessageReceiver for
        // invites, kicks and network changes; onDestroy undoes both.
        EventBus.getDefault().register(this);
        MessageReceiver.get().subscribe(this);

        // SdpUITask passes only the notify types registered here to onSdpMessage. A new case in
        // that switch also needs a registerSdpNotify call here.
        mSdpUITask = new SdpUITask();
        mSdpUITask.setSdpMessageListener(this);
        mSdpUITask.registerSdpNotify(54411);
        mSdpUITask.registerSdpNotify(54497);
        mSdpUITask.registerSdpNotify(45070);
        mSdpUITask.registerSdpNotify(55250);
        mSdpUITask.registerSdpNotify(55272);

        // Starts one AppAudioManager. onResume starts another through enableLoudSpeakerResume, and
        // onDestroy stops whichever one the field holds.
        enableLoudSpeaker(true);
        HYClient.getHYCapture().setCameraConferenceMode(HYCapture.CameraConferenceMode.PORTRAIT);
        mStatusBarHeight = getStatusBarHeight();
        mVideoContainer = findViewById(R.id.layout_video_container);
        mVideoContainer.setOnGestureListener(this);
        mBtmBar = findViewById(R.id.btm_bar);
        mTopBar = findViewById(R.id.top_bar);
        ivSignature = findViewById(R.id.iv_Signature);
        mPageIndicator = findViewById(R.id.page_indicator);
        tvPage = findViewById(R.id.tv_page);
        mTopBar.findViewById(R.id.btn_switch).setOnClickListener(this);
        mTopBar.findViewById(R.id.btn_info).setOnClickListener(this);
        mTopBar.findViewById(R.id.btn_exit).setOnClickListener(this);
        mTopBar.findViewById(R.id.btn_mute).setOnClickListener(this);
        ((TextView) mTopBar.findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.tv_title)).setText(String.valueOf(nMeetID));

        mBtmBar.findViewById(R.id.btn_mic).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_video).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_share_screen).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_more).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_manage).setOnClickListener(this);
        ivSignature.setOnClickListener(this);
        // Trial type saved in the "ecs_c04" preferences, default 1. Values 1 to 4 pick the label,
        // and any other value keeps the initial one.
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
        // The meeting-control button is only shown on tablets.
        if (AppUtils.isTabletDevice(this))
            mBtmBar.findViewById(R.id.btn_manage).setVisibility(View.VISIBLE);

        // Built in the same "userId@domain" form as getGlobalUserId, so the sort comparator and
        // the sharer and keynote checks can compare it directly with meeting users.
        mMyUserId = Repository.INSTANCE.getUserCode() + "@" + Repository.INSTANCE.getDomainCode();
        mLandscape = isLandscape();

        // Screen size is read once here. onGesture's zoom pivot uses these fields, while
        // updateLayout and updateFrontPageLayout read fresh metrics each time they run.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        mLastPivotX = screenWidth / 2.0f;
        mLastPivotY = screenHeight / 2.0f;
        Logger.debug(TAG, "screenWidth " + screenWidth + " ,screenHeight " + screenHeight);

        mMessageNotify = findViewById(R.id.tv_msg);
        mMessageNotify.setOnClickListener(this);
        // Tiles must exist before updateUserLayouts touches mLayoutsVisible. With one user the
        // layout starts with a single page, page 0.
        createVideoLayouts(mVideoRowCount, mVideoColCount);
        updateUserLayouts(mUserCount, true);

        mCanDrawOverlay = canDrawOverlayViews(this);

        // Only asks for permissions. The join below is scheduled whatever the answer.
        checkPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});

        // The join runs 200 ms later on mHandler rather than inline in onCreate.
        mHandler.postDelayed(new Runnable() {

            public void run() {
                joinMeeting();
            }
        }, 200);
        // Phones follow the sensor through the orientation listener; tablets leave it disabled and
        // keep the system orientation.
        if (AppUtils.isTabletDevice(this)) {
            enableScreenOrientationDetect(false);
        } else {
            enableScreenOrientationDetect(true);
        }
        Logger.err(TAG, "onCreate屏幕方向：" + AppUtils.getDeviceOrientation());

        // Left and right landscape are swapped between screen and capture. Every other value,
        // including portrait, is passed through unchanged.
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

        // With a trial code from the intent only the people list is fetched. Otherwise
        // getTrialCode looks the code up and then calls getTrialPeople itself.
        if (TextUtils.isEmpty(mTrialCode)) {
            getTrialCode();
        } else {
            getTrialPeople();
        }

        //语音播报dialog
        voiceBroadcastTextDialog = new VoiceBroadcastTextDialog(this);
    }

    /**
     * Copies the meeting parameters from an intent; called from onCreate and from onNewIntent. A
     * non-empty trial code is also stored in Repository. Missing extras fall back to false, 0 or
     * null, so an intent without mTrialCode leaves mTrialCode null.
     */
    protected void updateIntentData(Intent intent) {
        isMeetStarter = intent.getBooleanExtra("isMeetStarter", false);
        strMeetDomainCode = intent.getStringExtra("strMeetDomainCode");
        mTrialCode = intent.getStringExtra("mTrialCode");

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
        // Without video the preview is disabled, so getPreviewWindow returns null and joinMeeting
        // passes no preview.
        if (isCloseVideo) {
            mPreviewWindowId = -1; // disable preview
        }

        HYClient.getHYCapture().setCaptureOrientationFollowScreen(HYCapture.CheckMode.NotCheck, null);
    }

    //检测权限
    public void checkPermission(final String[] permissions) {
        // Shows the shared dialog when any listed permission is missing. Confirming requests all
        // of them again, including ones already granted; cancelling only shows a toast.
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
                    .setCancelClickListener(new View.OnClickListener() {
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

        // A restore intent only brings this screen forward and changes nothing.
        if (intent.getBooleanExtra("restore", false) == true) return;
        // The old id is kept because updateIntentData overwrites nMeetID. A different id quits the
        // old meeting without stopping capture, drops all players and joins the new meeting. The
        // quit request takes its domain code from the already-updated strMeetDomainCode.
        int nMeetID = this.nMeetID;

        updateIntentData(intent);
        if (nMeetID != this.nMeetID) {
            HYClient.getModule(ApiMeet.class).quitMeeting(SdkParamsCenter.Meet.QuitMeet()
                    .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit).setMeetDomainCode(strMeetDomainCode)
                    .setStopCapture(false).setMeetID(nMeetID), null);

            stopAll();
            joinMeeting();
        }
    }

    @Override
    protected void onResume() {
        // Marks the screen resumed (the voice-broadcast dialog only appears then) and starts a new
        // audio manager. If a share is still active, capture switches from projection back to the
        // camera, the floating service stops, and the server is told that sharing stopped. The
        // camera, the server-side camera state and the page layout are then rebuilt from the force
        // and user flags.
        super.onResume();

        isResume = true;
        enableLoudSpeakerResume(true);

        Logger.debug(TAG, "MeetLiveActivity onResume");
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
        // On leaving the foreground, CaptureService is started with the "isBackgropund" extra.
        // Camera video is switched off unless the screen is being shared, so an active share keeps
        // capturing in the background.
        super.onStop();
        Logger.debug(TAG, "MeetLiveActivity onStop");
        Intent i = new Intent(this, CaptureService.class);
        i.putExtra("isBackgropund", true);
        startService(i);
        if (!isSharingScreen()) {
            HYClient.getHYCapture().setCaptureVideoOn(false);
        }
    }



    @Override
    protected void onStart() {
        // Resumes playback. Unless a result is still awaited or hide() ran less than 100 ms ago,
        // it restores capture: an active share is turned back into camera capture as in onResume;
        // otherwise camera video follows isCloseVideo.
        super.onStart();
        Logger.debug("AHT", "MeetLiveActivity onStart");
        HYClient.getHYPlayer().onPlayFront();

        if (!mWaitResult && System.currentTimeMillis() - mHideTick > 100) {
            CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mobileDeviceInfoReq = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID, strMeetDomainCode);

            if (isSharingScreen()) { // 共享状态恢复准备
                Log.d("AHT", "onStart isSharingScreen");
                HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig().copy();
                config.setEnableProjection(false);
                config.setMediaProjection(null);
                config.setMobileDeviceInfoReq(mobileDeviceInfoReq);
                HYClient.getHYCapture().switchCaptureConfig(config);
                enableFloatingService(false);
                sendDesktopSharerReq(false, true);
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

                // After 500 ms the player of a zoomed grid tile is restarted into the same tile
                // with stream argument 0, as onWindowClick does when zooming.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mZoomVideoIdx != -1) {
                            // Example: on page 2 with tile 1 zoomed, globalIndex = (2 - 1) * 4 + 1
                            // = 5 and videoId = 5 % 4 = 1, which is the same tile.
                            int globalIndex = (mCurrentPage - 1) * mVideoMaxCount + mZoomVideoIdx;
                            PlayerSession player = mPlayerMap.get(getGlobalUserId(getUserInfo(globalIndex)));
                            if (player != null) {
                                int videoId = globalIndex % mVideoMaxCount;
                                player.startPlay(videoId, 0);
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
        // Teardown order: dismiss the invite dialog, stop orientation detection and the audio
        // manager, stop every player, and switch camera video off unless sharing. Then reset
        // conference mode, unsubscribe from EventBus and MessageReceiver, and exit the SDP task.
        // Finally PlayCourtService is told to close, CaptureService is stopped, and the dialog
        // fields are nulled.
        super.onDestroy();
        Logger.debug("AHT", "MeetLiveActivity onDestroy Start");
        if (null != inviteDialog) {
            inviteDialog.dismiss();
            inviteDialog = null;
        }
        enableScreenOrientationDetect(false);
        enableLoudSpeaker(false);
        stopAll();

        if (!isSharingScreen()) {
            HYClient.getHYCapture().setCaptureVideoOn(false);
        }
        HYClient.getHYCapture().setCameraConferenceMode(HYCapture.CameraConferenceMode.PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        MessageReceiver.get().unSubscribe(this);
        destruct();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) releaseInstance();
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
        // Nulling the task after exit makes a second call do nothing.
        if (mSdpUITask != null) {
            mSdpUITask.exit();
            mSdpUITask = null;
        }
    }

    @Override
    public void finish() {
        // After hide() sets hideOnly, one finish call sends the task to the back instead of ending
        // the activity. The flag is reset either way, so the next finish really finishes.
        if (hideOnly) {
            moveTaskToBack(true);
        } else {
            super.finish();
        }
        hideOnly = false;
    }

    protected void hide() {
        // Used once screen sharing starts, so the meeting keeps running in the background. The
        // timestamp lets onStart skip its restore when the screen starts again right after.
        hideOnly = true;
        mHideTick = System.currentTimeMillis();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1000 for invite, 1001 for screen-capture consent,
        // OVERLAY_PERMISSION_REQ_CODE, 1 for a photo taken for chat and 2 for photos picked for
        // chat. File upload is matched on its own result code instead of RESULT_OK. mWaitResult is
        // cleared at the end for every result.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("FXT", "resultCode:" + resultCode + " requestCode:" + requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                // 邀请响应
                sendMeetingInvite();
            } else if (requestCode == 1001) { // 打开（共享、关闭）屏幕
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The projection is stored before the server request. sendDesktopSharerReq
                    // switches capture to it only after the server accepts.
                    mProjection = mProjectionManager.getMediaProjection(resultCode, data);
                }
                sendDesktopSharerReq(true, true);

            } else if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
                mCanDrawOverlay = canDrawOverlayViews(this);
                showToast("CanDrawOverlay: " + mCanDrawOverlay);
            } else if (requestCode == 1) {
                if (meetChatDialog != null) {
                    meetChatDialog.sendTakePhoto();
                }
            } else if (requestCode == 2) {
                if (meetChatDialog != null && data != null) {
                    // Only the first picked photo is sent, converted from its uri to a file path.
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
        } else if (resultCode == Constants.UPLOAD_FILE_RESULT) {
            if (requestCode == Constants.UPLOAD_FILE_REQUEST) {
                // The upload picker returns a plain file path in the "path" extra, which the chat
                // dialog uploads as a File.
                String path = data.getStringExtra("path");
                Log.d("FXT", "已选择文件path:" + path);
                meetChatDialog.uploadFile(new File(path));
            }
        }
        mWaitResult = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied permission gives one toast; nothing is retried.
        boolean isAllowed = true;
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
        // Re-lays out the current page for the new orientation without force, so updateLayout
        // returns early if neither orientation nor page changed. It then sets the capture
        // orientation with left and right landscape swapped and passes the new orientation to any
        // open record or chat dialog.
        super.onConfigurationChanged(newConfig);
        hidePopupMenu();
        updateLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, mCurrentPage, false);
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
        // Back always opens the exit dialog instead of leaving directly.
        showExitWarning();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestDrawOverLays() {
        // Asks only when overlays are not yet allowed. The result comes back in onActivityResult
        // under OVERLAY_PERMISSION_REQ_CODE, which refreshes mCanDrawOverlay.
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            mWaitResult = true;
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);

        }
    }

    @SuppressLint("NewApi")
    public static boolean canDrawOverlayViews(Context con) {
        // Below API 23 overlays need no runtime grant, so the answer is true. On 23 and up
        // Settings.canDrawOverlays decides, with the reflection check as fallback if that method
        // is missing at run time.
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
            // Any reflection failure, including a missing checkOp method, makes the check return
            // false.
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
        // Reuses the shared dialog and closes it first if it is showing. The host gets "exit"
        // (quit only this user) and a second button that ends the meeting with the Finish quit
        // type; other users get exit and cancel, where cancel only dismisses.
        ChooseDialog chooseDialog = getSafeDialog();
        if (chooseDialog.isShowing()) {
            Logger.err("AHT", "showExitWarning() 11 isShowing, then dismiss.");
            chooseDialog.dismiss();
        }
        chooseDialog.setMessageText(isMeetStarter ? "解散或退出?" : "是否退出?");
        chooseDialog.setConfirmText("退出");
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
        // Non-cancellable variant with a single exit button, used when the server says the user is
        // not in the meeting or has dropped out.
        Logger.err("AHT", "showExitWarning() strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
        ChooseDialog chooseDialog = getSafeDialog();
        if (chooseDialog.isShowing()) {
            Logger.err("AHT", "showExitWarning() 22 isShowing, then dismiss.");
            chooseDialog.dismiss();
        }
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
        // Asks before turning the camera on at the judge's request. On refusal the current camera
        // state is sent back, so the server view matches the device.
        ChooseDialog chooseDialog = getSafeDialog();
        chooseDialog.setMessageText("法官请求打开您的本地摄像头");
        chooseDialog.setConfirmText("允许");
        chooseDialog.setCancelText("拒绝");
        chooseDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCamera(enable, true);
                isCloseVideo = !enable;
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCameraState(!isForceCameraClose && !isCloseVideo);
            }
        }).show();
    }

    private void showTurnOnMicWarning(final boolean enable) {
        // Asks before reopening the mic at the host's request. "Ignore" leaves every flag
        // unchanged.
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
                isMicManual = false;
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private void showReLoginWarning(String msg) {
        // The message is not shown; this goes straight to exitToLogin.
        exitToLogin();
    }

    private void showReJoinMeetingWarning(String msg) {
        // Non-cancellable dialog. Confirming stops capture and finishes, so the user must join
        // again from outside. An empty message uses the default network-failure text.
        ChooseDialog chooseDialog = getSafeDialog();
        if (chooseDialog != null) {
            chooseDialog.setCancelable(false);
            chooseDialog.setCanceledOnTouchOutside(false);
            chooseDialog.setMessageText(TextUtils.isEmpty(msg) ? "连接服务器失败，请检查网络后重新加入庭审!" : msg);
            chooseDialog.setCancelButtonVisibility(View.GONE);
            chooseDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HYClient.getHYCapture().stopCapture(null);
                    finish();
                }
            }).show();
        }
    }

    private void showKickOutWarning() {
        // Quits the meeting with capture stopped, stops all players and the floating service
        // first, then shows a non-cancellable dialog. Its button opens LoginActivity as a fresh
        // task (CLEAR_TASK plus NEW_TASK) and finishes.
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
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }).show();
    }

    boolean isSharingScreen() {
        // True only when a capture config exists, a projection is held and the config has
        // projection enabled.
        HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig();
        return config != null && mProjection != null && config.isEnableProjection();
    }

    private void updateFrontPageLayout(boolean portrait) {
        // Lays out page 0: tile 0 fills the container, and the corner tile (1, or 2 per
        // getCornerVideoId) floats at the bottom right, sized to the capture aspect ratio. Callers
        // pass mLandscape as the "portrait" argument.
        int focusedLayoutId = 0;
        int cornerLayoutId = getCornerVideoId();
        Logger.debug("AHT", "updateFrontPageLayout focusedLayoutId " + focusedLayoutId + " ,cornerLayoutId " + cornerLayoutId);
        // The full-size tile takes the lower of the two Z values and the corner tile the higher
        // one, raised by 1 when they are equal, so the corner always draws on top.
        float focusedZ = Math.min(mVideoLayouts[focusedLayoutId].getZ(), mVideoLayouts[cornerLayoutId].getZ());
        float cornerZ = Math.max(mVideoLayouts[focusedLayoutId].getZ(), mVideoLayouts[cornerLayoutId].getZ());
        Logger.debug("AHT", "updateFrontPageLayout Z1 " + focusedZ + " ,Z2 " + cornerZ);
        if (focusedZ == cornerZ) cornerZ += 1;

        mLayoutsVisible[focusedLayoutId] = true;//设置主窗口是否显示
        Logger.debug("AHT", "updateFrontPageLayout mLayoutsVisible[focusedLayoutId] " + mLayoutsVisible[focusedLayoutId] + "   focusedLayoutId:" + focusedLayoutId);
        if (mLayoutsVisible[focusedLayoutId]) { //主窗格可见  那么设置该窗格大小 为 全屏大小
            // A 0 x 0 size with all four edges tied to id 0, which is ConstraintLayout's
            // PARENT_ID, stretches the tile over the whole container.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0,0);
            params.rightToRight = 0;
            params.leftToLeft = 0;
            params.topToTop = 0;
            params.bottomToBottom = 0;
            Logger.debug("AHT", "updateFrontPageLayout params.rightToRight " + params.rightToRight + " ,params.leftToLeft " + params.leftToLeft + " ,params.topToTop " + params.topToTop + " ,params.bottomToBottom " + params.bottomToBottom);
            mVideoLayouts[focusedLayoutId].setLayoutParams(params);
            mVideoLayouts[focusedLayoutId].setBackgroundResource(R.drawable.video_border_normal);
            mVideoLayouts[focusedLayoutId].setZ(focusedZ);
            // With hardware decoding the TextureView needs an explicit size. resetParamsWH fits it
            // to the focused stream, and when the local user sits at index 0 it simply fills the
            // tile.
            if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenHeight = metrics.heightPixels;
                int screenWidth = metrics.widthPixels;
                Logger.debug("AHT", "updateFrontPageLayout screenHeight " + screenHeight + " ,screenWidth " + screenWidth);
                TextureView textureView = mVideoLayouts[focusedLayoutId].findViewById(R.id.texture);
                ViewGroup.LayoutParams layoutParams = resetParamsWH(false, screenWidth, screenHeight, textureView.getLayoutParams());//主课堂的宽高
                if (myUserIndx == 0) {
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;//窗格大小与父布局一样大
                    layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                textureView.setLayoutParams(layoutParams);
            }

        }
        if (mLayoutsVisible[cornerLayoutId]) {
            // Falls back to 16:9 until a capture config exists.
            int videoWidth = 16;
            int videoHeight = 9;
            if (HYClient.getHYCapture().getCapturingConfig() != null) {
                videoWidth = HYClient.getHYCapture().getCapturingConfig().getWidth();
                videoHeight = HYClient.getHYCapture().getCapturingConfig().getHeight();
            }
            // Swaps width and height without a temporary when the flag disagrees with the capture
            // shape. Example: 1280 x 720 with the flag false gives w = 2000, h = 2000 - 720 =
            // 1280, w = 2000 - 1280 = 720, so the result is 720 x 1280.
            if (portrait != (videoWidth > videoHeight)) {
                videoWidth = videoWidth + videoHeight;
                videoHeight = videoWidth - videoHeight;
                videoWidth = videoWidth - videoHeight;
            }
            //确定角落窗格的大小
            int cornerWidth = AppUtils.dip2Px(this, CORNER_VIDEO_SIZE);
            // The longer side becomes 100 dp. Example, if 100 dp is 300 px: for 1280 x 720,
            // scaledWidth = 533 > 300, so the height is 720 * 300 / 1280 = 168 and the box is 300
            // x 168. For 720 x 1280, scaledWidth = 168, so the box is 168 x 300.
            int scaledWidth = cornerWidth * videoWidth / videoHeight;
            int cornerHeight;
            if (cornerWidth < scaledWidth) {
                cornerHeight = videoHeight * cornerWidth / videoWidth;
            } else {
                cornerHeight = cornerWidth;
                cornerWidth = scaledWidth;
            }
            Logger.debug("AHT", "updateFrontPageLayout width " + cornerWidth + " ,height " + cornerHeight);


            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(cornerWidth,cornerHeight);

            params.rightToRight = 0;
            params.bottomToBottom = 0;
            params.rightMargin = AppUtils.dip2Px(this, 8);

            // Sits higher while the bars are shown so the corner clears the bottom bar; hideBars
            // re-runs this layout when that changes.
            params.bottomMargin = AppUtils.dip2Px(this, mHideBars ? 32 : 48);

            Logger.debug("AHT", "updateFrontPageLayout 222 params.rightToRight " + params.rightToRight + " ,params.leftToLeft " + params.leftToLeft + " ,params.topToTop " + params.topToTop + " ,params.bottomToBottom " + params.bottomToBottom);

            mVideoLayouts[cornerLayoutId].setLayoutParams(params);
            mVideoLayouts[cornerLayoutId].setBackgroundResource(R.drawable.video_border_inactive);
            mVideoLayouts[cornerLayoutId].setZ(cornerZ);




            if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware) {
                TextureView textureView = mVideoLayouts[cornerLayoutId].findViewById(R.id.texture);
                ViewGroup.LayoutParams layoutParams = resetParamsWH(true, cornerWidth, cornerHeight, textureView.getLayoutParams());
                // The tile that holds the local preview fills its frame; the others are fitted to
                // the stream.
                if (cornerLayoutId == myUserIndx) {
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                textureView.setLayoutParams(layoutParams);
            }
        }
        // Only tiles below the corner index are handled here: tile 0 when the corner is 1, and
        // tiles 0 and 1 when it is 2. In the second case updateLayout has already marked tile 1
        // hidden.
        for (int i = 0; i < cornerLayoutId; i++) {
            Logger.debug("AHT", "updateFrontPageLayout  VISIBLE   i " + i);
            int visible = mLayoutsVisible[i] ? View.VISIBLE : View.GONE;
            Logger.debug("AHT", "updateFrontPageLayout  VISIBLE   visible " + visible);
            if (mVideoLayouts[i].getVisibility() != visible) {
                mVideoLayouts[i].setVisibility(visible);
            }
            if (mLayoutsVisible[i] && mVideoLayouts[i].findViewById(R.id.texture).getVisibility() != View.VISIBLE) {
                mVideoLayouts[i].findViewById(R.id.texture).setVisibility(View.VISIBLE);
            }
        }
        updatePreviewOverlay(mHideBars);
    }



    private void hideBars(boolean hide) {
        // Acts only on a real change. Hiding removes both bars and shows the page dots when there
        // is more than one page; showing restores the bars and hides the dots. Page 0 is re-laid
        // out because the corner margin depends on mHideBars.
        if (mHideBars != hide) {
            if (hide) {
                mTopBar.setVisibility(View.GONE);
                mBtmBar.setVisibility(View.GONE);
                mPageIndicator.setVisibility(mTotalPages == 1 ? View.GONE : View.VISIBLE);
            } else {
                mTopBar.setVisibility(View.VISIBLE);
                mBtmBar.setVisibility(View.VISIBLE);
                mPageIndicator.setVisibility(View.GONE);
            }
            mHideBars = hide;

            if (mCurrentPage == 0) {
                updateFrontPageLayout(mLandscape);
            }
        }
    }
    private int getTouchedView(float touchX, float touchY) {
        // Returns the first tile whose on-screen bounds contain the point, edges included, or -1
        // when none does.
        for (int i = 0; i < mVideoLayouts.length; i++) {
            if (touchX >= mVideoLayouts[i].getX() && touchX <= (mVideoLayouts[i].getX() + mVideoLayouts[i].getWidth())
                    && touchY >= mVideoLayouts[i].getY() && touchY <= (mVideoLayouts[i].getY() + mVideoLayouts[i].getHeight())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onGesture(int type, float factor, float x, float y) {
        //factor 对角线放大尺寸  x y代表的是在窗口上移动的x y呐
        if (mZoomVideoIdx != -1) return;

        // Every gesture is ignored while a grid tile is zoomed. The page is saved before any
        // change so showAnimation knows which page the flip started from.
        int currentPage = mCurrentPage;

        switch (type) {
            case GestureDetectorLayout.GESTURE_MOVE:
                // Panning only applies on page 0, on the full-size tile, while zoomed beyond 1x.
                if (mCurrentPage == 0 && (mFocusedUserId == 0 && mLastFactor > 1.0f)) {
                  //大屏的图像才可以动   必须同时满足的  图像扩大了 以及按老师的画面
                    // pan limits of the zoomed frame
                    float maxTransX = (mLastFactor * 1080.0f - 1080.0f) / 2.0f;
                    // The limits assume a 1080 x 1920 frame holding 16:9 video. At factor 2,
                    // maxTransX = (2160 - 1080) / 2 = 540 and maxTransY = (1215 - 1920) / 2 =
                    // -352.5. At factor 4, maxTransY = (2430 - 1920) / 2 = 255. Either sign ends
                    // up clamping transY to [-|maxTransY|, |maxTransY|].
                    float maxTransY = (mLastFactor * 9.0f / 16.0f * 1080.0f - 1920.0f) / 2.0f;
                    // The new offset adds the finger movement since the previous MOVE to the
                    // stored translation.
                    float transX = mLastTransX + (x - mLastSlideX);
                    float transY = mLastTransY + (y - mLastSlideY);
                    if (transX > maxTransX) {
                        transX = maxTransX;
                    }
                    if (transX < -maxTransX) {
                        transX = -maxTransX;
                    }
                    if (maxTransY < 0.0f) {
                        if (transY < maxTransY) {
                            transY = maxTransY;
                        } else if (transY > Math.abs(maxTransY)) {
                            transY = Math.abs(maxTransY);
                        }
                    } else {
                        if (transY > maxTransY) {
                            transY = maxTransY;
                        }
                        if (transY < -maxTransY) {
                            transY = -maxTransY;
                        }
                    }
                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix matrix = new Matrix();
                    // Translation and then scale about the stored pivot, both pre-concatenated
                    // onto an identity matrix.
                    matrix.preTranslate(transX, transY);
                    matrix.preScale(mLastFactor, mLastFactor, mLastPivotX, mLastPivotY);
                    textureView.setTransform(matrix);
                    textureView.postInvalidate();
                    // Stored so the next MOVE measures only the new movement.
                    mLastSlideX = x;
                    mLastSlideY = y;
                    mLastTransX = transX;
                    mLastTransY = transY;
                }
                break;

            case GestureDetectorLayout.GESTURE_NEXT_PAGE:// next page
                // Paging forward is blocked while page 0 is zoomed, so the drag pans instead.
                if (mCurrentPage == 0 && (mFocusedUserId == 0 && mLastFactor > 1.0f)) {
                    break;
                }
                if (mCurrentPage < mTotalPages - 1) {
                    hideBars(true);
                    updatePage(mCurrentPage + 1, false);
                    updateWindows();
                    showAnimation(currentPage);
                }
                break;

            case GestureDetectorLayout.GESTURE_PREV_PAGE:// previous page
                // Paging back stops at page 1, so a swipe never returns to page 0.
                if (mCurrentPage > 1) {
                    hideBars(true);
                    updatePage(mCurrentPage - 1, false);
                    updateWindows();
                    showAnimation(currentPage);
                }
                break;

            case GestureDetectorLayout.GESTURE_ZOOM_IN:
                // Zoom works only while someone shares a desktop, and only on the page-0 full-size
                // tile. Gesture factors are relative, so each one is multiplied by the stored
                // factor.
                if (mDesktopSharer.isEmpty()) break;
                if (mCurrentPage == 0 && mFocusedUserId == 0) {
                    factor *= mLastFactor;

                    if (factor >= MAX_SCALE_VALUE) {
                        factor = MAX_SCALE_VALUE;
                    }
                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix matrix = new Matrix();
                    matrix.postScale(factor, factor, screenWidth / 2.0f, screenHeight / 2.0f);
                    matrix.postTranslate(mLastTransX, mLastTransY);
                    textureView.setTransform(matrix);
                    textureView.postInvalidate();
                    // ZOOM_IN and ZOOM_OUT store the new factor, while ZOOMING only previews and
                    // leaves mLastFactor alone. Example: stored 2.0 and a ZOOM_IN factor of 1.5
                    // give 3.0; a factor of 2.5 would give 5.0, clamped to 4.0.
                    mLastFactor = factor;
                }
                break;

            case GestureDetectorLayout.GESTURE_ZOOM_OUT:
                if (mDesktopSharer.isEmpty()) break;
                if (mCurrentPage == 0 && mFocusedUserId == 0) {
                    factor *= mLastFactor;

                    if (factor <= MIN_SCALE_VALUE) {
                        factor = MIN_SCALE_VALUE;
                    }
                    // Back at 1x the translation is cleared so the frame recentres.
                    if (factor == 1f) {
                        mLastTransX = 0;
                        mLastTransY = 0;
                    }

                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix matrix = new Matrix();
                    matrix.postScale(factor, factor, screenWidth / 2.0f, screenHeight / 2.0f);
                    matrix.postTranslate(mLastTransX, mLastTransY);
                    textureView.setTransform(matrix);
                    textureView.postInvalidate();
                    mLastFactor = factor;
                }
                break;

            case GestureDetectorLayout.GESTURE_ZOOMING:
                if (mDesktopSharer.isEmpty()) break;
                if (mCurrentPage == 0 && mFocusedUserId == 0) {
                    factor *= mLastFactor;

                    // Intermediate factors outside the allowed range are not drawn, which leaves
                    // the last frame on screen.
                    if (factor >= MIN_SCALE_VALUE && factor <= MAX_SCALE_VALUE) {
                        TextureView textureView = getPlayerTextureView(mFocusedUserId);
                        Matrix matrix = new Matrix();
                        matrix.postScale(factor, factor, screenWidth / 2.0f, screenHeight / 2.0f);
                        matrix.postTranslate(mLastTransX, mLastTransY);
                        textureView.setTransform(matrix);
                        textureView.postInvalidate();
                    }
                }
                break;

            case GestureDetectorLayout.GESTURE_TAP:// toggle the bars when touched above the bottom bar
                // A tap toggles the bars only above the bottom bar, with a 24 px margin, so taps
                // near its buttons do not hide it.
                if (y < mBtmBar.getY() - 24.0f && !isMagnify) {
                    hideBars(!mHideBars);
                }
                break;

            case GestureDetectorLayout.GESTURE_UP:
                // On finger up the slide reference is cleared, so the next MOVE measures from 0.
                if (mCurrentPage == 0 && mFocusedUserId == 0 && mLastFactor > 1.0f) {
                    mLastSlideX = 0;
                    mLastSlideY = 0;
                }
                break;
        }
    }

    private void hidePopupMenu() {
        if (null != mPopupMenu) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

    private void showPopupMenu(View anchor) {
        // Replaces any open menu. The auto-dismiss runnable checks mPopupTick, so a runnable left
        // over from an earlier menu cannot close one opened within the last 5 s.
        hidePopupMenu();

        View content = LayoutInflater.from(this).inflate(R.layout.layout_menu_more, null);
        content.findViewById(R.id.menu_item_im).setOnClickListener(this);
        mPopupMenu = new RelativePopupWindow(content);
        mPopupMenu.setContentView(content);
        mPopupMenu.setFocusable(true);
        mPopupMenu.setWidth(AppUtils.dip2Px(this, 96));
        mPopupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupMenu.setOutsideTouchable(true);
        mPopupMenu.setAnimationStyle(R.style.popup_window_animation);
        mPopupMenu.showOnAnchor(anchor, 1,
                4, AppUtils.dip2Px(this, -6), AppUtils.dip2Px(this, -12),
                false);

        mPopupTick = System.currentTimeMillis();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - mPopupTick > 5000) {
                    hidePopupMenu();
                }
            }
        }, 5100);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share_screen: {
                // Renamed in onCreate, this button opens RecordWordsDialog instead of sharing the
                // screen. Without a trial code it only starts a lookup, so the user must tap again
                // once the code has arrived.
                if (recordWordsDialog != null && recordWordsDialog.isShowing()) {
                    return;
                }
                if (!TextUtils.isEmpty(mTrialCode)) {
                    recordWordsDialog = new RecordWordsDialog(MeetLiveActivity.this, String.valueOf(nMeetID), strMeetDomainCode, mTrialCode);
                    recordWordsDialog.show();
                } else {
                    Logger.debug("AHT", "庭审码为空，重新查询一次");
                    getTrialCode();
                }
                break;
            }
            case R.id.tv_msg: {
                // Tapping the message banner hides it.
                if (null != mCurrentMessage) {
                    mMessageNotify.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.btn_mute: {
                // Toggles playback of remote audio, not the microphone. It is ignored while
                // listening is blocked.
                if (canToggleVoiceBySelf) {
                    mAudioMute = !mAudioMute;
                    HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                    HYClient.getHYCapture().isCaptureAudioOn();

                    ImageButton button = mTopBar.findViewById(R.id.btn_mute);
                    button.setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
                }
                break;
            }
            case R.id.btn_switch: {
                HYClient.getHYCapture().toggleInnerCamera();
                break;
            }
            case R.id.btn_video: {
                if (isForceCameraClose) {//禁用摄像头
                    showToast("已被禁用摄像头");
                    return;
                }
                // isCloseCamera holds the inverse of the current capture state: it is true when
                // video is off, so enableCamera turns the camera on, and isCloseVideo then stores
                // the new off state.
                boolean isCloseCamera = !HYClient.getHYCapture().isCaptureVideoOn();
                enableCamera(isCloseCamera, true);
                isCloseVideo = !isCloseCamera;
                if (mCurrentPage == 0) {
                    updateFrontPageLayout(mLandscape);
                } else {
                    updatePreviewOverlay(mHideBars);
                }
                break;
            }

            case R.id.btn_manage: {

                // The control dialog needs meeting info, so the button does nothing before
                // onAfterSuccess.
                if (mCurrentGetMeetingInfoRsp == null) { //还没加入会议 不进行弹窗
                    return;
                }
                // A new dialog is built each time with the current raise-hand list, unless one is
                // already showing.
                if (meetControlDialog == null || !meetControlDialog.isShowing()) {
                    meetControlDialog = new MeetControlDialog(MeetLiveActivity.this, mTrialCode,
                            mCurrentGetMeetingInfoRsp.nMeetingID, mCurrentGetMeetingInfoRsp.strMainUserDomainCode, mRaiseUsers,isMeetStarter);
                    meetControlDialog.show();
                }

                break;
            }

            case R.id.btn_mic: {
                // A force-muted non-host cannot open the mic; the tap raises a hand instead.
                if (isForceMute && !isMeetStarter) {
                    handup();
                    isCloseVoice = false;
                    return;
                }

                boolean audioOn = HYClient.getHYCapture().isCaptureAudioOn();

                // Toggles from the actual capture state. isCloseVoice records the new off state,
                // and turning the mic off by hand sets isMicManual.
                enableMic(!audioOn, true);//关闭和开启
                isCloseVoice = audioOn;
                if (audioOn) isMicManual = true;

                if (mCurrentPage == 0) {
                    updateFrontPageLayout(mLandscape);
                } else {
                    updatePreviewOverlay(mHideBars);
                }
                break;
            }


            case R.id.btn_more: {

                if (meetChatDialog != null && meetChatDialog.isShowing()) {
                    return;
                }

                // Chat needs both meeting info and a trial code. Otherwise a lookup starts and the
                // user must tap again.
                if (mCurrentGetMeetingInfoRsp != null && !TextUtils.isEmpty(mTrialCode)) {
                    meetChatDialog = new MeetChatDialog(MeetLiveActivity.this, mTrialCode, String.valueOf(nMeetID), strMeetDomainCode, trialPeopleBeanList);
                    meetChatDialog.show();
                } else {
                    Logger.debug("AHT", "庭审码为空，重新查询一次");
                    getTrialCode();
                }

                break;
            }

            case R.id.btn_exit: {
                showExitWarning();
                break;
            }

            case R.id.menu_item_im: {
                hidePopupMenu();
                break;
            }

            case R.id.btn_info: {
                // Toggles periodic media statistics; turning them on while on page 0 also hides
                // the bars.
                enableStat(!mEnablePlayerStat);
                if (mEnablePlayerStat && mCurrentPage == 0) {
                    hideBars(true);
                }
                break;
            }

            case R.id.iv_Signature: {
                // Screen sharing starts here. Overlay permission comes first, then the
                // MediaProjection consent screen with request code 1001, whose result
                // onActivityResult handles.
                mCanDrawOverlay = canDrawOverlayViews(this);
                if (!mCanDrawOverlay) {
                    requestDrawOverLays();
                } else {
                    if (mProjectionManager == null) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            mProjectionManager = (MediaProjectionManager) getSystemService(
                                    Context.MEDIA_PROJECTION_SERVICE);
                        }
                    }

                    if (mProjectionManager != null) {
                        mWaitResult = true;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            startActivityForResult(mProjectionManager.createScreenCaptureIntent(),
                                    1001);
                        }
                    }
                }
                break;
            }
        }
    }
/**
 * 扬声器开启关闭
 * **/
 protected void enableLoudSpeaker(boolean enable) {
        // Creates and starts one AppAudioManager when enabling and none exists yet; disabling
        // stops it and clears the field. Device-change events are ignored.
        if (enable) {
            if (mAppAudioManager == null) {
                Logger.log("HYClient AppAudioManager INIT START............");
                mAppAudioManager = AppAudioManager.create(AppUtils.ctx,true);
                mAppAudioManager.start(new AppAudioManager.AudioManagerEvents() {
                    @Override
                    public void onAudioDeviceChanged(AppAudioManager.AudioDevice selectedAudioDevice, Set<AppAudioManager.AudioDevice> availableAudioDevices) {

                    }
                });
            }
        } else {
            if (mAppAudioManager != null) {
                mAppAudioManager.stop();
                mAppAudioManager = null;
            }
        }
    }

    protected void enableLoudSpeakerResume(boolean enable) {
        // Unlike enableLoudSpeaker, enabling always creates and starts a new manager and stores it
        // in the field, whatever the field held before.
        if (enable) {
                Logger.log("HYClient AppAudioManager INIT START............");
                mAppAudioManager = AppAudioManager.create(AppUtils.ctx,true);
                mAppAudioManager.start(new AppAudioManager.AudioManagerEvents() {
                    @Override
                    public void onAudioDeviceChanged(AppAudioManager.AudioDevice selectedAudioDevice, Set<AppAudioManager.AudioDevice> availableAudioDevices) {

                    }
                });
        } else {
            if (mAppAudioManager != null) {
                mAppAudioManager.stop();
                mAppAudioManager = null;
            }
        }
    }

    
    /**
     * Recomputes the page count for userCount tiles: one tile gives 1 page, otherwise 1 front page
     * plus ceil(n / 4) grid pages. For example, 5 tiles give 1 + (5 + 3) / 4 = 3 pages. The
     * current page is clamped to the last one, then the dots and page layout are refreshed. The
     * same count without force returns false untouched.
     */
    private boolean updateUserLayouts(int userCount, boolean force) {
        if (mUserCount == userCount && !force)
            return false;
        int totalPages = userCount == 1 ? 1 : 1 + (userCount + mVideoMaxCount - 1) / mVideoMaxCount;

        if (mCurrentPage > totalPages - 1)
            mCurrentPage = totalPages - 1;
        mUserCount = userCount;
        boolean changed = updateTotalPages(totalPages, force);
        updatePage(mCurrentPage, true);
        return changed;
    }

    /**
     * Creates the missing dots 0..totalPages-1 (id BASE_PAGE_DOT_ID + index), marks the current
     * page and hides the dots past the new count. The dot row shows only when the bars are hidden
     * and there is more than one page.
     */
    private boolean updateTotalPages(int totalPages, boolean force) {
        if (mTotalPages == totalPages && !force)
            return false;

        for (int pageIdx = 0; pageIdx < totalPages; ++pageIdx) {
            int pageIndicatorDrawable = R.drawable.page_0;
            ImageView pageIndicator = mPageIndicator.findViewById(BASE_PAGE_DOT_ID + pageIdx);
            if (pageIndicator == null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = AppUtils.dip2Px(this, 8);
                params.topMargin = params.bottomMargin = AppUtils.dip2Px(this, 8);
                pageIndicator = new ImageView(this);
                pageIndicator.setId(BASE_PAGE_DOT_ID + pageIdx);
                pageIndicator.setLayoutParams(params);
                int paddingPixels = AppUtils.dip2Px(this, 4);
                pageIndicator.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
                pageIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a dot jumps to that page; ids outside the current page count are
                        // ignored.
                        int idx = v.getId() - BASE_PAGE_DOT_ID;
                        if (idx >= 0 && idx < mTotalPages) {
                            updatePage(idx, false);
                            updateWindows();
                        }
                    }
                });
                mPageIndicator.addView(pageIndicator);
            }
            if (pageIdx == mCurrentPage)
                pageIndicatorDrawable = R.drawable.page_1;
            pageIndicator.setImageResource(pageIndicatorDrawable);
            if (pageIndicator.getVisibility() != View.VISIBLE) {
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }
        if (mTotalPages > totalPages) {
            for (int pageIdx = totalPages; pageIdx < mTotalPages; ++pageIdx) {
                ImageView pageIndicator = mPageIndicator.findViewById(pageIdx + BASE_PAGE_DOT_ID);
                if (pageIndicator != null) {
                    pageIndicator.setVisibility(View.GONE);
                }
            }
        }
        mTotalPages = totalPages;
        int showingPageIndicator = mTotalPages == 1 ? View.GONE : (mHideBars ? View.VISIBLE : View.GONE);
        if (mPageIndicator.getVisibility() != showingPageIndicator) {
            mPageIndicator.setVisibility(showingPageIndicator);
        }
        return true;
    }

    /**
     * currentPageCount is n % 4 only on page n / 4 + 1, and 4 otherwise. For n = 6, page 2 gets 6
     * % 4 = 2. For n = 8, page 3 is past the last page, so pages 1 and 2 both get 4. The rest runs
     * only when the page changes or force is set.
     */
    private void updatePage(int pageIdx, boolean force) {
        //  获取每页个数
        if (pageIdx == (mUserCount / 4 + 1)) {
            currentPageCount = mUserCount % 4;
        } else {
            currentPageCount = 4;
        }
        if (mCurrentPage != pageIdx || force) {
            Logger.debug("AHT", "updatePage<" + pageIdx + ">, Last<" + mCurrentPage + ">");

            ImageView pageIndicator;
            // Dot 0, the front page's dot, is always hidden here.
            pageIndicator = mPageIndicator.findViewById(BASE_PAGE_DOT_ID);
            if (pageIndicator != null) {
                pageIndicator.setVisibility(View.GONE);
            }

            // The old dot goes back to normal and the new one is highlighted; page 0 has no dot to
            // change.
            if (mCurrentPage > 0 && mCurrentPage < mTotalPages) {
                pageIndicator = mPageIndicator.findViewById(mCurrentPage + BASE_PAGE_DOT_ID);
                if (pageIndicator != null) {
                    pageIndicator.setImageResource(R.drawable.page_0);
                }
            }

            if (pageIdx > 0 && pageIdx < mTotalPages) {
                pageIndicator = mPageIndicator.findViewById(pageIdx + BASE_PAGE_DOT_ID);
                if (pageIndicator != null) {
                    pageIndicator.setImageResource(R.drawable.page_1);
                }
            }

            updateLayout(mLandscape, pageIdx, force);
        }
    }

    /**
     * Inflates one tile per grid slot, gives it id BASE_VIDEO_LAYOUT_ID + index and adds it to the
     * container; every tile starts visible. This must run before any layout update, because those
     * methods index these arrays.
     */
    private void createVideoLayouts(int rowCount, int colCount) {
        mVideoRowCount = rowCount;
        mVideoColCount = colCount;

        mVideoMaxCount = mVideoRowCount * mVideoColCount;

        mVideoLayouts = new FrameLayout[mVideoMaxCount];
        mLayoutsVisible = new Boolean[mVideoMaxCount];
        mOverlayVisible = new Boolean[mVideoMaxCount];
        for (int idx = 0; idx < mVideoMaxCount; idx++) {
            FrameLayout layout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_live, null, false);
            final int index = idx;
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN reaches onWindowClick, and its return value decides whether
                    // the touch is consumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return onWindowClick(index);
                    }
                    return false;
                }
            });


            mVideoLayouts[idx] = layout;
            mLayoutsVisible[idx] = mOverlayVisible[idx] = true;
            mVideoLayouts[idx].setId(BASE_VIDEO_LAYOUT_ID + idx);
            mVideoContainer.addView(mVideoLayouts[idx]);
        }
    }

    /**
     * 放大视频窗口
     */
    private boolean onWindowClick(int inx) {
        // A double tap on a grid-page tile toggles zoom. The first tap only records the time and
        // returns false; a second one within 200 ms zooms into that tile or, if it is already
        // zoomed, restores the grid. Page 0 ignores taps.
        Logger.debug("AHT", "onWindowClick() inx " + inx + " ,mCurrentPage " + mCurrentPage);

        if (mCurrentPage < 1) {
            return false;
        }

        PlayerSession userPlayerSession = null;

        /**
         * 点击间隔在200ms之内
         */
        if (System.currentTimeMillis() - clickLast < 200) {
            Logger.debug("AHT", "onWindowClick() dex1 " + (System.currentTimeMillis() - clickLast));
            clickLast = System.currentTimeMillis();

            // Maps the tile to a user index. On page 1 with a desktop stream, tiles 0 and 1 map to
            // users 0 and 1, tile 2 to user 0 and tile 3 to user 2. Later pages with the stream
            // shift back by one, so page 2 tile 0 maps to user 3.
            int offsetTemp = (mCurrentPage - 1) * mVideoMaxCount + inx;

            if (mCurrentPage == 1) {
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    if (inx <= 1) {
                        offsetTemp = inx;
                    } else if (inx == 2) {
                        offsetTemp = 0;
                    } else {
                        offsetTemp = 2;
                    }
                } else {
                    offsetTemp = (mCurrentPage - 1) * mVideoMaxCount + inx;
                }
            } else if (mCurrentPage > 1) {
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    offsetTemp = (mCurrentPage - 1) * mVideoMaxCount + inx - 1;
                } else {
                    offsetTemp = (mCurrentPage - 1) * mVideoMaxCount + inx;
                }
            }

            if (mZoomVideoIdx != inx) {
                Logger.debug("AHT", "onWindowClick()) 1 mZoomVideoIdx " + mZoomVideoIdx + "   inx:" + inx);
                hideBars(true);
                mPageIndicator.setVisibility(View.GONE);
                // setZoomMode re-lays out the page around this tile. The player restarts into the
                // same tile with stream argument 0, and every other tile is hidden.
                setZoomMode(inx);
                mZoomUserId = getGlobalUserId(getUserInfo(offsetTemp));

                userPlayerSession = mPlayerMap.get(getGlobalUserId(getUserInfo(offsetTemp)));
                if (userPlayerSession != null) {
                    int valid_index = offsetTemp % mVideoMaxCount;
                    /*********调用SDK播放主码流**********/
                    userPlayerSession.startPlay(inx, 0);
                    Logger.debug("AHT", "onWindowClick()) 播放主码流 videoId " + valid_index);
                }

                for (int idx = 0; idx < mVideoLayouts.length; idx++) {
                    if (idx == inx) {
                        //  只保留放大的窗口
                        continue;
                    }

                    mVideoLayouts[idx].setVisibility(View.GONE);
                }

            } else {
                Logger.debug("AHT", "onWindowClick()) 2 mZoomVideoIdx " + mZoomVideoIdx);
                // Leaving zoom restarts the player with stream argument 2, shows the current
                // page's tiles, and forces a full relayout and player reassignment.
                mPageIndicator.setVisibility(View.VISIBLE);
                setZoomMode(-1);
                mZoomUserId = "";

                userPlayerSession = mPlayerMap.get(getGlobalUserId(getUserInfo(offsetTemp)));
                if (userPlayerSession != null) {
                    int valid_index = offsetTemp % mVideoMaxCount;

                    /*********调用SDK播放辅码流**********/
                    userPlayerSession.startPlay(inx, 2);
                    Logger.debug("AHT", "onWindowClick()) 播放辅码流 videoId " + valid_index);
                }

                for (int idx = 0; idx < currentPageCount; idx++) {
                    mVideoLayouts[idx].setVisibility(View.VISIBLE);
                }
                updatePage(mCurrentPage, true);
                updateWindows();
            }

        } else {
            Logger.debug("AHT", "onWindowClick() dex2 " + (System.currentTimeMillis() - clickLast));
            clickLast = System.currentTimeMillis();
            return false;
        }
        return true;
    }

    /**
     * Out-of-range slots return 0, which ConstraintLayout reads as PARENT_ID, so a constraint
     * pointing at them ties to the container.
     */
    private int getLayoutId(int rowIdx, int colIdx) {
        int idx = rowIdx * mVideoColCount + colIdx;
        if (idx < mVideoMaxCount)
            return idx + BASE_VIDEO_LAYOUT_ID;
        return 0;
    }

    /**
     * Slots past the grid count as hidden.
     */
    private boolean isLayoutVisible(int rowIdx, int colIdx) {
        int idx = rowIdx * mVideoColCount + colIdx;
        if (idx < mVideoMaxCount)
            return mLayoutsVisible[idx].booleanValue();
        return false;
    }

    private void updateLayout(boolean landscape, int pageIdx, boolean force) {
        // Skips when orientation and page are unchanged, unless forced. Visible tiles for 6 users:
        // page 0 shows min(2, 6) = 2, page 1 (not last) shows 4, and page 2 (last) shows 6 % 4 =
        // 2. An exact multiple such as 8 gives 4 on the last page.
        if (mLandscape == landscape && mCurrentPage == pageIdx && !force) {
            return;
        }
        int visibleCount = mUserCount % mVideoMaxCount;
        if (visibleCount == 0)
            visibleCount = mVideoMaxCount;
        if (pageIdx == 0)
            visibleCount = Math.min(2, mUserCount);
        else if (pageIdx < mTotalPages - 1)
            visibleCount = mVideoMaxCount;
        for (int idx = 0; idx < mVideoMaxCount; idx++) {
            mLayoutsVisible[idx] = idx < visibleCount;
        }

        Logger.debug("AHT", "updateLayout mZoomVideoIdx " + mZoomVideoIdx);
        //检查mZoomVideoIdx是否有效
        if (mZoomVideoIdx != -1) {
            // Zoom is cancelled when the user now at the zoomed tile, looked up with the current
            // page, differs from the user that was zoomed.
            int offsetTemp = (mCurrentPage - 1) * mVideoMaxCount + mZoomVideoIdx;
            CGetMeetingInfoRsp.UserInfo userInfo = getUserInfo(offsetTemp);
            String tmpUserId = getGlobalUserId(userInfo);
            if (!mZoomUserId.isEmpty() && !mZoomUserId.equals(tmpUserId)) {
                mZoomVideoIdx = -1;
                mZoomUserId = "";
            }
        }


        if (mZoomVideoIdx >= 0 && mZoomVideoIdx < mVideoMaxCount) {
            Logger.debug("AHT","updateLayout mZoomVideoIdx:" + mZoomVideoIdx);
            Logger.debug("AHT","updateLayout mVideoMaxCount:" + mVideoMaxCount);
            int offset = -1;
            if (pageIdx > 0)
                offset = (pageIdx - 1) * mVideoMaxCount;
            // On page 0 offset is -1, so the loop does not run. On grid page p it walks that
            // page's users, shows only the zoomed tile, and stretches that tile over the container
            // once its visibility already matches.
            for (int idx = offset; idx < offset + visibleCount && idx >= 0; ++idx) {
                int viewVisibility = View.GONE;
                if (idx % mVideoMaxCount == mZoomVideoIdx) {
                    viewVisibility = View.VISIBLE;
                }
                if (mVideoLayouts[idx % mVideoMaxCount].getVisibility() != viewVisibility) {
                    mVideoLayouts[idx % mVideoMaxCount].setVisibility(viewVisibility);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

                    mVideoLayouts[mZoomVideoIdx].setLayoutParams(layoutParams);

                    mVideoLayouts[mZoomVideoIdx].setBackgroundResource(R.drawable.video_border_normal);
                }

            }
        } else {
            if (pageIdx == 0) {
                Logger.debug("AHT", "updateLayout pageIdx " + pageIdx);

                // When both a sharer and a keynote speaker exist and the local user is at index 2,
                // tile 2 becomes the corner, tile 1 is hidden and one extra slot is counted.
                if (!mDesktopSharer.isEmpty() && !mKeynoteSpeaker.isEmpty() && myUserIndx == 2) {
                    mLayoutsVisible[myUserIndx] = true;
                    mLayoutsVisible[1] = false;
                    visibleCount++;
                }
                updateFrontPageLayout(landscape);
                // Tiles past the visible count are updated here; updateFrontPageLayout has already
                // handled the lower ones.
                for (int idx = visibleCount; idx < mVideoMaxCount; idx++) {
                    int viewVisibility = mLayoutsVisible[idx] ? View.VISIBLE : View.GONE;
                    if (mVideoLayouts[idx].getVisibility() != viewVisibility) {
                        mVideoLayouts[idx].setVisibility(viewVisibility);
                    }
                }

            } else {
                Logger.debug("AHT", "updateLayout else");

                int column = 0;
                int videoRow, videoCol;
                int widthVideo, heightVideo;

                DisplayMetrics metrics = getResources().getDisplayMetrics();

                int screenHeight = metrics.heightPixels;
                int screenWidth = metrics.widthPixels;

                videoCol = mVideoColCount;

                // Rows = ceil(visible / 2), and a single row narrows the columns to the visible
                // count. With more than two pages, every page keeps the full 2 x 2 grid.
                videoRow = (visibleCount + videoCol - 1) / videoCol;

                videoCol = videoRow > 1 ? this.mVideoColCount : visibleCount;

                if (mTotalPages > 2) {
                    videoRow = mVideoRowCount;
                    videoCol = mVideoColCount;
                }

                if (landscape) {
                    // Landscape subtracts 2 dp per column from the width and 2 dp per row from the
                    // height. Portrait subtracts 2 dp from the width, and 2 dp per column plus 80
                    // px from the height. Example, portrait 1080 x 1920, 2 columns, 3 px per dp:
                    // width (1080 - 6) / 2 = 537, height (1920 - 12 - 80) / 2 = 914.
                    widthVideo = (screenWidth - AppUtils.dip2Px(this, (videoCol << 1))) / 2;
                    heightVideo = (screenHeight - AppUtils.dip2Px(this, (videoRow << 1))) / 2;
                } else {
                    widthVideo = (screenWidth - AppUtils.dip2Px(this, 2)) / 2;
                    heightVideo = (screenHeight - AppUtils.dip2Px(this, (videoCol << 1)) - 80) / 2;
                }

                // Every one of the four slots is visited row by row, with column counting from 0
                // to 3.
                for (int rowIdx = 0; rowIdx < mVideoRowCount; rowIdx++) {
                    for (int colIdx = 0; colIdx < mVideoColCount; colIdx++, column++) {
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(widthVideo, heightVideo);
                        layoutParams.rightMargin = layoutParams.leftMargin = layoutParams.bottomMargin = layoutParams.topMargin = AppUtils.dip2Px(this, 1);

                        // With more than two pages, every tile stays visible except slots at or
                        // past the visible count; otherwise mLayoutsVisible decides. The tile, its
                        // TextureView and its overlay all take the same visibility.
                        int viewVisibility = mLayoutsVisible[column] || mTotalPages > 2 ? View.VISIBLE : View.GONE;

                        if (mTotalPages > 2 && column >= visibleCount) {
                            viewVisibility = View.GONE;
                        }

                        if (mVideoLayouts[column].getVisibility() != viewVisibility) {
                            mVideoLayouts[column].setVisibility(viewVisibility);
                        }

                        TextureView textureView = mVideoLayouts[column].findViewById(R.id.texture);
                        if (textureView != null) {
                            if (textureView.getVisibility() != viewVisibility) {
                                textureView.setVisibility(viewVisibility);
                            }
                        }

                        RelativeLayout relativeLayout = mVideoLayouts[column].findViewById(R.id.layout_overlay);
                        if (relativeLayout != null) {
                            if (relativeLayout.getVisibility() != viewVisibility) {
                                relativeLayout.setVisibility(viewVisibility);
                            }
                        }

                        // In landscape, tiles 0 and 1 form a packed horizontal chain when the page
                        // has more than one tile, and tiles 2 and 3 sit under them sharing their
                        // edges. In portrait, tiles 0 and 1 are pinned to the top corners and
                        // tiles 2 and 3 sit under them at the sides.
                        if (landscape) {
                            if (column == 0) {
                                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                                layoutParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                                if (currentPageCount > 1) {
                                    layoutParams.rightToLeft = getLayoutId(0, 1);
                                }
                            } else if (column == 1) {
                                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                                if (currentPageCount > 1) {
                                    layoutParams.leftToRight = getLayoutId(0, 0);
                                }
                            } else if (column == 2) {
                                layoutParams.topToBottom = getLayoutId(0, 0);
                                layoutParams.leftToLeft = getLayoutId(0, 0);
                                layoutParams.rightToRight = getLayoutId(0, 0);
                            } else if (column == 3) {
                                layoutParams.topToBottom = getLayoutId(0, 1);
                                layoutParams.leftToLeft = getLayoutId(0, 1);
                                layoutParams.rightToRight = getLayoutId(0, 1);
                            }
                        } else {

                            if (column == 0) {
                                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                            } else if (column == 1) {
                                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                            } else if (column == 2) {
                                layoutParams.topToBottom = getLayoutId(0, 0);
                                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                            } else if (column == 3) {
                                layoutParams.topToBottom = getLayoutId(0, 1);
                                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                            }
                        }

                        mVideoLayouts[column].setLayoutParams(layoutParams);

                        // Tiles in use get the inactive border; unused ones get the normal border.
                        mVideoLayouts[column].setBackgroundResource(mLayoutsVisible[column] ? R.drawable.video_border_inactive : R.drawable.video_border_normal);

                        if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware) {
                            // 对于硬解码的窗口需要设置为指定大小
                            TextureView slotTextureView = mVideoLayouts[column].findViewById(R.id.texture);
                            ViewGroup.LayoutParams textureViewLayoutParams = slotTextureView.getLayoutParams();
                            textureViewLayoutParams = resetParamsWH(true, widthVideo, heightVideo, textureViewLayoutParams);
                            // The tile holding the local preview fills its frame instead of being
                            // fitted.
                            if (column == myUserIndx) {
                                textureViewLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                                textureViewLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;

                            }
                            slotTextureView.setLayoutParams(textureViewLayoutParams);


                        }

                    }
                }
            }
        }

        // Page and orientation are only committed here, after the layout, and landscape also
        // switches the window to full screen.
        mCurrentPage = pageIdx;
        mLandscape = landscape;

        setFullScreen(mLandscape);
    }

    private void updateWindows() {
        // Assigns players to tiles for the current page. The local preview sits at myUserIndx on
        // pages 0 and 1 and has no tile beyond them; if its tile changes, it is detached first and
        // reattached at the end.
        int latestPreviewWinId = mCurrentPage > 1 ? -1 : myUserIndx;
        if (latestPreviewWinId != mPreviewWindowId) {
            updatePreviewWindow(-1);
        }
        // Number of joined users, or 0 before meeting info arrives.
        int onePageVideoCount = mCurrentGetMeetingInfoRsp == null || mCurrentGetMeetingInfoRsp.listUser == null ? 0 : mCurrentGetMeetingInfoRsp.listUser.size();
        CGetMeetingInfoRsp.UserInfo userInfo;
        PlayerSession player;
        if(mCurrentPage == 0)
        {
            // On page 0 every remote user is paused with startPlay(-1, -1), starting from index 1
            // when there is more than one user. The focused user is then played below.
            for (int i = onePageVideoCount > 1 ? 1 : 0; i < onePageVideoCount; i++) {
                userInfo = mCurrentGetMeetingInfoRsp.listUser.get(i);
                if(i != myUserIndx){
                    Logger.debug("AHT","update Windows eeeeee pause userName " + userInfo.strUserName + " ,i " + i);
                    player = mPlayerMap.get(getGlobalUserId(userInfo));
                    if (player != null) player.startPlay(-1, -1);
                }

            }
            // The focused user is index 0 when there is more than one user, else -1. A local
            // keynote speaker sitting at index 0 shows user 1 instead.
            mFocusedUserId = onePageVideoCount>1?0:-1;
            if (mMyUserId.equals(mKeynoteSpeaker)) {
                if (myUserIndx == 0 && onePageVideoCount>1 ) {
                    mFocusedUserId = 1;
                }
            }

            if (mFocusedUserId >= 0) {
                userInfo = mCurrentGetMeetingInfoRsp.listUser.get(mFocusedUserId);
                player = mPlayerMap.get(getGlobalUserId(userInfo));
                // If the focused user is the desktop sharer with the desktop stream on, the
                // desktop player takes the full-size tile and that user's camera player is paused.
                // Otherwise the desktop player stops and the user's own player takes the tile with
                // stream argument 0.
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.equals(userInfo.strUserID)) {
                    if (player != null) {
                        player.startPlay(-1, -1);
                    }
                    if (desktopPlayer != null) {
                        desktopPlayer.startPlay(mFocusedUserId, 0);
                    }
                    Logger.debug("AHT", "update windows hhhhh desktopPlayer userName: " + userInfo.strUserName + " ,mFocusedUserId: " + mFocusedUserId);
                } else {
                    if (desktopPlayer != null) {
                        desktopPlayer.stopPlay();
                    }
                    if (player != null) {
                        player.startPlay(mFocusedUserId, 0);
                    }
                    Logger.debug("AHT", "update windows hhhhh focusPlayer userName: " + userInfo.strUserName + " ,mFocusedUserId: " + mFocusedUserId);
                }
            }


        }else{
            // Grid page p covers users (p - 1) * 4 up to p * 4 - 1; remote users outside that
            // range are paused.
            int start = (mCurrentPage - 1) * mVideoMaxCount;
            int end = mCurrentPage * mVideoMaxCount;
            for (int i = 0; i < onePageVideoCount; i++) {
                if(i != myUserIndx){
                    userInfo = mCurrentGetMeetingInfoRsp.listUser.get(i);
                    player = mPlayerMap.get(getGlobalUserId(userInfo));
                    if (i >= start && i < end) {
                    } else if (player != null) {
                        player.startPlay(-1, -1);
                    }
                }

            }
            if(mCurrentPage == 1)
            {
                // On page 1 the desktop stream takes tile 0; on later pages it is paused.
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    desktopPlayer.startPlay(0,-1);
                }
            }else
            {
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    desktopPlayer.startPlay(-1,-1);
                }
            }

            for (int i = 0; i < onePageVideoCount; i++) {
                if(i != myUserIndx) {
                    userInfo = mCurrentGetMeetingInfoRsp.listUser.get(i);
                    player = mPlayerMap.get(getGlobalUserId(userInfo));
                    if (player == null) continue;
                    // With a desktop stream, page 1 puts user 0 in tile 2 and each other user i in
                    // tile i + 1. Later pages shift every user by one, so on page 2 user 3 becomes
                    // 4 and plays in tile 0. Without the stream, user i plays in tile i - start.
                    // Grid tiles use stream argument 2.
                    if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                        if (mCurrentPage == 1) {
                            if (i >= start && i < end) {
                                //从1开始
                                if (i == 0) {
                                    player.startPlay(i - start + 2, 2);
                                } else {
                                    player.startPlay(i - start + 1, 2);
                                }
                            }
                        } else {
                            ///从0开始
                            int shiftedIndex = i + 1;
                            if (shiftedIndex >= start && shiftedIndex < end) {
                                player.startPlay(shiftedIndex - start , 2);
                            }
                        }
                    } else {
                        //从0开始
                        if (i >= start && i < end) {
                            Log.d("FXT", "播放i=" + i + " visibleHead=" + start);
                            Log.d("FXT", "播放i - visibleHead=" + (i - start));
                            player.startPlay(i - start , 2);
                        }
                    }
                }
            }
        }

        // The preview is reattached to its new tile and the new tile is recorded.
        if (latestPreviewWinId != mPreviewWindowId) {
            updatePreviewWindow(latestPreviewWinId);
            mPreviewWindowId = latestPreviewWinId;
        }

        updatePreviewOverlay(mHideBars);
        // 接收到停止共享之后需要复位pip
        if (mCurrentGetMeetingInfoRsp != null && mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.isEmpty() && mLastFactor != 1.0f) {
            // Pan and zoom on the full-size tile are reset once nobody is sharing.
            resetDesktopSharerWindow();
        }
        if (latestPreviewWinId != mPreviewWindowId) {
            Logger.debug("AHT", "updateWindows resetPreviewWindows previewWinId " + latestPreviewWinId);
            updatePreviewWindow(latestPreviewWinId);
            mPreviewWindowId = latestPreviewWinId;
        }

        updatePreviewOverlay(mHideBars);
        if (mCurrentGetMeetingInfoRsp != null && mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.isEmpty() && mLastFactor != 1.0f) {
            resetDesktopSharerWindow();
        }
        // Re-applies the capture orientation with left and right landscape swapped, as
        // onConfigurationChanged does.
        switch (AppUtils.getDeviceOrientation()) {
            case SCREEN_ORIENTATION_LANDSCAPELEFT: {
                // 屏幕左横屏，采集右横屏
                Log.d("AHT", "屏幕左横屏，采集右横屏");
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPERIGHT);
                break;
            }
            case SCREEN_ORIENTATION_LANDSCAPERIGHT: {
                // 屏幕右横屏，采集左横屏
                Log.d("AHT", "屏幕右横屏，采集左横屏");
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT);
                break;
            }
            case SCREEN_ORIENTATION_PORTRAIT: {
                // 屏幕竖屏
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            case SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN: {
                // 屏幕反竖屏
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN);
                break;
            }
            default:
                break;
        }
    }

    private void resetDesktopSharerWindow() {
        // Clears the focused tile's transform and all pan and zoom fields; the pivot goes to 0,
        // not to the screen centre that onCreate sets.
        Logger.debug("AHT", "MeetLiveActivity updateFrontPageLayout() reset focusedLayout by matrix ");
        TextureView view = getPlayerTextureView(mFocusedUserId);
        Matrix matrix = view.getMatrix();
        matrix.reset();
        view.setTransform(matrix);
        view.postInvalidate();
        mLastFactor = 1.0f; //记录上次放大缩小的倍数
        mLastTransX = 0.0f;//记录上次平移x的数值
        mLastTransY = 0.0f;//记录上次平移y的数值
        mLastSlideX = 0.0f;
        mLastSlideY = 0.0f;
        mLastPivotX = 0.0f;
        mLastPivotY = 0.0f;
    }
    /**
     * 按焦点用户视频流的宽高比重新计算窗口宽高
     *
     * @param isShareDesktopLayout
     * @param originalWidth
     * @param originalHeigth
     * @param params
     */
    private ViewGroup.LayoutParams resetParamsWH(boolean isShareDesktopLayout, int originalWidth, int originalHeigth, ViewGroup.LayoutParams params
                                                 ) {
        // Returns params unchanged unless the local user is not first, the focused user is index 0
        // and has a player, and, for the full-size tile, the desktop stream is off. Otherwise it
        // fits the stream aspect into the box, trimmed by 8 px. Example: box 1080 x 1920 and
        // stream 1280 x 720 give width 1072 and height 777600 / 1280 - 8 = 599. The same params
        // object is changed and returned.
        Logger.debug("AHT", "UpdateLayout ：reset W/H start 000 " + " , oWidth " + originalWidth + " ,oHeight " + originalHeigth + " ,mFocusedUserId " + mFocusedUserId);
        ViewGroup.LayoutParams rlstParams = params;

        if (myUserIndx == 0) {
            return rlstParams;
        }

        // Stops here if there is no meeting info or the focused index is past the list.
        if ((mCurrentGetMeetingInfoRsp == null || mCurrentGetMeetingInfoRsp.listUser.size() <= mFocusedUserId)) {
            return rlstParams;
        }
        if (mFocusedUserId != 0) {
            return rlstParams;
        }
        CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(mFocusedUserId);
        if (userInfo == null) {
            return rlstParams;
        }
        if (!isShareDesktopLayout && mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2) {
            return rlstParams;
        }

        PlayerSession player = mPlayerMap.get(getGlobalUserId(userInfo));
        if (player == null) {
            return rlstParams;
        }

        int sourceWid = player.mStreamWidth;
        int sourceHgt = player.mStreamHeight;
        Logger.debug("AHT", "UpdateLayout ：reset W/H start 111 sourceWid " + sourceWid + " ,sourceHgt " + sourceHgt);

        int widthByHeight, heightByWidth;
        widthByHeight = sourceWid * originalHeigth;
        heightByWidth = originalWidth * sourceHgt;
        if (widthByHeight > heightByWidth) {
            Logger.debug("AHT", "UpdateLayout ：reset W/H start 222 ");
            rlstParams.width = originalWidth - 8;
            rlstParams.height = (int) (1f * heightByWidth / sourceWid - 8);
        } else {
            Logger.debug("AHT", "UpdateLayout ：reset W/H start 444 ");
            rlstParams.width = (int) (1f * widthByHeight / sourceHgt - 8);
            rlstParams.height = originalHeigth - 8;
        }
        Logger.debug("AHT", "UpdateLayout ：reset W/H start 666 ");
        // A size within 24 px of the box snaps to the box minus 8, so near-full frames keep an
        // even border.
        if ( (originalHeigth - 24) <= rlstParams.height) {
            rlstParams.height = (originalHeigth - 8);
        }
        if ( (originalWidth - 24)<= rlstParams.width) {
            rlstParams.width = (originalWidth - 8);

        }

        Logger.debug("AHT", "UpdateLayout ：reset W/H success , rlstParams.width " + rlstParams.width + " ,rlstParams.height " + rlstParams.height);

        return rlstParams;
    }
    private void showAnimation(int from) {
        // Flips only between two grid pages: a 1 s Y rotation from 180 to 0 degrees. The camera
        // distance is raised to density * 16000 to flatten the perspective during the turn.
        // Overlays are hidden during the flip and restored when it ends.
        if (mCurrentPage > 0 && from > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator rotationDown = ObjectAnimator.ofFloat(mVideoContainer, "rotationY", 180f, 0f).setDuration(1000);
            animatorSet.playTogether(rotationDown);

            hideBeforeAnimation();

            float scale = getResources().getDisplayMetrics().density * 16000;
            mVideoContainer.setCameraDistance(scale);
            mVideoContainer.clearAnimation();
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showAfterAnimation();
                }
            });

        }
    }

    private void hideBeforeAnimation() {
        // Saves each overlay's visibility before hiding it, so showAfterAnimation can restore
        // exactly what was shown.
        mShowAnimation = true;
        for (int i = 0; i < mVideoMaxCount; i++) {
            mOverlayVisible[i] = mVideoLayouts[i].findViewById(R.id.layout_overlay).getVisibility() == View.VISIBLE;
            mVideoLayouts[i].findViewById(R.id.layout_overlay).setVisibility(View.GONE);
        }
    }

    private void showAfterAnimation() {
        // Restores the saved overlays, including any changes updateVideoOverlay recorded during
        // the flip.
        for (int i = 0; i < mVideoMaxCount; i++) {
            mVideoLayouts[i].findViewById(R.id.layout_overlay).setVisibility(mOverlayVisible[i] ? View.VISIBLE : View.GONE);
        }
        mShowAnimation = false;
    }

    private void updateVideoOverlay(int winId, String userName, int avStatus, boolean alwaysShow, int keynoteFlag) {
        // In avStatus the value 1 means audio on and 2 means video on. Bit 0x100, or a missing
        // video bit, selects the video-closed text, and a negative status the load-failure text.
        // The overlay shows when there is no video, on grid pages, or with alwaysShow. For
        // example, 3 on page 0 without alwaysShow hides it, while 1 shows the video-closed text
        // with the audio-on icon.
        if (winId >= 0) {
            boolean hasNoVideo =
                    ((avStatus & 2) == 0) ||
                            mCurrentPage > 0 || alwaysShow;
            mOverlayVisible[winId] = hasNoVideo;
            // During the flip only the intended state is stored; showAfterAnimation applies it
            // afterwards.
            if (mShowAnimation) {
                mOverlayVisible[winId] = hasNoVideo;
            } else {
                mVideoLayouts[winId].findViewById(R.id.layout_overlay).setVisibility(hasNoVideo ? View.VISIBLE : View.GONE);
            }
            View view = (TextView) mVideoLayouts[winId].findViewById(R.id.tv_no_video);
            // The no-video text shows unless the status is positive and has the video bit set.
            view.setVisibility(avStatus > 0 && (avStatus & 2) != 0 ? View.GONE : View.VISIBLE);
            if (avStatus < 0) {
                ((TextView)view).setText("加载失败");
            } else if ((avStatus & 0x100) != 0) {
                ((TextView)view).setText("视频已关闭");
            } else if ((avStatus & 2) == 0) {
                ((TextView)view).setText("视频已关闭");
            }
            Logger.debug("AHT", "updateVideoOverlay 9999 videoId "+winId + " ,username "+userName+" ,avState "+avStatus + "  , tv_no_video " +view.getVisibility());
            view = (TextView) mVideoLayouts[winId].findViewById(R.id.tv_user_name);
            if (view != null) {
                view.setVisibility(alwaysShow || mCurrentPage > 0 ? View.VISIBLE : View.GONE);
                ((TextView)view).setText(userName);
                boolean noAudio = (avStatus & 1) != 0 ? false : true;
                if (noAudio) {
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_audio, 0, 0, 0);
                } else {
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio_vad_actv0, 0, 0, 0);
                }
            }
        }
    }

    private void updateAudioVad(int winId, boolean noHeader, int avState, int nVadStatus) {
        // On page 0 with several users, tile 1 is the corner preview, so its overlay is hidden and
        // no name is drawn. Otherwise the name shows the no-audio icon when bit 1 is clear, and
        // the active icon when nVadStatus is 1.
        if (winId >= 0) {
            if (winId == 1 && mCurrentPage == 0 && mUserCount > 1) {
                mVideoLayouts[winId].findViewById(R.id.layout_overlay).setVisibility(View.GONE);
                return;
            }
            View view = (TextView) mVideoLayouts[winId].findViewById(R.id.tv_user_name);
            if (view != null) {
                view.setVisibility(noHeader || mCurrentPage > 0 ? View.VISIBLE : View.GONE);
                boolean noAudio = (avState & 1) == 0;
                if (noAudio) {
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_audio, 0, 0, 0);
                } else {
                    if (nVadStatus == 1) {
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio_vad_actv3, 0, 0, 0);
                    } else {
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio_vad_actv0, 0, 0, 0);
                    }
                }
            }
        }
    }

    private void updatePreviewOverlay(boolean noHeader) {
        // 提供可操作的按钮状态
        int avState;
        // Same bit layout as updateVideoOverlay: 2 for video and 1 for audio, each cleared when
        // the device is forced off or turned off by the user.
        avState = (isForceCameraClose || isCloseVideo) ? 0 : 2;
        avState |= (isForceMute || isCloseVoice) ? 0 : 1;

        Logger.debug("AHT", "MeetLiveActivity updatePreviewOverlay() mCurrentPage:"+mCurrentPage);
        // The local overlay is drawn only on pages 0 and 1, where the preview tile exists.
        if (mCurrentPage <= 1) {
            int keynoteFlag = getKeynoteFlag(myUserIndx);
            updateVideoOverlay(
                    getmPreviewWindowId(),
                    Repository.INSTANCE.getUserName(),
                    avState,
                    noHeader, keynoteFlag);
        }

        if (mCurrentPage == 0) {
            // On page 0 the focused player, or the desktop player while the desktop stream is on,
            // is asked to redo its layout.
            if (mFocusedUserId >= 0 && mFocusedUserId < mUserCount && mCurrentGetMeetingInfoRsp != null) {
                CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(mFocusedUserId);
                if (userInfo != null) {
                    if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2) {//处于共享桌面,直接选中desktopPlayer
                        if(desktopPlayer != null){
                            desktopPlayer.requestLayoutUpdate();
                        }
                    }else { //取出真实的player
                        PlayerSession player = mPlayerMap.get(getGlobalUserId(userInfo));
                        if(player != null){
                            player.requestLayoutUpdate();
                        }
                    }
                }
            }
            // With other users present, the local preview tile is hidden while the camera is off.
            if (getmPreviewWindowId() >= 0 && mUserCount > 1) {
                mVideoLayouts[getmPreviewWindowId()].setVisibility((isCloseVideo || isForceCameraClose) ? View.GONE : View.VISIBLE);
            }
        }

        ((TextView)mTopBar.findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.tv_title)).setText(String.valueOf(nMeetID)+"(" + String.valueOf(mUserCount) + "人)");
    }

    private void stopAll() {
        // Stops every remote player and empties the map, then stops and drops the desktop player.
        // Local capture is not touched here.
        if (mPlayerMap != null && mPlayerMap.size() > 0) {
            for (Map.Entry<String, PlayerSession> entry : mPlayerMap.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().stopPlay();
                }
            }
            mPlayerMap.clear();
        }

        if (desktopPlayer != null) {
            desktopPlayer.stopPlay();
            desktopPlayer = null;
        }
    }
    private int getStatusBarHeight() {
        // Status bar height read from the platform's "status_bar_height" dimension resource.
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height资源的ID
        return resources.getDimensionPixelSize(resourceId);
    }

    private void setZoomMode(int idx) {
        // Changes the zoomed tile (-1 for none) and forces a relayout of the current page; the
        // same value does nothing.
        if (mZoomVideoIdx != idx) {
            mZoomVideoIdx = idx;
            updateLayout(mLandscape, mCurrentPage, true);
        }
    }
    private void setFullScreen(boolean fullScreen) {
        // Landscape hides the system bars (immersive sticky on API 19 and up) and sets the
        // full-screen flag; portrait shows the bars and clears the flag.
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        if (fullScreen) {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                decorView.setSystemUiVisibility(View.GONE);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                decorView.setSystemUiVisibility(View.VISIBLE);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private boolean isScreenLandscape() {
        // Reads the requested orientation, not the actual one; only the two landscape constants
        // give true.
        boolean isLandspace;
        switch (getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                isLandspace = true;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                isLandspace = false;
                break;
            default:
                isLandspace = false;
                break;
        }
        return isLandspace;
    }

    public boolean isLandscape() {
        // Reads the current configuration, and any value other than landscape counts as portrait.
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    @Override
    public void onSdpMessage(SdpMessageBase pMsg, final int seq) {
        // Handles the five notify types registered in onCreate. The first two are only acted on
        // when their meeting id and domain code match this meeting.
        switch (pMsg.GetMessageType()) {
            case 54411:
                CNotifyPeerUserMeetingInfo pRsp = (CNotifyPeerUserMeetingInfo) pMsg;
                if (pRsp.nMeetingID == nMeetID && pRsp.strMeetingDomainCode.equals(strMeetDomainCode)) {
                    // nIsAgree selects the handler: 0 refused, 1 agreed, 2 no response, 3 offline.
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
                // Only a session id of -1 updates the VAD icon on the local preview tile, with
                // flags built from the force and user flags as in updatePreviewOverlay.
                if (notify.m_nSessionId == -1) {

                    int avFlags = 0;
                    if (!isForceCameraClose && !isCloseVideo) {
                        avFlags += 2;
                    }
                    if (!isForceMute && !isCloseVoice) {
                        avFlags += 1;
                    }
                    if (mCurrentPage <= 1) {
                        updateAudioVad(getmPreviewWindowId(),mHideBars, avFlags, notify.m_nVadActivity);
                    }
                }
                break;
            case 55272:
                final CNotifyMeetingMsg msg = (CNotifyMeetingMsg) pMsg;
                // Message type 1 carries speaking permission: nParam 0 allows speaking and any
                // other value forbids it.
                if (msg.nMsgType == 1) {
                    boolean auth;
                    if (msg.nParam == 0) {
                        auth = true;
                    } else {
                        auth = false;
                    }
                    if (auth) {
                        // Allowed: if not forced and the mic is open, it stays open. If not forced
                        // but closed, a hand-closed mic gets a prompt and otherwise reopens. If
                        // forced and closed, it reopens, clearing isMicManual or toasting that
                        // speaking is allowed. The checks run in order on the flags as each one
                        // leaves them.
                        if (!isForceMute && !isCloseVoice) {   //未被禁言，未关闭麦克风
                            enableMic(auth, true);
                            isCloseVoice = !auth;
                        }
                        if (!isForceMute && isCloseVoice) { //未被禁言,关闭麦克风
                            if(isMicManual){//主动取消静音状态
                                showTurnOnMicWarning(auth);
                            }else {
                                enableMic(auth, true);
                                isCloseVoice = !auth;
                            }
                        }
                        if (isForceMute && isCloseVoice) {  //被禁言，关闭麦克风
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
                        // Forbidden: the mic closes at once and a toast says so.
                        enableMic(auth, true);
                        isCloseVoice = !auth;

                        showToast("您已被禁止发言");
                    }
                    if(mCurrentPage == 0){
                        updateFrontPageLayout(mLandscape);
                    }else {
                        updatePreviewOverlay(mHideBars);
                    }
                }
                break;
            case 55250:
                CNotifyTurnOnOffCamera cameraNotify = (CNotifyTurnOnOffCamera) pMsg;
                // Camera authority: any nonzero value allows the camera.
                boolean auth = cameraNotify.nCameraAuth != 0;

                // While sharing, only the server-side camera state and isCloseVideo change; no
                // prompt and no relayout.
                if(isSharingScreen()){
                    if(isCloseVideo == auth){
                        notifyCameraState(auth);
                        isCloseVideo = !auth;
                    }
                    return;
                }
                Logger.debug("AHT", "法官强制关闭/打开摄像头-- "+auth + " ,当前摄像头状态-- "+HYClient.getHYCapture().isCaptureVideoOn());
                // Opening needs the user's consent through a dialog; closing is applied at once
                // with a toast.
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


    @Override
    public void onMeetInvite(final CNotifyInviteUserJoinMeeting data, final long millis) {
        // Handles an invite to another meeting while in this one. Null data quits the current
        // meeting, and only status 1 is handled. During a quit the invite goes to
        // InviteAlarmActivity, an open dialog refuses it, and otherwise the shared dialog asks,
        // closing itself after 30 s.
        if (data == null) {
            Logger.err("AHT", "MeetLiveActivity onMeetInvite() data = null !!!!");
            quitMeeting(false);
            return;
        }
        if (!(data.nMeetingStatus == 1)) {
            return;
        }


        // While quitting, the invite is handed to InviteAlarmActivity with every field it reads,
        // and this screen takes it no further.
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
            return;
        }
        if (isShowingDialog()) {
            HYClient.getModule(ApiMeet.class).joinMeeting(
                    SdkParamsCenter.Meet.JoinMeet()
                            .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                            .setMeetID(data.nMeetingID)
                            .setMeetDomainCode(data.strMeetingDomainCode),
                    null);
            return;
        }
        currentMeetingInvite = data;
        inviteDialog = getSafeDialog();
        inviteDialog.setTitleText("邀请")
                .setMessageText(data.strInviteUserName + "邀请你参加" + data.strMeetingName + "，是否接受？")
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both choices call AppMessages' del with the invite's millis before
                        // answering the server.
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

                        // Accepting quits this meeting without stopping capture and switches
                        // meetings only after the quit succeeds.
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
        // Dismissal clears both pending invites, so later status events no longer match.
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                currentMeetingInvite = null;
                currentTalkInvite = null;
            }
        });
        inviteDialog.show();
        // Dismisses the shared dialog after 30 s, whatever it is showing by then.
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
        // Kicked from the login session: while sharing, only the floating service stops; otherwise
        // showKickOutWarning shows the login dialog. In both cases the meeting is quit with
        // capture stopped, the players are stopped and PlayCourtService is told to close.
        showToast("你已被踢出登录");
        //正在录屏
        if(isSharingScreen()){
            enableFloatingService(false);
        }else {
            showKickOutWarning();
        }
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
                // After reconnecting, user states 2, 3 or 4 trigger a fresh login with the stored
                // address, user code and name. A failed login, like a disconnect, leads to
                // exitToLogin.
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
    public void onTalkInvite(final CNotifyUserJoinTalkback data, final long millis) {
        // Same flow as onMeetInvite for talkback invites. An open dialog refuses the invite
        // automatically, and there is no 30 s timeout here.
        if (data == null) return;
        if (isShowingDialog()) {
            HYClient.getModule(ApiTalk.class).joinTalking(
                    SdkParamsCenter.Talk.JoinTalk()
                            .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                            .setTalkId(data.nTalkbackID)
                            .setTalkDomainCode(data.strTalkbackDomainCode),
                    null);
            return;
        }
        currentTalkInvite = data;
        ChooseDialog talkInviteDialog = getSafeDialog();
        talkInviteDialog.setTitleText("邀请")
                .setMessageText(data.strFromUserName + "邀请您对讲，要切换到对讲嘛？")
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppMessages.get().del(millis);
                        HYClient.getModule(ApiTalk.class).joinTalking(
                                SdkParamsCenter.Talk.JoinTalk()
                                        .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                                        .setTalkId(data.nTalkbackID)
                                        .setTalkDomainCode(data.strTalkbackDomainCode),
                                null);
                    }
                })
                .setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppMessages.get().del(millis);
                        // Accepting quits the meeting with capture stopped; onSuccess does nothing
                        // further.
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
        talkInviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                currentMeetingInvite = null;
                currentTalkInvite = null;
            }
        });
        talkInviteDialog.show();
        if (isSharingScreen()) showToast(data.strFromUserName + "邀请您对讲");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CNotifyMeetingStatusInfo event) {
        // Closes the invite prompt when the invited meeting ends; "status" holds the meeting id.
        if (currentMeetingInvite == null) return;
        int status = event.nMeetingID;
        if (status == currentMeetingInvite.nMeetingID
                && event.isMeetFinished()) {
            if (isShowingDialog()) hideDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishMeet meet) {
        // A finish event from elsewhere in the app quits this meeting as a plain member.
        Logger.err("AHT", "MeetLiveActivity onEvent() FinishMeet event  庭审结束消息 !!!!");
        quitMeeting(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CNotifyTalkbackStatusInfo event) {
        if (currentTalkInvite == null) return;
        int status = event.nTalkbackID;
        if (status == currentTalkInvite.nTalkbackID
                && event.isTalkingStopped()) {
            if (isShowingDialog()) hideDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RaiseMessage message) {
        // Code 1 removes one raised hand; any other code clears the whole list.
        if(message.code == 1){
            deleteRaiseUser(message.userId);
        }else {
            clearRaiseUsers();
        }
    }

    private void updateMessage(ChatMessageBase message) {
        // Shows "name: content" on tv_msg with the name span coloured and hides it after 5 s. Each
        // call posts its own hide.
        mCurrentMessage = message;
            if (mCurrentMessage != null) {
                mMessageNotify.setVisibility(View.VISIBLE);
                String name = message.fromUserName + ": ";
                String content = name + message.content;
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor("#00FFEA"));
                ForegroundColorSpan contentSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                builder.setSpan(nameSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(contentSpan, name.length(), content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mMessageNotify.setText(builder);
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
    public void onEvent(ChatGroupMsgBean groupMsgBean) {
        Logger.debug("AHT","MeetLiveActivity 接受群聊消息");
        updateMessage(groupMsgBean);

    }

    private void changeCurrentMeeting(CNotifyInviteUserJoinMeeting data){
        // Switches to the accepted meeting: takes its ids and media mode, resets camera, mic and
        // user count, stops all players, starts a trial code lookup, resets the layout to one user
        // and joins.
        Logger.debug("AHT", "MeetLiveActivity changeCurrentMeet");
        isMeetStarter = data.isSelfMeetCreator();
        strMeetDomainCode = data.strMeetingDomainCode;
        nMeetID = data.nMeetingID;
        mMediaMode = data.getRequiredMediaMode();
        isCloseVideo = false;
        isCloseVoice = false;
        mUserCount = 1;
        if (mTopBar != null) {
            TextView title = mTopBar.findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.tv_title);
            title.setText(String.valueOf(nMeetID));
        }
        stopAll();
        getTrialCode();
        mPlayerMap.clear();
        updateUserLayouts(mUserCount, true);
        joinMeeting();
    }

    public void joinMeeting() {
        // Joins with multi-play. With the camera off the join is audio-only and passes no preview
        // tile. onSuccess turns the camera on per isCloseVideo; onAfterSuccess builds the user
        // list and layout.
        Logger.debug("AHT", "MeetLiveActivity isCloseVideo:" + isCloseVideo);
        updateBottomIndicators();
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
                        enableCamera(!isCloseVideo, true);
                    }

                    @Override
                    public void onAfterSuccess(CGetMeetingInfoRsp rsp) {
                        Logger.err("AHT", "MeetLiveActivity onAfterSuccess... " + rsp.listUser.size());
                        isMeetStarter = rsp.strMainUserID.equals(String.valueOf(Repository.INSTANCE.getUserCode()));
                        // Tile count is the joined users plus one for a desktop stream.
                        // updatePage(page + 1) then moves from the front page to grid page 1; for
                        // example, 3 users give 2 pages and land on the first grid page.
                        int nSharerNum = 0;

                        if (rsp.nDesktopSharerMainStreamNum == 2) {
                            nSharerNum = 1;
                            nSharerNum += updateMeetingInfo(rsp, null);
                        } else {
                            nSharerNum = updateMeetingInfo(rsp, null);
                        }

                        updateUserLayouts(nSharerNum, false);
                        updatePage(mCurrentPage + 1, false);
                        updateWindows();

                        // Reports the actual mic and camera state to the server once meeting info
                        // exists.
                        notifyMicState(HYClient.getHYCapture().isCaptureAudioOn());
                        notifyCameraState(HYClient.getHYCapture().isCaptureVideoOn());
                    }

                    @Override
                    public void onError(SdkCallback.ErrorInfo error) {
                        Logger.err("AHT", "MeetLiveActivity onError...>>> " + error.toString());
                        HYClient.getHYCapture().stopCapture(null);
                        if (isFinishing()) return;
                        // The checks are independent, so one error can trigger several reactions.
                        // For example, code RET_MBE_SERVICE_SESSION_NOT_EXIST_ERROR with message
                        // 54409 shows the "does not exist" dialog and then, at the last check,
                        // also toasts and finishes.
                        if ((error.getCode() == -501) || error.getRespMessageId() == -1) {
                            showReLoginWarning("登录失效，请重新登录");
                        }
                        if ((error.getCode() == RET_MBE_SERVICE_MEETING_LOCKED_BY_HOST) && error.getRespMessageId() == 54409) {
                            showReJoinMeetingWarning("抱歉，已被锁定，请联系主持人");
                            return;
                        }
                        if ((error.getCode() == RET_MBE_SERVICE_SESSION_NOT_EXIST_ERROR) && error.getRespMessageId() == 54409) {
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
                        if ((error.getCode() == RET_MBE_SERVICE_MEETING_USER_NOT_EXIST_ERROR) ||
                                (error.getRespMessageId() == 55270)) {
                            showExitWarning("您不在" + currentType + "中，或已经掉线");
                        }
                        if ((error.getCode() == RET_MBE_SERVICE_SESSION_NOT_EXIST_ERROR) ||
                                (error.getRespMessageId() == 54409)) {
                            showToast(currentType + "不存在，或已结束");
                            stopAll();
                            finish();
                        }
                    }


                    @Override
                    public void onMeetRefresh(CNotifyResetUserMedia rsp) {

                    }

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

                        // A finished meeting stops any share, finishes and posts
                        // MeetingFinishBean. Otherwise the user list is rebuilt from the notify
                        // and the layout is refreshed.
                        if (rsp.isMeetFinished()) {
                            Logger.err("AHT", "MeetLiveActivity Meet Has Finished...");
                            showToast("已结束");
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

                            // A desktop stream counts as one extra tile, as in onAfterSuccess.
                            int nSharerNum = rsp.nDesktopSharerMainStreamNum == 2 ? updateMeetingInfo(null, rsp) + 1 : updateMeetingInfo(null, rsp);

                            // On the front page, a change of the local user's index forces a
                            // relayout, because the preview and corner tiles depend on it.
                            if (mCurrentPage == 0 && oldUserIndx != myUserIndx) {
                                forceUpdate = true;
                            }
                            //强制刷新窗口
                            Logger.debug("AHT", "onMeetStatusChanged forceUpdate :" + forceUpdate);
                            updateUserLayouts(nSharerNum, forceUpdate);

                            // Advances one page when only one tile is counted but the notify lists
                            // more than one user.
                            if (mUserCount == 1 && rsp.lstMeetingUser.size() > 1) {
                                updatePage(mCurrentPage + 1, false);
                            }
                            updateWindows();
                        }
                    }

                    @Override
                    public void onKickedFromMeet(CNotifyKickUserMeeting meeting) {
                        Logger.err("AHT", "MeetLiveActivity onKickedFromMeet...");
                        // Removed from the meeting: marks quitting, posts MeetingFinishBean, stops
                        // any share, quits with capture stopped, stops players, closes
                        // PlayCourtService and finishes after 500 ms.
                        if (isFinishing()) return;
                        isQuiting = true;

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

    private void exitToLogin() {
        // Same teardown as onKickedFromMeet, but after 500 ms it opens LoginActivity as a new
        // cleared task before finishing. It does nothing if the activity is already finishing.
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
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    private void handup() {
        // Sends a raise-hand request for this meeting and toasts the result.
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


    private int getmPreviewWindowId() {
        // The preview tile is always the local user's index.
        return myUserIndx;
    }

    private int getCornerVideoId() {
        // The corner is tile 2 only when both a sharer and a keynote speaker exist and the local
        // user sits at index 2; otherwise it is tile 1.
        if (mDesktopSharer.isEmpty() || mKeynoteSpeaker.isEmpty()) {
            return 1;
        }

        if (myUserIndx == 2) return 2;

        return 1;
    }

    private TextureView getPreviewWindow(int nId) {
        // Returns null for an out-of-range id or any page past 1, which also detaches the preview.
        if (nId < 0 || nId >= mVideoLayouts.length || mCurrentPage > 1) {
            Logger.debug("AHT", "getPreviewWindow() null winId" + nId);
            return null;
        }
        Logger.debug("AHT", "getPreviewWindow() winId " + nId);
        return mVideoLayouts[nId].findViewById(R.id.texture);
    }

    private void updateBottomIndicators() {
        // Sets the video and mic buttons from the combined force and user flags; joinMeeting calls
        // it before joining.
        TextView btnVideo = mBtmBar.findViewById(R.id.btn_video);
        if (isForceCameraClose || isCloseVideo) {
            btnVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_disabled, 0, 0);
            btnVideo.setTextColor(getResources().getColor(R.color.red));
            btnVideo.setText(R.string.open_video);
        } else {
            btnVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_enabled, 0, 0);
            btnVideo.setTextColor(getResources().getColor(R.color.white));
            btnVideo.setText(R.string.close_video);
        }

        TextView btnMic = mBtmBar.findViewById(R.id.btn_mic);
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

    private void updatePreviewWindow(int nViewId) {
        // Moves the preview only while capturing with video on; an id of -1 or a page past 1
        // passes null.
        if (!HYClient.getHYCapture().isCapturing()) return;
        if (HYClient.getHYCapture().isCaptureVideoOn())
            HYClient.getHYCapture().setPreviewWindow(getPreviewWindow(nViewId));
    }

    private void enableCamera(boolean enable, boolean fireEvent) {
        // Does nothing while sharing the screen. It acts only when the state changes: turning on
        // attaches the preview first, then the button is updated, and fireEvent reports the new
        // state to the server.
        if (isSharingScreen()) return;

        if (HYClient.getHYCapture().isCaptureVideoOn() != enable) {
            if (enable)
                HYClient.getHYCapture().setPreviewWindow(getPreviewWindow(mPreviewWindowId));
            HYClient.getHYCapture().setCaptureVideoOn(enable);
            TextView btnVideo = mBtmBar.findViewById(R.id.btn_video);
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

    private void enableMic(boolean enable, boolean isNotify) {
        // Acts only when the capture state differs; updates the button and, if isNotify, reports
        // the new state to the server.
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
        // Keeps the list free of duplicates.
        if (mRaiseUsers.contains(userId)) return;
        mRaiseUsers.add(userId);
    }

    protected void deleteRaiseUser(String userId) {
        if (!mRaiseUsers.contains(userId)) return;
        mRaiseUsers.remove(userId);
    }

    protected void clearRaiseUsers() {
        mRaiseUsers.clear();
    }

    // Status values: 1 = on, 0 = off, 2 = unchanged
    protected void notifyMicState(boolean on) {
        // Sent only once meeting info exists; the camera field is 2, so only the mic changes.
        // Errors are ignored.
        if (mCurrentGetMeetingInfoRsp != null) {
            ParamsUpdateMicStatus params = SdkParamsCenter.Meet.UpdateMicStatus()
                    .setStrMeetingDomainCode(mCurrentGetMeetingInfoRsp.strDomainCode)
                    .setnMeetingID(mCurrentGetMeetingInfoRsp.nMeetingID)
                    .setnMicStatus(on ? 1 : 0)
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

    protected void notifyCameraState(boolean on) {
        // Mirror of notifyMicState: only the camera field changes, and the mic field is 2.
        if (mCurrentGetMeetingInfoRsp != null) {
            ParamsUpdateMicStatus params = SdkParamsCenter.Meet.UpdateMicStatus()
                    .setStrMeetingDomainCode(mCurrentGetMeetingInfoRsp.strDomainCode)
                    .setnMeetingID(mCurrentGetMeetingInfoRsp.nMeetingID)
                    .setnCameraStatus(on ? 1 : 0)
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

    protected void notifyAudioState(boolean on) {
        // Sends 2 for both fields whatever "on" is, so neither state changes.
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
        // The "action" extra is "show" or "hide", but hiding stops the service rather than sending
        // it the intent.
        Intent intent = new Intent(this, FloatingService.class);
        intent.putExtra("action", enable ? "show" : "hide");
        if (enable) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }


    private boolean isRotationLocked() {
        // ACCELEROMETER_ROTATION 0 counts as locked; a read failure counts as unlocked.
        try {
            int mode = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            return mode == 0;
        } catch (Exception e) {
            return false;
        }
    }

    protected void enableScreenOrientationDetect(boolean enable) {
        // Rounds the sensor angle to the nearest quarter turn, reversed: 80 gives (125 / 90) * 90
        // = 90, then 360 - 90 = 270, reverse landscape. 350 gives 360 % 360 = 0, portrait, and 170
        // gives 180, reverse portrait. The listener is created once and then only enabled or
        // disabled.
        if (enable && mScreenOrientationEventListener == null)
            mScreenOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    int iNewOrientation = (360 - ((orientation + 45) / 90 * 90)) % 360;
                    if (mLastScreenOrientation != iNewOrientation) {
                        mLastScreenOrientation = iNewOrientation;
                        mLastRotationTick = System.currentTimeMillis();
                        // Apply the orientation only once it has been stable for a while
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Debounce: each change posts a check 550 ms later, and only an
                                // orientation unchanged for more than 500 ms is applied.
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
        // true ends the meeting with the Finish quit type, false leaves with Quit; capture is
        // stopped either way. Every callback stops players and finishes.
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
        // Players are stopped and the activity finishes right after the request, without waiting
        // for a callback.
        stopAll();
        finish();
    }


    private void onRefuseMeetActivity(CNotifyPeerUserMeetingInfo info) {
        // Peer responses are toasted only to the host.
        if (isMeetStarter) {
            showToast(info.strToUserName + " 拒绝加入");
        }
    }

    private void onUserOfflineActivity(CNotifyPeerUserMeetingInfo info) {
        if (isMeetStarter) {
        }
    }

    private void onNoResponseActivity(CNotifyPeerUserMeetingInfo info) {
        if (isMeetStarter) {
            showToast(info.strToUserName + " 不响应");
        }
    }

    private void onAgreeMeetActivity(CNotifyPeerUserMeetingInfo info) {
        // No toast when the agreeing user is the local SDK user; otherwise a toast names the user.
        if (info.strUserID.equals(HYClient.getSdkOptions().User().getUserId())
                && info.strToUserDomainCode.equals(HYClient.getSdkOptions().User().getDomainCode())) {

        } else {
            showToast(info.strToUserName + " 同意加入");
        }
    }

    private void onUserRaiseOfMeetActivity(CNotifyMeetingRaiseInfo info) {
        // Shows the request and adds the user to the raise-hand list handed to MeetControlDialog.
        showToast(info.strUserName + "请求打开麦克风");
        addRaiseUser(info.strUserID);
    }

    protected void showToast(String msg) {
        SmartToast.show(msg);
    }

    private String getGlobalUserId(CGetMeetingInfoRsp.UserInfo info) {
        // Builds "userId@domain", the key of mPlayerMap; null info gives an empty string.
        Logger.debug("AHT", "getGlobalUserId   info:" + info);
        if (info != null) {
            return info.strUserID + "@" + info.strUserDomainCode;
        } else {
            return "";
        }
    }

    private void sendDesktopSharerReq(boolean isOpen, boolean isShowDialog) {
        // Opening needs meeting info and registers the local user's token at myUserIndx as sharer;
        // closing sends empty sharer fields. The main stream count is 1 in both cases.
        ParamsSetMeetingDesktopSharer params = new ParamsSetMeetingDesktopSharer();
        params.setStrMeetingDomainCode(strMeetDomainCode);
        params.setnMeetingID(nMeetID);
        if (isOpen) {

            if (mCurrentGetMeetingInfoRsp == null) {
                showToast("申请共享桌面失败,请稍后再试.");
                return;
            }
            params.strDesktopSharerDomainCode = Repository.INSTANCE.getDomainCode();
            params.strDesktopSharerTokenID = mCurrentGetMeetingInfoRsp.listUser.get(myUserIndx).strUserTokenID;
            params.nDesktopSharerMainStreamNum = 1;
        } else {
            params.strDesktopSharerDomainCode = "";
            params.strDesktopSharerTokenID = "";
            params.nDesktopSharerMainStreamNum = 1;
        }
        HYClient.getModule(ApiMeet.class).setMeetingDesktopSharer(params, new SdkCallback<CSetMeetingDesktopSharerRsp>() {
            @Override
            public void onSuccess(CSetMeetingDesktopSharerRsp obj) {
                // Only after the server accepts and a projection exists: video on, capture
                // switched to the projection, floating service shown, activity hidden with hide().
                if (isOpen) {
                    if (mProjection != null) {
                        if (!HYClient.getHYCapture().isCaptureVideoOn()) {
                            HYClient.getHYCapture().setCaptureVideoOn(true);
                        }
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

    private int updateMeetingInfo(CGetMeetingInfoRsp resp, CNotifyMeetingStatusInfo notifyBack) {
        // Rebuilds the joined user list from a full response or a status notify and returns the
        // count. It sets the sharer and keynote, splits joined from left users, sorts them and
        // places the local user at myUserIndx. It then applies mute and camera authority, starts
        // players for new users and stops those that left.
        int userCount = 0;
        Logger.debug("AHT","updateMeetingInfo start ");
        if (resp != null) {
            Logger.debug("AHT","updateMeetingInfo resp is not null");
            userCount = resp.listUser.size();
            //是否是共享人
            if(!resp.strDesktopSharerUserID.isEmpty()) {
                // Sharer and keynote are taken directly from the full response.
                mDesktopSharer = resp.strDesktopSharerUserID + "@" + resp.strDesktopSharerDomainCode;
            }else{
                mDesktopSharer = "";
            }
            //是否是主讲人
            if(!resp.strKeynoteSpeakerUserID.isEmpty()) {
                mKeynoteSpeaker = resp.strKeynoteSpeakerUserID + "@" + resp.strKeynoteSpeakerDomainCode;
            }else{
                mKeynoteSpeaker = "";
            }

            String strMeetingInfo=resp.strMeetingInfo;
            setPlayerAudioOn(strMeetingInfo);
            Logger.debug("AHT", "updateMeetingInfo() strMettingInfo : " + strMeetingInfo);
        }else if(notifyBack != null){
            Logger.debug("AHT","updateMeetingInfo notify is not null");
            // A notify copies its meeting-level fields into the cached response, creating an empty
            // one if none exists yet.
            if (mCurrentGetMeetingInfoRsp == null) {
                mCurrentGetMeetingInfoRsp = new CGetMeetingInfoRsp();
            }
            mCurrentGetMeetingInfoRsp.strKeynoteSpeakerTokenID = notifyBack.strKeynoteSpeakerTokenID;
            mCurrentGetMeetingInfoRsp.strKeynoteSpeakerDomainCode = notifyBack.strKeynoteSpeakerDomainCode;
            mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID = notifyBack.strKeynoteSpeakerUserID;
            mCurrentGetMeetingInfoRsp.strDesktopSharerTokenID = notifyBack.strDesktopSharerTokenID;
            mCurrentGetMeetingInfoRsp.strDesktopSharerDomainCode = notifyBack.strDesktopSharerDomainCode;
            mCurrentGetMeetingInfoRsp.strDesktopSharerUserID = notifyBack.strDesktopSharerUserID;
            mCurrentGetMeetingInfoRsp.nMuteStatus = notifyBack.nMeetingMuteStatus;
            mCurrentGetMeetingInfoRsp.nStatus = notifyBack.nMeetingStatus;

            mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum = notifyBack.nDesktopSharerMainStreamNum;
            mCurrentGetMeetingInfoRsp.nLockStatus = notifyBack.nLockStatus;

            userCount = notifyBack.lstMeetingUser.size();

            //是否有主讲
            if(!mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID.isEmpty()) {
                mKeynoteSpeaker = mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID + "@" + mCurrentGetMeetingInfoRsp.strKeynoteSpeakerDomainCode;
            }else{
                mKeynoteSpeaker = "";
            }
            //是否有共享
            if(!mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.isEmpty()) {
                mDesktopSharer = mCurrentGetMeetingInfoRsp.strDesktopSharerUserID + "@" + mCurrentGetMeetingInfoRsp.strDesktopSharerDomainCode;
                // While someone shares, the sharer also counts as keynote speaker.
                mKeynoteSpeaker = mCurrentGetMeetingInfoRsp.strDesktopSharerUserID + "@" + mCurrentGetMeetingInfoRsp.strDesktopSharerDomainCode;
            }else{
                mDesktopSharer = "";
            }

            String strMeetingInfo=notifyBack.strMeetingInfo;
            setPlayerAudioOn(strMeetingInfo);
            Logger.debug("AHT", "updateMeetingInfo() strMettingInfo : " + strMeetingInfo);
        }


        ArrayList<CGetMeetingInfoRsp.UserInfo> joinedUsers = new ArrayList<>(userCount);//入会信息
        ArrayList<CGetMeetingInfoRsp.UserInfo> leftUsers = new ArrayList<>(userCount);//离开信息
        for (int i = 0; i < userCount; i++) {
            CGetMeetingInfoRsp.UserInfo user;
            if (notifyBack != null) {
                user = new CGetMeetingInfoRsp.UserInfo();
                user.strUserID = notifyBack.lstMeetingUser.get(i).strUserID;
                user.strUserDomainCode = notifyBack.lstMeetingUser.get(i).strUserDomainCode;
                user.strUserName = notifyBack.lstMeetingUser.get(i).strUserName;
                user.strUserTokenID = notifyBack.lstMeetingUser.get(i).strUserTokenID;
                user.nDevType = notifyBack.lstMeetingUser.get(i).nDevType;
                user.nMicStatus = notifyBack.lstMeetingUser.get(i).nMicStatus;
                user.nJoinStatus = notifyBack.lstMeetingUser.get(i).nPartType;
                user.nUserRole = notifyBack.lstMeetingUser.get(i).nUserRole;
                user.nMuteStatus = notifyBack.lstMeetingUser.get(i).nMuteStatus;
                user.nCameraAuth = notifyBack.lstMeetingUser.get(i).nCameraAuth;
                user.nCameraStatus = notifyBack.lstMeetingUser.get(i).nCameraStatus;
                user.nSequence = notifyBack.lstMeetingUser.get(i).nSequence;
            } else {
                user = resp.listUser.get(i);
            }
            // A join status of 1 (nPartType in notifies) marks a user who left; everyone else
            // counts as joined.
            if (user.nJoinStatus == 1) {
                leftUsers.add(user);
            } else {
                joinedUsers.add(user);
            }
        }

        Logger.debug("AHT","updateMeetingInfo 7777  mDesktopSharer "+mDesktopSharer+" , mKeynoteSpeaker "+mKeynoteSpeaker);

        Collections.sort(joinedUsers, new Comparator<CGetMeetingInfoRsp.UserInfo>() {

            @Override

            public int compare(CGetMeetingInfoRsp.UserInfo o1, CGetMeetingInfoRsp.UserInfo o2) {
                // Order: the local user first, then the sharer, then the keynote speaker, then
                // ascending nSequence.
                if ((mMyUserId.compareTo(getGlobalUserId(o1))) == 0) {
                    return -1;
                }
                if ((mMyUserId.compareTo(getGlobalUserId(o2))) == 0) {
                    return 1;
                }
                if (!mDesktopSharer.isEmpty() && (mDesktopSharer.compareTo(getGlobalUserId(o1))) == 0) {
                    return -1;
                }
                if (!mDesktopSharer.isEmpty() && (mDesktopSharer.compareTo(getGlobalUserId(o2))) == 0) {
                    return 1;
                }
                if (!mKeynoteSpeaker.isEmpty() && (mKeynoteSpeaker.compareTo(getGlobalUserId(o1))) == 0) {
                    return -1;
                }
                if (!mKeynoteSpeaker.isEmpty() && (mKeynoteSpeaker.compareTo(getGlobalUserId(o2))) == 0) {
                    return 1;
                }
                if (o1.nSequence >= o2.nSequence)
                {
                    return 1;
                }
                return -1;
            }
        });
        // Local index: +1 for a sharer who is someone else, +1 for a keynote speaker who is
        // neither the local user nor the sharer, and 1 when neither exists and more than one user
        // joined. For example, sharer A and keynote B give [A, B, me, ...].
        myUserIndx = 0;
        if (!mDesktopSharer.isEmpty() && !mDesktopSharer.equals(mMyUserId)) {
            myUserIndx++;
        }
        if (!mKeynoteSpeaker.isEmpty()) {
            Log.d("AHT","mKeynoteSpeaker:"+mKeynoteSpeaker+" mDesktopSharer:"+mDesktopSharer
                    +" mMyUserId:"+mMyUserId);
            if (!mKeynoteSpeaker.equals(mMyUserId) && !mDesktopSharer.equals(mMyUserId) && !mKeynoteSpeaker.equals(mDesktopSharer)) {
                myUserIndx++;
            }
        }
        if (mDesktopSharer.isEmpty() && mKeynoteSpeaker.isEmpty() && joinedUsers.size() > 1) {
            myUserIndx++;
        }
        // The sort put the local user at 0, so the entry is moved to myUserIndx.
        if (myUserIndx != 0 && joinedUsers.size() > 0) {  //将自己从0位置移到myUserIndx位置
            CGetMeetingInfoRsp.UserInfo myInfo = joinedUsers.remove(0);
            joinedUsers.add(myUserIndx, myInfo);
        }

        //开始退会的处理
        for (int i = 0; i < leftUsers.size(); i++) {
            // Players of users who left are stopped and removed from the map.
            String userId = getGlobalUserId(leftUsers.get(i));
            PlayerSession player = mPlayerMap.get(userId); //停止会议流的接受
            if (player != null) {
                Logger.err("AHT", "updateMeetingInfo player stopPlay");
                player.stopPlay();
                mPlayerMap.remove(userId);
            }
        }
        if (resp != null) {
            // A full response becomes the cache; its own list is cleared and replaced below with
            // the sorted joined list.
            resp.listUser.clear();
            resp.listUser = null;
            mCurrentGetMeetingInfoRsp = resp;
        }
        mCurrentGetMeetingInfoRsp.listUser = joinedUsers;   //更新用户数据
        if (joinedUsers.size() > 0) {
            // A non-host gets a toast whenever the host mute state changes; the host is never
            // force-muted.
            if (!isMeetStarter) {
                boolean mute = joinedUsers.get(myUserIndx).nMuteStatus == 1;
                if (isForceMute != mute) {
                    showToast("您已被主持人" + (mute ? "禁言" : "允许发言"));
                }
            }
            isForceMute = joinedUsers.get(myUserIndx).nMuteStatus == 1 && !isMeetStarter;
            Logger.debug("AHT","强制禁言状态："+isForceMute+" 人员信息中禁言状态："+joinedUsers.get(myUserIndx).nMicStatus);

            enableMic(!isForceMute && !isCloseVoice, true);
        }
        if (joinedUsers.size() > 0) {
            // nCameraAuth 0 forces the camera off and turns capture video off.
            isForceCameraClose = joinedUsers.get(myUserIndx).nCameraAuth == 0;
            enableCamera(!isForceCameraClose && !isCloseVideo, true);
        }

        int firstNewIndex = -1;
        // Walks the list from the end. New users get a PlayerSession with their index, and
        // existing players get their new index. firstNewIndex ends as the smallest new index, for
        // the join toast.
        for (int i = (joinedUsers.size() - 1); i >= 0; i--) {
            if (i != myUserIndx) //自己的不做处理
            {
                String userId = getGlobalUserId(joinedUsers.get(i));
                PlayerSession player = mPlayerMap.get(userId);
                if (player == null) {
                    if (firstNewIndex < 0 || i < firstNewIndex) {
                        firstNewIndex = i;
                    }
                    //启动会议流的接受
                    CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mdi = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID, strMeetDomainCode);
                    player = new PlayerSession(i, this, mdi  );
                    mPlayerMap.put(userId, player);
                    Logger.debug("AHT", "startPlay:<" + i + ">, @" + userId);

                } else {
                    player.setUserIndex(i);
                    Logger.debug("AHT", "updatePlay:<" + i + ">, @" + userId);
                }
            }
        }
        // The desktop player uses dynamic url type 2 and starts paused; it is stopped once the
        // desktop stream ends.
        if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2) {//共享流
            if (desktopPlayer == null) {
                CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mdi = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID, strMeetDomainCode);
                desktopPlayer = new PlayerSession(0, this, mdi );
                desktopPlayer.setDynamicUrlType(2);
                desktopPlayer.queryMediaInfo(1);
                desktopPlayer.startPlay(-1, -1);
            } else {
                desktopPlayer.setUserIndex(0);
            }
        } else {
            if (desktopPlayer != null) desktopPlayer.stopPlay();
        }

        // The join toast names the first one or two users from firstNewIndex on; the count covers
        // every user from there to the end of the list.
        if (firstNewIndex>=0 && firstNewIndex < joinedUsers.size()) {
            int left = joinedUsers.size() - firstNewIndex;
            if (left > 2) {
                if (getGlobalUserId(joinedUsers.get(firstNewIndex + 1)).compareTo(mMyUserId) != 0)
                    showToast(joinedUsers.get(firstNewIndex).strUserName + "," + joinedUsers.get(firstNewIndex + 1).strUserName + "等" + left + "人加入");
                else showToast(joinedUsers.get(firstNewIndex).strUserName + "," + joinedUsers.get(firstNewIndex + 1).strUserName + "等" + left + "人加入");
            } else if (left == 2) {
                if (getGlobalUserId(joinedUsers.get(firstNewIndex + 1)).compareTo(mMyUserId) != 0)
                    showToast(joinedUsers.get(firstNewIndex).strUserName + "和" + joinedUsers.get(firstNewIndex + 1).strUserName + "加入");
                else showToast(joinedUsers.get(firstNewIndex).strUserName + "加入");
            } else {
                showToast(joinedUsers.get(firstNewIndex).strUserName + "加入");
            }
        }

        // The leave toast names the first one or two leavers, with the total when there are more
        // than two.
        if (leftUsers.size() > 0) {
            if (leftUsers.size() > 2)
                showToast(leftUsers.get(0).strUserName + "," + leftUsers.get(1).strUserName + "等" + leftUsers.size() + "人退出");
            else if (leftUsers.size() == 2)
                showToast(leftUsers.get(0).strUserName + "和" + leftUsers.get(1).strUserName + "退出");
            else
                showToast(leftUsers.get(0).strUserName + "退出");
            leftUsers.clear();
        }

        // Joined users only; callers add one for a desktop stream.
        return mCurrentGetMeetingInfoRsp.listUser.size();
    }
    protected boolean isShowingDialog(){
        // True only when the shared dialog exists and is showing.
        return mChooseDialog != null && mChooseDialog.isShowing();
    }
    protected void hideDialog(){

        // Dismisses the shared dialog, whatever prompt it shows.
        if(mChooseDialog != null) mChooseDialog.dismiss();
    }

    protected ChooseDialog getSafeDialog(){
        // Lazily creates the one dialog all prompts share.
        if(mChooseDialog == null){
            mChooseDialog = new ChooseDialog(this);
        }
        return  mChooseDialog;
    }
    protected void enableStat(boolean enable) {
        // Only a change takes effect: it starts or stops the polling timer and queries once right
        // away with mode 1 or 0.
        if (mEnablePlayerStat != enable) {
            mEnablePlayerStat = enable;
            startStopStatTimer(mEnablePlayerStat);
            queryMediaInfo(mEnablePlayerStat ? 1 : 0);
        }
    }
    protected void updatePanelInfo(int index, SdpMsgGetMediaInfoRsp resp){

        // Stats show only on tiles in use and only with data, formatted as "width x height, fps,
        // kbps".
        TextView tv = mVideoLayouts[index].findViewById(R.id.tv_media_info);
        int vis = (mLayoutsVisible[index] && resp != null) ? View.VISIBLE : View.GONE;
        if (tv.getVisibility() != vis) {
            tv.setVisibility(vis);
        }
        if (resp != null) {
            String info = String.format("%dx%d, %dfps, %dkbps", resp.m_nVideoWidth, resp.m_nVideoHeight,
                    resp.m_nFrameRate, resp.m_nBitRate);
            tv.setText(info);
        }
    }

    protected void queryMediaInfo(int mode) {
        // On page 0 only a focused index above 0 is queried, through the desktop player while the
        // desktop stream is on. On grid pages each user in the page window is queried, shifted
        // back by one with a desktop stream.
        if (mCurrentPage == 0) {
            if (mFocusedUserId > 0) {
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    desktopPlayer.queryMediaInfo(mode);
                } else {
                    PlayerSession player = mPlayerMap.get(getGlobalUserId(mCurrentGetMeetingInfoRsp.listUser.get(mFocusedUserId)));
                    if (player != null) {
                        player.queryMediaInfo(mode);
                    }
                }
            }
        } else {
            int firstIndex = (mCurrentPage - 1) * mVideoMaxCount;
            int lastIndex = mCurrentPage * mVideoMaxCount;
            for (int i = 0; i < mUserCount; i++) {
                if (i >= firstIndex && i < lastIndex) {
                    CGetMeetingInfoRsp.UserInfo info = null;
                    if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                        if (mCurrentPage == 0) {
                            info = mCurrentGetMeetingInfoRsp.listUser.get(i);
                        } else {
                            if (i > 0) {
                                info = mCurrentGetMeetingInfoRsp.listUser.get(i - 1);
                            }
                        }
                    } else {
                        if (i < mCurrentGetMeetingInfoRsp.listUser.size())
                            info = mCurrentGetMeetingInfoRsp.listUser.get(i);
                    }
                    if (info != null) {
                        PlayerSession player = mPlayerMap.get(getGlobalUserId(info));
                        if (player != null) {
                            player.queryMediaInfo(mode);
                        }
                    }
                }
            }
        }
    }
    private void startStopStatTimer(boolean start) {
        // Starting posts the runnable once; stopping removes any pending run.
        if (start) {
            mHandler.postDelayed(mRunnableQMI, MEDIA_STAT_UPDATE_TIME);
        } else {
            mHandler.removeCallbacks(mRunnableQMI);
        }
    }
    // 0: 普通成员, 1: 主持人, 2: 主讲人
    private int getKeynoteFlag(int index) {

        // 0 without meeting info or users. If one user is both host and keynote speaker, the
        // keynote value 2 wins because it is checked last.
        if (mCurrentGetMeetingInfoRsp == null) {
            return 0;
        }
        if (mCurrentGetMeetingInfoRsp.listUser.size() == 0) {
            return 0;
        }
        CGetMeetingInfoRsp.UserInfo user = mCurrentGetMeetingInfoRsp.listUser.get(index);
        if(user == null){
            return 0;
        }
        int ret = 0;
        if(user.strUserID.equals(mCurrentGetMeetingInfoRsp.strMainUserID)) ret = 1;
        if(user.strUserID.equals(mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID)) ret = 2;
        return ret;
    }
    @Override
    public CGetMeetingInfoRsp.UserInfo getUserInfo(int index) {
        // Null for a missing response or an index outside the joined list.
        if(mCurrentGetMeetingInfoRsp != null && index >= 0
                && index < mCurrentGetMeetingInfoRsp.listUser.size()){
            return mCurrentGetMeetingInfoRsp.listUser.get(index);
        }else{
            return null;
        }
    }

    @Override
    public TextureView getPlayerTextureView(int index) {
        // Null for an index outside the tiles.
        if(index >= 0 && index < mVideoLayouts.length){
            return mVideoLayouts[index].findViewById(R.id.texture);
        }else{
            return null;
        }
    }

    @Override
    public void updatePlayerState(int userIndex, int videoId, int state) {
        // videoId indexes mVideoLayouts and userIndex indexes the meeting's user list. Out-of-range values are
        // dropped so a stale callback cannot index past either.
        if (videoId < 0 || videoId >= mVideoLayouts.length)
            return;
        if (userIndex < 0 || userIndex >= mCurrentGetMeetingInfoRsp.listUser.size())
            return;
        CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(userIndex);
        if (userInfo == null)
            return;
        // The overlay is always shown while the bars are hidden or on a grid page.
        int nFlag = getKeynoteFlag(userIndex);
        updateVideoOverlay(videoId, userInfo.strUserName, state,mHideBars || mCurrentPage > 0,nFlag);
    }

    @Override
    public void updateMediaInfo(int userIndex, int videoId, SdpMsgGetMediaInfoRsp mediaInfo) {
        // Stats for out-of-range tiles are dropped. While the desktop stream is on, the reported
        // size is kept as the desktop video size.
        if (videoId < 0 || videoId >= mVideoLayouts.length)
            return;
        updatePanelInfo(videoId,mediaInfo);

        if(mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum==2){
            if(mediaInfo!=null){
                nDesktopVedioWidth = mediaInfo.m_nVideoWidth;
                  nDesktopVedioHeight = mediaInfo.m_nVideoHeight;
            }
        }
    }

    @Override
    public boolean isAudioMute() {
        return mAudioMute;
    }

    @Override
    public boolean isVideoLandscape() {
        // Grid tiles are always treated as landscape; page 0 follows the screen.
        if (mCurrentPage == 0) {
            return mLandscape;
        } else {
            return true;
        }
    }

    @Override
    public void updateAudioAvd(int userIndex, int videoId, int state, int vadActivity) {
        if (videoId < 0 || videoId >= mVideoLayouts.length)
            return;

        // The user lookup only validates userIndex. The VAD overlay depends on mHideBars alone, not on the
        // current page.
        if (userIndex < 0 || userIndex >= mCurrentGetMeetingInfoRsp.listUser.size())
            return;

        CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(userIndex);
        if (userInfo == null)
            return;

        updateAudioVad(videoId, mHideBars, state, vadActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RestoreActivity event) {

    }

    /**
     * Vibration (150 ms) and the tone each follow their own repository switch. They fire even when
     * no chat dialog exists to show the message; while the dialog is not showing, tv_msg shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendMeetChatRequest.Context context){
        if(Repository.INSTANCE.getIsOpenMsgShake()){
            vibrator.vibrate(150);
        }
        if(Repository.INSTANCE.getIsOpenMsgVoice()){
            playVoice(this);
        }
        if(meetChatDialog!=null){
            meetChatDialog.receiveMsg(context);
        }
        if (meetChatDialog == null || !meetChatDialog.isShowing()) {
            // A "select" type builds a private-message bean and any other type a group bean.
            // Content type 1 shows the text; any other shows the file name.
            ChatMessageBase message = "select".equals(context.getType()) ? new ChatSingleMsgBean() : new ChatGroupMsgBean();
            message.fromUserName = context.getSrcname();
            message.content = context.getContentType() == 1 ? context.getContent() : context.getFileName();
            updateMessage(message);
        }
    }


    //提示音
    public void playVoice(Context context) {
        // Each call releases the last tone's player, then creates a new one and stores it in
        // mediaPlayer. Errors, including a null from create, are caught so a failed tone cannot
        // break message handling.
        try {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(context, R.raw.tone);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTrialCode() {
        // Needs a meeting id and domain code. It takes the trial code of the last result, stores
        // it in Repository and then loads the people list. Failures are silent.
        if (nMeetID == 0 || TextUtils.isEmpty(strMeetDomainCode)) {
            return;
        }
        GetTrialCodeRequest getTrialCodeRequest = new GetTrialCodeRequest(nMeetID + "", strMeetDomainCode);
        Logger.debug("AHT", "查询庭审码参数nMeetID：" + nMeetID + " strMeetDomainCode:" + strMeetDomainCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(getTrialCodeRequest));
        ServiceCreator.INSTANCE.create(TrialService.class).getTrialCodeByMeetingId(requestBody)
                .enqueue(new RetrofitCallback<GetTrialCodeResponse>() {
                    @Override
                    public void onSuccess(Call<GetTrialCodeResponse> call, Response<GetTrialCodeResponse> response) {
                        GetTrialCodeResponse body = response.body();
                        Logger.debug("AHT", "查询庭审码结果：" + body);
                        if (body != null && body.getCode() == 0 && body.getResult().size() > 0) {
                            mTrialCode = body.getResult().get(body.getResult().size() - 1).getTrialCode();
                            Logger.debug("AHT", "庭审数据：" + body.getResult().get(body.getResult().size() - 1).toString());
                            if (!TextUtils.isEmpty(mTrialCode)) {
                                Repository.INSTANCE.setTrialCode(mTrialCode);
                            }
                            getTrialPeople();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTrialCodeResponse> call, Throwable t) {

                    }
                });
    }

    private void getTrialPeople() {
        // The list is cleared before the body is checked, so a failed response leaves it empty.
        // The local user's entry stores their seat; everyone else goes into the list handed to
        // MeetChatDialog.
        TrialPeopleRequest request = new TrialPeopleRequest(mTrialCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(request));
        ServiceCreator.INSTANCE.create(TrialService.class).getTrialPeople(requestBody)
                .enqueue(new Callback<TrialPeopleResponse>() {
                    @Override
                    public void onResponse(Call<TrialPeopleResponse> call, Response<TrialPeopleResponse> response) {
                        trialPeopleBeanList.clear();
                        TrialPeopleResponse body = response.body();
                        if (body != null && body.getCode() == 0) {
                            for (TrialPeopleResponse.Result op : body.getResult()) {
                                if(op.getUserCode().equals(Repository.INSTANCE.getUserCode())){
                                    Repository.INSTANCE.saveUserSeat(op.getSsdwMc());
                                }else {
                                    trialPeopleBeanList.add(new TrialPeopleBean(op.getUserCode(), op.getName(), true));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TrialPeopleResponse> call, Throwable t) {
                        Log.d("FXT", "error" + t.toString());
                    }
                });
    }


    private void getTrialAllPeople() {
        // Parses the run info of the first record into allPeopleBean; an empty result leaves it
        // unchanged.
        TrialPeopleRequest request = new TrialPeopleRequest(mTrialCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(request));
        ServiceCreator.INSTANCE.create(TrialService.class).getTrialRecord(requestBody)
                .enqueue(new Callback<TrialRecordResponse>() {
                    @Override
                    public void onResponse(Call<TrialRecordResponse> call, Response<TrialRecordResponse> response) {
                        TrialRecordResponse body = response.body();
                        if (body == null || body.getResult().isEmpty()) {
                            return;
                        }
                        allPeopleBean = new Gson().fromJson(body.getResult().get(0).getTrialRuninfo(), TrialAllPeopleBean.class);
                    }

                    @Override
                    public void onFailure(Call<TrialRecordResponse> call, Throwable t) {
                        Log.d("FXT", "error" + t.toString());
                    }
                });
    }



    /**
     * Handles a listen-status message from another user. A listen status of 1 forces this user's
     * audio mute and locks the mute button out of self control. Any other value lifts the lock and
     * turns the audio back on.
     * Either way, a reply goes back to the sender alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SieMessageBean messageBean) {
        Gson gson = new Gson();
        ArrayList<SendUserBean> sendUserBeans = new ArrayList<>();
        SieMessageBean.TelephoneReceiveBean telephoneReceiveBean = gson.fromJson(messageBean.getContent(), SieMessageBean.TelephoneReceiveBean.class);
        sendUserBeans.add(new SendUserBean(messageBean.getFromUserId(), messageBean.getFromUserDomain(), messageBean.getFromUserName()));
        if (telephoneReceiveBean.getListenStatus() == 1) {
            showToast("已被禁听");
            canToggleVoiceBySelf = false;
            if (!mAudioMute) {
                mAudioMute = !mAudioMute;
                HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                ((ImageButton) mTopBar.findViewById(R.id.btn_mute)).setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
            }
        } else {
            //解除禁听
            showToast("解除禁听");
            canToggleVoiceBySelf = true;
            mAudioMute = false;
            HYClient.getHYPlayer().setAudioOn(!mAudioMute);
            ((ImageButton) mTopBar.findViewById(R.id.btn_mute)).setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
        }
        // The reply echoes the received listen status, typed LISTEN_STATUS_TYPE_REP, with the
        // local user code and name, and goes only to the sender.
        telephoneReceiveBean = new SieMessageBean.TelephoneReceiveBean(telephoneReceiveBean.getListenStatus());
        String message = gson.toJson(new SieMessageResponse(gson.toJson(telephoneReceiveBean), Constants.LISTEN_STATUS_TYPE_REP,
                messageBean.getFromUserDomain(), Repository.INSTANCE.getUserCode(), Repository.INSTANCE.getUserName()));

        HYClient.getModule(ApiSocial.class).sendMessage(SdkParamsCenter.Social.SendMuliteMessage()
                        .setIsImportant(true)
                        .setMessage(message)
                        .setUser(sendUserBeans),
                new SdkCallback<CSendMsgToMuliteUserRsp>() {
                    @Override
                    public void onSuccess(CSendMsgToMuliteUserRsp cSendMsgToMuliteUserRsp) {
                        Log.d("FXT", "send voice success:" + cSendMsgToMuliteUserRsp);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Log.d("FXT", "send voice error");
                    }
                });

    }

    /**
     * 根据透传值设置是否被法庭禁听并Toast
     *
     * @param strMettingInfo
     */
    private void setPlayerAudioOn(String strMettingInfo) {
        // Parses the meeting info as an array of per-user entries. An entry for the local user
        // with listen status 1 blocks listening (once) and returns. Otherwise an existing block is
        // lifted and audio turned back on. Unparsable text changes nothing.
        Logger.debug("AHT", "setPlayerAudioOn() strMettingInfo: " + strMettingInfo);
        SieMessageBean.MeetReceiveBean[] bean;
        try {
            bean = new Gson().fromJson(strMettingInfo, SieMessageBean.MeetReceiveBean[].class);
        } catch (Exception e) {
            Logger.debug("AHT", "setPlayerAudioOn() exception: " + e.getMessage());
            return;
        }
        if (bean == null) return;
        for (SieMessageBean.MeetReceiveBean b : bean) {
            Logger.debug("AHT", "setPlayerAudioOn() bean : " + b.getUserId() + " ,myUserID " + Repository.INSTANCE.getUserCode());
            if (Repository.INSTANCE.getUserCode().equals(b.getUserId())
                    && b.getInformation().getListenStatus() == 1) {//被[禁听]
                if (canToggleVoiceBySelf) {//状态法庭控制才操作
                    canToggleVoiceBySelf = false;
                    showToast("已被禁听");
                    Logger.debug("AHT", "setPlayerAudioOn() 已被法官禁听 ");
                    if (!mAudioMute) {
                        mAudioMute = !mAudioMute;
                        HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                        ((ImageButton) mTopBar.findViewById(R.id.btn_mute)).setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
                    }
                }
                return;
            }
        }
        if (!canToggleVoiceBySelf) {
            //解除禁听
            canToggleVoiceBySelf = true;
            showToast("解除禁听");
            Logger.debug("AHT", "setPlayerAudioOn() 法官解除禁听 ");
            if (mAudioMute) {
                mAudioMute = !mAudioMute;
                HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                ((ImageButton) mTopBar.findViewById(R.id.btn_mute)).setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceBroadCastBean broadCastBean) {
        // Acts only for the current trial and only while resumed. "pauseTostart" sets the text
        // only if the dialog is not already showing; the pause and close types dismiss it.
        if (broadCastBean.getTrialCode().equals(mTrialCode)) {
            switch (broadCastBean.getOperateType()) {
                case "pauseTostart":
                    if (isResume) {
                        if (!voiceBroadcastTextDialog.isShowing()) {
                            voiceBroadcastTextDialog.setText(broadCastBean.getVoiceContent());
                        }
                        voiceBroadcastTextDialog.show();
                    }
                    //设置文字
                    break;
                case "pausePlay":
                    if (isResume && voiceBroadcastTextDialog.isShowing())
                        voiceBroadcastTextDialog.dismiss();
                    //隐藏文字
                    break;
                case "closePlay":
                    if (isResume && voiceBroadcastTextDialog.isShowing()) {
                        voiceBroadcastTextDialog.dismiss();
                    }
                    break;
                case "resterPlayResp":
                    if (isResume) {
                        voiceBroadcastTextDialog.setText(mVoiceBroadCaseBean.getVoiceContent());
                        voiceBroadcastTextDialog.show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onMeetInviteCancel(@org.jetbrains.annotations.Nullable CNotifyInviteUserCancelJoinMeeting meeting,
            long millis) {
        // Hides the shared dialog, whatever prompt it is showing.
        if (getSafeDialog() != null) {
            hideDialog();
        }
    }

    private void sendMeetingInvite() {

    }

    @Override
    public void onLocalFaceAlarm(SdpMsgFRAlarmNotify notify) {

    }

    @Override
    public void onServerFaceAlarm(CServerNotifyAlarmInfo info) {

    }}
