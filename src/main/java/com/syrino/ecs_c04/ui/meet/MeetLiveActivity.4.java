package com.syrino.ecs_c04.ui.meet;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.syrino.cmf.audiomanager.AppAudioManager;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver, GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {

    int mVideoColCount, mVideoRowCount, mVideoMaxCount;
    FrameLayout[] mVideoLayouts;
    Boolean[] mLayoutsVisible, mOverlayVisible;
    LinearLayout mPageIndicator;
    GestureDetectorLayout mVideoContainer;
    private AppAudioManager mAppAudioManager;
    private int mCurrentPage, mTotalPages, mUserCount;
    private int currentPageCount;
    private boolean mLandscape, mHideBars;
    private int mZoomVideoIdx;
    //桌面共享初始化全局变量
    protected String mDesktopSharer, mKeynoteSpeaker;
    protected int myUserIndx;
    private Map<String, PlayerSession> mPlayerMap;
    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;

    private PlayerSession desktopPlayer;
    //  当前放大的窗口用户id
    private String mZoomUserId;
    long clickLast;

    public MeetLiveActivity() {
        mVideoColCount = 2;
        mVideoRowCount = 2;
        mVideoMaxCount = mVideoColCount * mVideoRowCount;
        mCurrentPage = 0;
        mTotalPages = 0;
        mUserCount = 1;
        currentPageCount = 0;
        mHideBars = false;
        mLandscape = false;
        mZoomVideoIdx = -1;
        //  桌面共享初始化
        mDesktopSharer = "";
        mKeynoteSpeaker = "";
        myUserIndx = 0;
        mPlayerMap = new HashMap<>();
        desktopPlayer = null;
        mZoomUserId = "";
        clickLast = 0L;
    }
/**
 * 扬声器开启关闭
 * **/
 protected void enableLoudSpeaker(boolean enable) {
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
     * Returns early when the user count is unchanged and not forced. Page 0 is a front page and
     * grid pages start at 1, so for more than one user the count is one plus the rounded-up number
     * of grid pages. For example, 5 users give 1 + (5 + 3) / 4 = 3 pages.
     */
    private boolean updateUserLayouts(int userCount, boolean force) {
        if (mUserCount == userCount && !force)
            return false;
        int totalPages = userCount == 1 ? 1 : 1 + (userCount + mVideoMaxCount - 1) / mVideoMaxCount;

        // Keeps the current page in range when users leave and the page count shrinks.
        if (mCurrentPage > totalPages - 1)
            mCurrentPage = totalPages - 1;
        mUserCount = userCount;
        boolean changed = updateTotalPages(totalPages, force);
        // Always forced, so the layout is rebuilt for the new user count even if the page index
        // stays the same.
        updatePage(mCurrentPage, true);
        return changed;
    }

    /**
     * Page indicator views have ids 0x2000 + page index. They are created on first need and reused
     * later. Surplus ones are hidden rather than removed, so the ids stay stable. Returns false
     * only when the page count is unchanged and not forced.
     */
    private boolean updateTotalPages(int totalPages, boolean force) {
        if (mTotalPages == totalPages && !force)
            return false;

        for (int pageIdx = 0; pageIdx < totalPages; ++pageIdx) {
            int pageIndicatorDrawable = R.drawable.page_0;
            ImageView pageIndicator = mPageIndicator.findViewById(0x2000 + pageIdx);
            if (pageIndicator == null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = AppUtils.dip2Px(this, 8);
                params.topMargin = params.bottomMargin = AppUtils.dip2Px(this, 8);
                pageIndicator = new ImageView(this);
                pageIndicator.setId(0x2000 + pageIdx);
                pageIndicator.setLayoutParams(params);
                int paddingPixels = AppUtils.dip2Px(this, 4);
                pageIndicator.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
                pageIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int idx = v.getId() - 0x2000;
                        // Bounds check against the current page count, because indicators past it
                        // are kept as hidden views.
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
                ImageView pageIndicator = mPageIndicator.findViewById(pageIdx + 0x2000);
                if (pageIndicator != null) {
                    pageIndicator.setVisibility(View.GONE);
                }
            }
        }
        mTotalPages = totalPages;
        // The indicator bar is shown only when there is more than one page and the bars are
        // hidden.
        int showingPageIndicator = mTotalPages == 1 ? View.GONE : (mHideBars ? View.VISIBLE : View.GONE);
        if (mPageIndicator.getVisibility() != showingPageIndicator) {
            mPageIndicator.setVisibility(showingPageIndicator);
        }
        return true;
    }

    /**
     * currentPageCount is worked out before the change check, so it is refreshed even when the
     * page stays the same. It uses a fixed 4 per page. With 6 users, page 6 / 4 + 1 = 2 gets 6 % 4
     * = 2. With 8 users that index would be page 3, which does not exist, so every real page gets
     * 4.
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
            pageIndicator = mPageIndicator.findViewById(0x2000);
            if (pageIndicator != null) {
                pageIndicator.setVisibility(View.GONE);
            }

            if (mCurrentPage > 0 && mCurrentPage < mTotalPages) {
                pageIndicator = mPageIndicator.findViewById(mCurrentPage + 0x2000);
                if (pageIndicator != null) {
                    pageIndicator.setImageResource(R.drawable.page_0);
                }
            }

            if (pageIdx > 0 && pageIdx < mTotalPages) {
                pageIndicator = mPageIndicator.findViewById(pageIdx + 0x2000);
                if (pageIndicator != null) {
                    pageIndicator.setImageResource(R.drawable.page_1);
                }
            }

            // mCurrentPage still holds the previous page here. updateLayout compares against it
            // and sets it only at its end.
            updateLayout(mLandscape, pageIdx, force);
        }
    }

    /**
     * Window view ids are 0x1000 + slot index. getLayoutId relies on this when it chains
     * constraints. All slots start flagged visible.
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
                    // Only ACTION_DOWN is passed on. Returning true consumes the gesture when it
                    // was treated as a double tap.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return onWindowClick(index);
                    }
                    return false;
                }
            });


            mVideoLayouts[idx] = layout;
            mLayoutsVisible[idx] = mOverlayVisible[idx] = true;
            mVideoLayouts[idx].setId(0x1000 + idx);
            mVideoContainer.addView(mVideoLayouts[idx]);
        }
    }

    /**
     * 放大视频窗口
     */
    private boolean onWindowClick(int inx) {
        Logger.debug("AHT", "onWindowClick() inx " + inx + " ,mCurrentPage " + mCurrentPage);

        // Zooming is only possible on grid pages. The front page ignores taps.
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

            // The user index of a slot is (page - 1) * 4 + slot. For example, page 2, slot 1 gives
            // user 5. mCurrentGetMeetingInfoRsp must be set before any grid page is tapped.
            int offsetTemp = (mCurrentPage - 1) * mVideoMaxCount + inx;

            if (mCurrentPage == 1) {
                // When the desktop share uses main stream count 2 and a desktop player exists,
                // page 1 maps slots 0, 1, 2 and 3 to users 0, 1, 0 and 2. Later pages shift back
                // by one, so page 2, slot 0 gives 4 - 1 = 3.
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

            // Tapping a slot other than the zoomed one zooms into it. Tapping the zoomed slot
            // again restores the grid.
            if (mZoomVideoIdx != inx) {
                Logger.debug("AHT", "onWindowClick()) 1 mZoomVideoIdx " + mZoomVideoIdx + "   inx:" + inx);
                hideBars(true);
                mPageIndicator.setVisibility(View.GONE);
                setZoomMode(inx);
                // The user id is stored so updateLayout can drop the zoom if a different user
                // moves into this slot.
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

                // Only the slots in use on this page are re-shown before the forced refresh
                // redraws the grid.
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
     * Returns 0 for a position outside the grid. 0 is not a window id, since those start at
     * 0x1000.
     */
    private int getLayoutId(int rowIdx, int colIdx) {
        int idx = rowIdx * mVideoColCount + colIdx;
        if (idx < mVideoMaxCount)
            return idx + 0x1000;
        return 0;
    }

    private boolean isLayoutVisible(int rowIdx, int colIdx) {
        int idx = rowIdx * mVideoColCount + colIdx;
        if (idx < mVideoMaxCount)
            return mLayoutsVisible[idx].booleanValue();
        return false;
    }

    /**
     * Skips the work when orientation and page are unchanged and not forced. visibleCount is the
     * remainder on the last page, a full page on other grid pages, and at most 2 on the front
     * page. For example, 6 users show 4 on page 1 and 6 % 4 = 2 on page 2.
     */
    private void updateLayout(boolean landscape, int pageIdx, boolean force) {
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
            int offsetTemp = (mCurrentPage - 1) * mVideoMaxCount + mZoomVideoIdx;
            CGetMeetingInfoRsp.UserInfo userInfo = getUserInfo(offsetTemp);
            String tmpUserId = getGlobalUserId(userInfo);
            // An empty mZoomUserId skips the check. Otherwise the zoom is cancelled once the slot
            // holds someone else.
            if (!mZoomUserId.isEmpty() && !mZoomUserId.equals(tmpUserId)) {
                mZoomVideoIdx = -1;
                mZoomUserId = "";
            }
        }


        if (mZoomVideoIdx >= 0 && mZoomVideoIdx < mVideoMaxCount) {
            Logger.debug("AHT","updateLayout mZoomVideoIdx:" + mZoomVideoIdx);
            Logger.debug("AHT","updateLayout mVideoMaxCount:" + mVideoMaxCount);
            int offset = -1;
            // On page 0 the offset stays -1. The idx >= 0 condition then stops the loop at once,
            // so no zoom is applied there.
            if (pageIdx > 0)
                offset = (pageIdx - 1) * mVideoMaxCount;
            for (int idx = offset; idx < offset + visibleCount && idx >= 0; ++idx) {
                int viewVisibility = View.GONE;
                if (idx % mVideoMaxCount == mZoomVideoIdx) {
                    viewVisibility = View.VISIBLE;
                }
                // Every slot but the zoomed one is hidden. Whenever a slot's visibility needs no
                // change, the zoomed window is stretched to fill the parent again.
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

                // When both a sharer and a keynote speaker are set and the own slot is 2, slot 2
                // is shown in place of slot 1. visibleCount is raised to match.
                if (!mDesktopSharer.isEmpty() && !mKeynoteSpeaker.isEmpty() && myUserIndx == 2) {
                    mLayoutsVisible[myUserIndx] = true;
                    mLayoutsVisible[1] = false;
                    visibleCount++;
                }
                updateFrontPageLayout(landscape);
                // Only slots from visibleCount upward are toggled here. The lower slots are left
                // to updateFrontPageLayout.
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

                // Rows are the rounded-up visible count over the columns. A single row uses only
                // as many columns as there are windows. With more than two pages the full 2 x 2
                // grid is always used.
                videoRow = (visibleCount + videoCol - 1) / videoCol;

                videoCol = videoRow > 1 ? this.mVideoColCount : visibleCount;

                if (mTotalPages > 2) {
                    videoRow = mVideoRowCount;
                    videoCol = mVideoColCount;
                }

                if (landscape) {
                    // Each window has a 1 dp margin on each side, so 2 dp per column or row is
                    // taken off before halving. For example, 1920 x 1080 at density 1 gives (1920
                    // - 4) / 2 = 958 by (1080 - 4) / 2 = 538. Portrait also takes 80 px off the
                    // height.
                    widthVideo = (screenWidth - AppUtils.dip2Px(this, (videoCol << 1))) / 2;
                    heightVideo = (screenHeight - AppUtils.dip2Px(this, (videoRow << 1))) / 2;
                } else {
                    widthVideo = (screenWidth - AppUtils.dip2Px(this, 2)) / 2;
                    heightVideo = (screenHeight - AppUtils.dip2Px(this, (videoCol << 1)) - 80) / 2;
                }

                for (int rowIdx = 0; rowIdx < mVideoRowCount; rowIdx++) {
                    for (int colIdx = 0; colIdx < mVideoColCount; colIdx++, column++) {
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(widthVideo, heightVideo);
                        layoutParams.rightMargin = layoutParams.leftMargin = layoutParams.bottomMargin = layoutParams.topMargin = AppUtils.dip2Px(this, 1);

                        // With more than two pages, slots are shown by position against
                        // visibleCount and not by their flag.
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

                        // Only slots 0 to 3 get constraints, matching the 2 x 2 grid. In
                        // landscape, slots 0 and 1 form a packed horizontal chain only when the
                        // page holds more than one window. Slots 2 and 3 sit below them and are
                        // aligned to them.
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

                            // In portrait, slots 0 and 2 are pinned to the left edge and slots 1
                            // and 3 to the right. The lower row hangs below the upper one.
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

                        // Shown slots get the inactive border and hidden slots get the normal one.
                        mVideoLayouts[column].setBackgroundResource(mLayoutsVisible[column] ? R.drawable.video_border_inactive : R.drawable.video_border_normal);

                        if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware) {
                            // 对于硬解码的窗口需要设置为指定大小
                            TextureView textureView1 = mVideoLayouts[column].findViewById(R.id.texture);
                            ViewGroup.LayoutParams textureViewLayoutParams = textureView1.getLayoutParams();
                            textureViewLayoutParams = resetParamsWH(true, widthVideo, heightVideo, textureViewLayoutParams);
                            if (column == myUserIndx) {
                                textureViewLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                                textureViewLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;

                            }
                            textureView1.setLayoutParams(textureViewLayoutParams);


                        }

                    }
                }
            }
        }

        // The page and orientation are committed only after the layout is applied. This is what
        // the early-return check at the top compares against.
        mCurrentPage = pageIdx;
        mLandscape = landscape;

        setFullScreen(mLandscape);
    }

}
