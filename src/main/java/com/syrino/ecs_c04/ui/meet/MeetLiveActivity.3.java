package com.syrino.ecs_c04.ui.meet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.model.TrialPeopleBean;
import com.syrino.ecs_c04.logic.model.meet.ChatMessageBase;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.ui.meet.view.RelativePopupWindow;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import java.util.ArrayList;
import java.util.List;

/**
 * Live meeting screen. It routes gestures, toolbar clicks and player callbacks, and lays out the
 * video panes. Page 0 holds one full-screen pane with a small corner pane on top of it.
 */
public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {

    public String strMeetDomainCode;
    boolean isCloseVoice;
    boolean isCloseVideo;
    boolean isForceMute = false;
    boolean isForceCameraClose = false;
    boolean isMicManual = false;
    boolean isMeetStarter;//是否是会议发起者，否是普通成员

    /**
     * Video zoom and pan only work while this is 0.
     */
    int mFocusedUserId = 0;//标记focus的是谁

    boolean mAudioMute = false;
    //播放器具体信息的显示状态

    boolean mEnablePlayerStat = false;

    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;

    public int nMeetID = 0;
    public String mTrialCode = "";

    private ChatMessageBase mCurrentMessage = null;
    private TextView mMessageNotify = null;

    private RelativePopupWindow mPopupMenu = null;
    private Handler mHandler = new Handler();
    private long mPopupTick = 0;

    private int mCurrentPage = 0;
    private int mTotalPages = 0;

    private boolean mLandscape = false;
    private boolean mHideBars = false;
    private boolean isMagnify;

    /**
     * -1 means no pane is zoomed. onGesture ignores every gesture while this is set.
     */
    private int mZoomVideoIdx = -1;
    /**
     * This is the committed zoom factor, kept in the range 1 to 4 by the pinch cases. Pan and page
     * swipe check it against 1.
     */
    private float mLastFactor = 1.0f;
    private float mLastTransX = 0.0f;
    private float mLastTransY = 0.0f;
    private float mLastSlideX = 0.0f;
    private float mLastSlideY = 0.0f;
    private float mLastPivotX = 0.0f;
    private float mLastPivotY = 0.0f;

    private boolean mCanDrawOverlay = false;

    private MediaProjectionManager mProjectionManager;
    private boolean mWaitResult = false;

    protected String mDesktopSharer = "";
    protected int myUserIndx = 0;


    private ArrayList<String> mRaiseUsers = new ArrayList<>();

    private int screenHeight;
    private int screenWidth;

    RelativeLayout mTopBar;
    LinearLayout mBtmBar;
    LinearLayout mPageIndicator;
    /**
     * Indexed in parallel with mVideoLayouts.
     */
    Boolean[] mLayoutsVisible;

    /**
     * Stretches pane 0 over the whole view and pins the corner pane bottom-right. The corner pane
     * is sized to the capture aspect, and the loop below syncs visibility of the panes before the
     * corner index.
     */
    private void updateFrontPageLayout(boolean portrait) {
        int focusedLayoutId = 0;
        int cornerLayoutId = getCornerVideoId();
        Logger.debug("AHT", "updateFrontPageLayout focusedLayoutId " + focusedLayoutId + " ,cornerLayoutId " + cornerLayoutId);
        // The focused pane takes the lower Z and the corner pane the higher one, so the corner
        // pane is drawn on top.
        float Z1 = Math.min(mVideoLayouts[focusedLayoutId].getZ(), mVideoLayouts[cornerLayoutId].getZ());
        float Z2 = Math.max(mVideoLayouts[focusedLayoutId].getZ(), mVideoLayouts[cornerLayoutId].getZ());
        Logger.debug("AHT", "updateFrontPageLayout Z1 " + Z1 + " ,Z2 " + Z2);
        // If the two Z values are equal, the order would be undefined, so the corner pane is
        // lifted one step above.
        if (Z1 == Z2) Z2 += 1;

        // Forced true, so the block below always runs for the main pane.
        mLayoutsVisible[focusedLayoutId] = true;//设置主窗口是否显示
        Logger.debug("AHT", "updateFrontPageLayout mLayoutsVisible[focusedLayoutId] " + mLayoutsVisible[focusedLayoutId] + "   focusedLayoutId:" + focusedLayoutId);
        if (mLayoutsVisible[focusedLayoutId]) { //主窗格可见  那么设置该窗格大小 为 全屏大小
            // A size of 0 with all four sides constrained to the parent (id 0) means the pane
            // fills the ConstraintLayout.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0,0);
            params.rightToRight = 0;
            params.leftToLeft = 0;
            params.topToTop = 0;
            params.bottomToBottom = 0;
            Logger.debug("AHT", "updateFrontPageLayout params.rightToRight " + params.rightToRight + " ,params.leftToLeft " + params.leftToLeft + " ,params.topToTop " + params.topToTop + " ,params.bottomToBottom " + params.bottomToBottom);
            mVideoLayouts[focusedLayoutId].setLayoutParams(params);
            mVideoLayouts[focusedLayoutId].setBackgroundResource(R.drawable.video_border_normal);
            mVideoLayouts[focusedLayoutId].setZ(Z1);
            if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenHeight = metrics.heightPixels;
                int screenWidth = metrics.widthPixels;
                Logger.debug("AHT", "updateFrontPageLayout screenHeight " + screenHeight + " ,screenWidth " + screenWidth);
                TextureView textureView = mVideoLayouts[focusedLayoutId].findViewById(R.id.texture);
                ViewGroup.LayoutParams layoutParams = resetParamsWH(false, screenWidth, screenHeight, textureView.getLayoutParams());//主课堂的宽高
                // When myUserIndx is 0, the texture fills the pane instead of using the size from
                // resetParamsWH.
                if (myUserIndx == 0) {
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;//窗格大小与父布局一样大
                    layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                textureView.setLayoutParams(layoutParams);
            }

        }
        if (mLayoutsVisible[cornerLayoutId]) {
            // This 16:9 default is used when there is no capture config. A capture height of 0
            // would divide by zero below.
            int videoWidth = 16;
            int videoHeight = 9;
            if (HYClient.getHYCapture().getCapturingConfig() != null) {
                videoWidth = HYClient.getHYCapture().getCapturingConfig().getWidth();
                videoHeight = HYClient.getHYCapture().getCapturingConfig().getHeight();
            }
            // Swaps width and height when the flag disagrees with whether the capture is wider
            // than tall.
            if (portrait != (videoWidth > videoHeight)) {
                // This swaps without a temporary. For example, 720x1280 becomes 2000, then 720,
                // then 1280, giving 1280x720.
                videoWidth = videoWidth + videoHeight;
                videoHeight = videoWidth - videoHeight;
                videoWidth = videoWidth - videoHeight;
            }
            //确定角落窗格的大小
            int cornerWidth = AppUtils.dip2Px(this, 100);
            // The longer side gets 100dp. For example, with cornerWidth 300 and 16:9, scaledWidth
            // is 533, which gives 300x168. With 9:16 the result is 168x300. The multiply comes
            // first so integer division truncates only once.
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

            // The pane sits 48dp up while the bars show and 32dp up when they are hidden. hideBars
            // re-runs this layout so the margin follows the change.
            params.bottomMargin = AppUtils.dip2Px(this, mHideBars ? 32 : 48);

            Logger.debug("AHT", "updateFrontPageLayout 222 params.rightToRight " + params.rightToRight + " ,params.leftToLeft " + params.leftToLeft + " ,params.topToTop " + params.topToTop + " ,params.bottomToBottom " + params.bottomToBottom);

            mVideoLayouts[cornerLayoutId].setLayoutParams(params);
            mVideoLayouts[cornerLayoutId].setBackgroundResource(R.drawable.video_border_inactive);
            mVideoLayouts[cornerLayoutId].setZ(Z2);




            if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware) {
                TextureView textureView = mVideoLayouts[cornerLayoutId].findViewById(R.id.texture);
                ViewGroup.LayoutParams layoutParams = resetParamsWH(true, cornerWidth, cornerHeight, textureView.getLayoutParams());
                if (cornerLayoutId == myUserIndx) {
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                textureView.setLayoutParams(layoutParams);
            }
        }
        // Only panes below cornerLayoutId are touched. Visibility is set only when it changes, to
        // avoid extra layout passes.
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



    /**
     * Does nothing if the state is unchanged. The page indicator only appears while the bars are
     * hidden and there is more than one page.
     */
    private void hideBars(boolean hide) {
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

            // Only the front-page layout depends on the bars, through the corner pane margin.
            if (mCurrentPage == 0) {
                updateFrontPageLayout(mLandscape);
            }
        }
    }
    FrameLayout[] mVideoLayouts;
    /**
     * Returns the first pane whose bounds, edges included, hold the point, or -1. Where panes
     * overlap, the lower index wins.
     */
    private int getTouchedView(float touchX, float touchY) {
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

        // The page is captured before any change, so showAnimation gets the page being left.
        int currentPage = mCurrentPage;

        switch (type) {
            case 0:
                if (mCurrentPage == 0 && (mFocusedUserId == 0 && mLastFactor > 1.0f)) {
                  //大屏的图像才可以动   必须同时满足的  图像扩大了 以及按老师的画面
                    // pan limits of the zoomed frame
                    float maxTransX = (mLastFactor * 1080.0f - 1080.0f) / 2.0f;
                    // At factor 2 the X limit is ±540 and this gives -352.5. Both limits assume a
                    // fixed 1080x1920 frame showing 16:9 video, not the measured screen.
                    float maxTransY = (mLastFactor * 9.0f / 16.0f * 1080.0f - 1920.0f) / 2.0f;
                    float transX = mLastTransX + (x - mLastSlideX);
                    float transY = mLastTransY + (y - mLastSlideY);
                    if (transX > maxTransX) {
                        transX = maxTransX;
                    }
                    if (transX < -maxTransX) {
                        transX = -maxTransX;
                    }
                    // Both branches clamp transY to ±|maxTransY|. The split only handles the sign,
                    // which turns positive above a factor of about 3.16 (at 4 it is 255).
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
                    // x and y are taken as running offsets: only the change since the last call is
                    // added. The scale is applied about the pivot first, then the translation.
                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix matrix = new Matrix();
                    matrix.preTranslate(transX, transY);
                    matrix.preScale(mLastFactor, mLastFactor, mLastPivotX, mLastPivotY);
                    textureView.setTransform(matrix);
                    textureView.postInvalidate();
                    mLastSlideX = x;
                    mLastSlideY = y;
                    mLastTransX = transX;
                    mLastTransY = transY;
                }
                break;

            case 3:// next page
                // While the front video is zoomed, a swipe pans it instead of changing page.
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

            case 4:// previous page
                // This only goes back while past page 1, so a swipe here never returns to page 0.
                if (mCurrentPage > 1) {
                    hideBars(true);
                    updatePage(mCurrentPage - 1, false);
                    updateWindows();
                    showAnimation(currentPage);
                }
                break;

            // Pinch zoom in is only handled while a desktop is being shared, on page 0 with focus
            // 0.
            case 9:
                if (mDesktopSharer.isEmpty()) break;
                if (mCurrentPage == 0 && mFocusedUserId == 0) {
                    factor *= mLastFactor;

                    // The factor is relative to the committed one. For example, 2.5 x 1.8 = 4.5,
                    // which is capped to 4.
                    if (factor >= 4.0f) {
                        factor = 4.0f;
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

            case 10:
                if (mDesktopSharer.isEmpty()) break;
                if (mCurrentPage == 0 && mFocusedUserId == 0) {
                    factor *= mLastFactor;

                    if (factor <= 1.0f) {
                        factor = 1.0f;
                    }
                    // Back at 1x, the pan offset is cleared so the frame recentres.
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

            // This previews the pinch without storing mLastFactor, so each call scales from the
            // last committed factor. Factors outside 1 to 4 are not drawn.
            case 11:
                if (mDesktopSharer.isEmpty()) break;
                if (mCurrentPage == 0 && mFocusedUserId == 0) {
                    factor *= mLastFactor;

                    if (factor >= 1.0f && factor <= 4.0f) {
                        TextureView textureView = getPlayerTextureView(mFocusedUserId);
                        Matrix matrix = new Matrix();
                        matrix.postScale(factor, factor, screenWidth / 2.0f, screenHeight / 2.0f);
                        matrix.postTranslate(mLastTransX, mLastTransY);
                        textureView.setTransform(matrix);
                        textureView.postInvalidate();
                    }
                }
                break;

            case 13:// toggle the bars when touched above the bottom bar
                // Touches within 24px of the bottom bar, or while magnified, do not toggle the
                // bars.
                if (y < mBtmBar.getY() - 24.0f && !isMagnify) {
                    hideBars(!mHideBars);
                }
                break;

            case 17:
                // This resets the slide origin so the next pan delta starts from zero.
                if (mCurrentPage == 0 && mFocusedUserId == 0 && mLastFactor > 1.0f) {
                    mLastSlideX = 0;
                    mLastSlideY = 0;
                }
                break;
        }
    }

    /**
     * Safe to call repeatedly; the field is cleared after dismiss.
     */
    private void hidePopupMenu() {
        if (null != mPopupMenu) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

    private void showPopupMenu(View anchor) {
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
        // Each show resets mPopupTick, so an older runnable sees under 5000ms and leaves a newer
        // popup open. The extra 100ms makes sure this popup's own check passes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - mPopupTick > 5000) {
                    hidePopupMenu();
                }
            }
        }, 5100);
    }



    private MeetChatDialog meetChatDialog;
    private RecordWordsDialog recordWordsDialog;
    //会议管理
    private MeetControlDialog meetControlDialog;

    private boolean canToggleVoiceBySelf = true;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share_screen: {
                if (recordWordsDialog != null && recordWordsDialog.isShowing()) {
                    return;
                }
                // Without a trial code, it is queried again and the user has to tap again.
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
                if (null != mCurrentMessage) {
                    mMessageNotify.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.btn_mute: {
                // This mutes playback of others, not the microphone.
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
                // True when capture is currently off, so the call toggles the camera. isCloseVideo
                // ends up true when the camera was on before the click.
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

                // Meeting info is needed for the id and domain code passed to the dialog.
                if (mCurrentGetMeetingInfoRsp == null) { //还没加入会议 不进行弹窗
                    return;
                }
                if (meetControlDialog == null || !meetControlDialog.isShowing()) {
                    meetControlDialog = new MeetControlDialog(MeetLiveActivity.this, mTrialCode,
                            mCurrentGetMeetingInfoRsp.nMeetingID, mCurrentGetMeetingInfoRsp.strMainUserDomainCode, mRaiseUsers,isMeetStarter);
                    meetControlDialog.show();
                }

                break;
            }

            case R.id.btn_mic: {
                // A force-muted member who is not the starter raises a hand instead of turning the
                // mic on.
                if (isForceMute && !isMeetStarter) {
                    handup();
                    isCloseVoice = false;
                    return;
                }

                boolean audioOn = HYClient.getHYCapture().isCaptureAudioOn();

                enableMic(!audioOn, true);//关闭和开启
                // True means the mic was on and is now off. isMicManual records that the user
                // turned it off themselves.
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

                // Both the meeting info and the trial code are needed. Otherwise the code is
                // fetched again and nothing opens.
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
                enableStat(!mEnablePlayerStat);
                if (mEnablePlayerStat && mCurrentPage == 0) {
                    hideBars(true);
                }
                break;
            }

            // Overlay permission comes first. Screen capture is requested only once it is granted.
            case R.id.iv_Signature: {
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

                    // The MediaProjection service exists only from Lollipop on. mWaitResult is set
                    // before the capture prompt so the result for request 1001 can be recognised.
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
    private List<TrialPeopleBean> trialPeopleBeanList = new ArrayList<>();

}
