package com.syrino.ecs_c04.ui.meet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import java.util.HashMap;
import java.util.Map;

public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener,
        View.OnClickListener,
        PlayerSession.LivePlayerCallback {
    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;
    protected String mMyUserId;
    public int nMeetID = 0;
    RelativeLayout mTopBar;
    FrameLayout[] mVideoLayouts;
    GestureDetectorLayout mVideoContainer;
    /**
     * Starts at 1, counting the local user. Shown in the title as meetID(N人).
     */
    private int mUserCount = 1;
    private boolean mHideBars = false;
    boolean isForceMute = false;
    boolean isForceCameraClose = false;

    boolean isCloseVideo;
    boolean isCloseVoice;
    Boolean[] mOverlayVisible;
    protected String mKeynoteSpeaker = "";
    protected int myUserIndx = 0;

    /**
     * Keyed by getGlobalUserId. Desktop sharing uses the separate desktopPlayer.
     */
    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();
    private PlayerSession desktopPlayer = null;

    private void updateWindows() {
        // The preview window is released with -1 before any player moves. It is bound to its new
        // window only after all players have been placed. On pages above 1 the preview has no
        // window (-1).
        int latestPreviewWinId = mCurrentPage > 1 ? -1 : myUserIndx;
        if (latestPreviewWinId != mPreviewWindowId) {
            updatePreviewWindow(-1);
        }
        int onePageVideoCount = mCurrentGetMeetingInfoRsp == null || mCurrentGetMeetingInfoRsp.listUser == null ? 0 : mCurrentGetMeetingInfoRsp.listUser.size();
        CGetMeetingInfoRsp.UserInfo userInfo;
        PlayerSession player;
        if(mCurrentPage == 0)
        {
            // Index 0 is skipped when there is more than one user because it is handled as the
            // focused window below. The local user is never passed to a player.
            for (int i = onePageVideoCount > 1 ? 1 : 0; i < onePageVideoCount; i++) {
                userInfo = mCurrentGetMeetingInfoRsp.listUser.get(i);
                if(i != myUserIndx){
                    Logger.debug("AHT","update Windows eeeeee pause userName " + userInfo.strUserName + " ,i " + i);
                    mPlayerMap.get(getGlobalUserId(userInfo)).startPlay(-1, -1);
                }

            }
            // With more than one user, user 0 gets the focus window. With one or no users, nothing
            // is focused (-1). If the local user is keynote speaker and at index 0, focus moves to
            // user 1 so the local user does not watch their own stream.
            mFocusedUserId = onePageVideoCount>1?0:-1;
            if (mMyUserId.equals(mKeynoteSpeaker)) {
                if (myUserIndx == 0 && onePageVideoCount>1 ) {
                    mFocusedUserId = 1;
                }
            }

            if (mFocusedUserId >= 0) {
                userInfo = mCurrentGetMeetingInfoRsp.listUser.get(mFocusedUserId);
                player = mPlayerMap.get(getGlobalUserId(userInfo));
                // When sharing is on (stream num 2) and the focused user is the sharer, the
                // sharer's camera player is parked and the desktop player takes the focus window.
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
            // Page 0 is the focus layout. Page n ≥ 1 shows users [(n-1)·max, n·max). Example with
            // mVideoMaxCount 4: page 2 covers users 4 to 7.
            int start = (mCurrentPage - 1) * mVideoMaxCount;
            int end = mCurrentPage * mVideoMaxCount;
            // First pass: players outside the page get startPlay(-1, -1). Players on the page are
            // left alone until the second pass gives them a window.
            for (int i = 0; i < onePageVideoCount; i++) {
                if(i != myUserIndx){
                    userInfo = mCurrentGetMeetingInfoRsp.listUser.get(i);
                    player = mPlayerMap.get(getGlobalUserId(userInfo));
                    if (i >= start && i < end) {
                    } else {
                        player.startPlay(-1, -1);
                    }
                }

            }
            // On page 1 the desktop player takes window 0. On later pages it is parked.
            if(mCurrentPage == 1)
            {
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
                    if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                        // With desktop sharing on page 1, window 0 holds the desktop, so users
                        // move up one window. User 0 goes to window i - start + 2 = 2, and user i
                        // ≥ 1 goes to window i - start + 1. For example, user 2 goes to window 3.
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
                            int i1 = i;
                            int i2 = i1 + 1;
                            if (i2 >= start && i2 < end) {
                                player.startPlay(i2 - start , 2);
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

        if (latestPreviewWinId != mPreviewWindowId) {
            updatePreviewWindow(latestPreviewWinId);
            mPreviewWindowId = latestPreviewWinId;
        }

        updatePreviewOverlay(mHideBars);
        // 接收到停止共享之后需要复位pip
        if (mCurrentGetMeetingInfoRsp != null && mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.isEmpty() && mLastFactor != 1.0f) {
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
        // Landscape capture is mirrored from the screen side. Portrait passes through, and other
        // orientations leave capture as it was.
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

    /**
     * Clears the pan and zoom matrix on the focused TextureView and resets the gesture state to
     * scale 1, so the next gesture starts from the identity transform.
     */
    private void resetDesktopSharerWindow() {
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
     * Computed once when the object is built. Later changes to the column or row count do not
     * update it.
     */
    int mVideoMaxCount = mVideoColCount * mVideoRowCount;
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
        Logger.debug("AHT", "UpdateLayout ：reset W/H start 000 " + " , oWidth " + originalWidth + " ,oHeight " + originalHeigth + " ,mFocusedUserId " + mFocusedUserId);
        ViewGroup.LayoutParams rlstParams = params;

        // Params are returned unchanged when the local user is index 0, when focus is not user 0,
        // when the player is missing, or when sharing but not in the share layout.
        if (myUserIndx == 0) {
            return rlstParams;
        }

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
        int sourceHgt = player.mstreamHeight;
        Logger.debug("AHT", "UpdateLayout ：reset W/H start 111 sourceWid " + sourceWid + " ,sourceHgt " + sourceHgt);

        int widthByHeight, heightByWidth;
        // Cross products compare aspect ratios without dividing. Example: a 1000x1000 box with a
        // 1920x1080 stream gives 1,920,000 > 1,080,000, so the size is bound by width: 992 wide,
        // (1000·1080/1920) - 8 = 554 high.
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
        // A computed side within 16 px of the full size (box - 8) is snapped to it. A 0x0 stream
        // gives NaN, which the int cast turns into 0.
        if ( (originalHeigth - 24) <= rlstParams.height) {
            rlstParams.height = (originalHeigth - 8);
        }
        if ( (originalWidth - 24)<= rlstParams.width) {
            rlstParams.width = (originalWidth - 8);

        }

        Logger.debug("AHT", "UpdateLayout ：reset W/H success , rlstParams.width " + rlstParams.width + " ,rlstParams.height " + rlstParams.height);

        return rlstParams;
    }

    /**
     * Preview window: -1 means no preview. Focus is an index into listUser, -1 for none. Page 0 is
     * the focus layout. Zoom -1 means not zoomed.
     */
    int mPreviewWindowId = 0;
    int mFocusedUserId = 0;
    private int mCurrentPage = 0;
    private boolean mLandscape = false;
    private int mZoomVideoIdx = -1;
    private float mLastFactor = 1.0f; //记录上次放大缩小的倍数
    private float mLastTransX = 0.0f;//记录上次平移x的数值
    private float mLastTransY = 0.0f;//记录上次平移y的数值
    private float mLastSlideX = 0.0f;
    private float mLastSlideY = 0.0f;
    private float mLastPivotX = 0.0f;
    private float mLastPivotY = 0.0f;

    private boolean mShowAnimation = false;
    /**
     * The flip only runs between grid pages, never to or from page 0. The camera distance scales
     * with density so the 180° rotationY turn is not clipped.
     */
    private void showAnimation(int from) {
        if (mCurrentPage > 0 && from > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator rotationDown = ObjectAnimator.ofFloat(mVideoContainer, "rotationY", 180f, 0f).setDuration(1000);
            animatorSet.playTogether(rotationDown);

            hideBeforeAnimation();

            float scale = getResources().getDisplayMetrics().density * 16000;
            mVideoContainer.setCameraDistance(scale);
            mVideoContainer.clearAnimation();
            animatorSet.start();
            // Added after start(). It still gets onAnimationEnd because the 1000 ms animation ends
            // on a later frame.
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

    /**
     * Saves each overlay's visibility and hides it. While mShowAnimation is set,
     * updateVideoOverlay only records into this snapshot. Both arrays need at least mVideoMaxCount
     * entries.
     */
    private void hideBeforeAnimation() {
        mShowAnimation = true;
        for (int i = 0; i < mVideoMaxCount; i++) {
            mOverlayVisible[i] = mVideoLayouts[i].findViewById(R.id.layout_overlay).getVisibility() == View.VISIBLE;
            mVideoLayouts[i].findViewById(R.id.layout_overlay).setVisibility(View.GONE);
        }
    }

    private void showAfterAnimation() {
        for (int i = 0; i < mVideoMaxCount; i++) {
            mVideoLayouts[i].findViewById(R.id.layout_overlay).setVisibility(mOverlayVisible[i] ? View.VISIBLE : View.GONE);
        }
        mShowAnimation = false;
    }

    /**
     * avStatus bits: 1 = audio, 2 = video, 0x100 = video closed. A negative value means loading
     * failed. The overlay shows when there is no video, on any grid page, or when alwaysShow is
     * set.
     */
    private void updateVideoOverlay(int winId, String userName, int avStatus, boolean alwaysShow, int keynoteFlag) {
        if (winId >= 0) {
            boolean hasNoVideo =
                    ((avStatus & 2) == 0) ||
                            mCurrentPage > 0 || alwaysShow;
            // Always recorded, so showAfterAnimation restores the newest state and not the
            // pre-animation one.
            mOverlayVisible[winId] = hasNoVideo;
            if (mShowAnimation) {
                mOverlayVisible[winId] = hasNoVideo;
            } else {
                mVideoLayouts[winId].findViewById(R.id.layout_overlay).setVisibility(hasNoVideo ? View.VISIBLE : View.GONE);
            }
            View view = (TextView) mVideoLayouts[winId].findViewById(R.id.tv_no_video);
            // The no-video text hides only for a positive status with video. A negative status
            // always shows the failure text.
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
        if (winId >= 0) {
            // On page 0 with several users, window 1 gets no overlay, name or VAD icon.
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
                    // nVadStatus 1 shows the active-voice icon. Any other value shows the idle
                    // one.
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
        // Uses the same bits as avStatus: 2 unless the camera is closed or forced closed, plus 1
        // unless muted or forced mute. Example: camera on and muted gives 2.
        avState = (isForceCameraClose || isCloseVideo) ? 0 : 2;
        avState |= (isForceMute || isCloseVoice) ? 0 : 1;

        Logger.debug("AHT", "MeetLiveActivity updatePreviewOverlay() mCurrentPage:"+mCurrentPage);
        if (mCurrentPage <= 1) {
            int keynoteFlag = getKeynoteFlag(myUserIndx);
            updateVideoOverlay(
                    getmPreviewWindowId(),
                    Repository.INSTANCE.getUserName(),
                    avState,
                    noHeader, keynoteFlag);
        }

        if (mCurrentPage == 0) {
            // This bound uses mUserCount, not listUser.size(), so the two must agree.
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
            // The local preview window is hidden when the camera is off, but only when others are
            // present.
            if (getmPreviewWindowId() >= 0 && mUserCount > 1) {
                mVideoLayouts[getmPreviewWindowId()].setVisibility((isCloseVideo || isForceCameraClose) ? View.GONE : View.VISIBLE);
            }
        }

        ((TextView)mTopBar.findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.tv_title)).setText(String.valueOf(nMeetID)+"(" + String.valueOf(mUserCount) + "人)");
    }

    /**
     * Every player is stopped before the map is cleared. The desktop player is set to null so
     * later null checks skip it.
     */
    private void stopAll() {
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
        Resources resources = getResources();
        // If the identifier is not found it returns 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height资源的ID
        int result = resources.getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Layout is rebuilt only when the zoomed index actually changes.
     */
    private void setZoomMode(int idx) {
        if (mZoomVideoIdx != idx) {
            mZoomVideoIdx = idx;
            updateLayout(mLandscape, mCurrentPage, true);
        }
    }
    private void setFullScreen(boolean fullScreen) {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        if (fullScreen) {
            // API 19 and later get sticky immersive mode. API 11 and below only get the window
            // flag.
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

    /**
     * Reads the requested orientation, not the current one. Values other than landscape or sensor
     * landscape count as portrait.
     */
    private boolean isScreenLandscape() {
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

    /**
     * Reads the live configuration. An undefined orientation counts as portrait.
     */
    public boolean isLandscape() {
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

}
