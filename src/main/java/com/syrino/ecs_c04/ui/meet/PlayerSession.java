/*
 * Plays one meeting participant's audio/video stream through the HYClient player and reports its
 * status to a host UI. startPlay looks up the user through LivePlayerCallback, builds or reuses a
 * VideoParams, configures audio, transcoding and the preview TextureView, then starts playback.
 * Later calls only move the preview window or change the stream option. SDK events arrive in
 * mVideoCallback, which keeps the mAVFlags bitmask in step with the user's mic status and forwards
 * it through updatePlayerState. Stream-size events resize the TextureView to the stream's aspect
 * ratio. stopPlay releases the params, so the next startPlay builds a fresh one.
 */
package com.syrino.ecs_c04.ui.meet;

import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgAudioVadActivityNotify;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.cmf.sdp.SdpMsgNotifyStreamInfo;
import com.syrino.cmf.sdp.SdpMsgStopPlayRsp;
import com.syrino.cmf.sdp.SdpMsgStreamVideoPrerolled;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.player.Player;
import com.syrino.sdk.media.player.msg.SdkMsgNotifyStreamStatus;
import com.syrino.sdk.media.player.sdk.VideoDebugInfoCallback;
import com.syrino.sdk.media.player.sdk.mix.VideoCallbackWrapper;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;
import com.syrino.sdk.media.player.sdk.params.device.DeviceReal;
import com.syrino.sdk.media.player.sdk.params.user.UserReal;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;

/**
 * Holds at most one VideoParams in mVideoParam. The session keeps its user index and callback
 * across start/stop cycles.
 */
public class PlayerSession {
    final static String TAG = "PLAYER";

    /**
     * Host-side hooks. This class calls each one with its own mUserIndex and its current mVideoId.
     */
    public interface LivePlayerCallback {
        boolean isVideoLandscape();

        /**
         * May return null. resetTextureWidthHight checks for null before using the result.
         */
        TextureView getPlayerTextureView(int vid);

        /**
         * state is -1 after a playback error. Otherwise it is the AV flag bits, which startPlay
         * may OR with 0x100.
         */
        void updatePlayerState(int userIndex, int videoId, int state);

        /**
         * state carries the current AV flags, and audioActiveLevel is the VAD activity value from
         * the SDK notification.
         */
        void updateAudioAvd(int userIndex, int videoId, int state, int audioActiveLevel);

        /**
         * mediaInfo is null when called from startPlay or from queryMediaInfo(0). It is non-null
         * only from the debug info callback.
         */
        void updateMediaInfo(int userIndex, int videoId, SdpMsgGetMediaInfoRsp mediaInfo);

        /**
         * May return null. startPlay aborts on null, and every callback branch checks for it
         * before reading fields.
         */
        CGetMeetingInfoRsp.UserInfo getUserInfo(int id);

        boolean isAudioMute();
    }

    /**
     * Filled only by SdpMsgNotifyStreamInfo, so both stay 0 until the first stream-info event.
     */
    public int mStreamWidth;
    public int mStreamHeight;
    /**
     * Reference aspect ratio of 16:9. resetTextureWidthHight swaps the two values when the video
     * is not landscape.
     */
    private int mRatioWidth = 16, mRatioHeight = 9;
    /**
     * 0 means not playing and 1 means started. startPlay treats any value <= 0 as not playing.
     */
    private int mState;
    /**
     * Stays -1 until the first startPlay. onSuccess re-applies it through setPlayStream only when
     * it is > 0.
     */
    private int mScaleOption = -1;
    /**
     * A negative id means no preview window. In that case startPlay skips updateMediaInfo.
     */
    private int mVideoId = 65535;
    private int mUserIndex;
    /**
     * Bit 0x01 is audio and bit 0x02 is video. The user's mic status can override the audio bit.
     */
    private int mAVFlags = 0;
    /**
     * Copied into the player config both in startPlay and again in onSuccess.
     */
    int dynamicUrlType = 0;

    private LivePlayerCallback mLiveCallback = null;
    private VideoParams mVideoParam;

    /**
     * Passed to the player config at the same two points as dynamicUrlType. It may stay null when
     * the two-argument constructor is used.
     */
    private CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mMobileDeviceInfoReq;

    public PlayerSession(int index, LivePlayerCallback callback) {
        mLiveCallback = callback;
        mUserIndex = index;
        mState = 0;
    }

    public PlayerSession(int index, LivePlayerCallback callback, CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mobileDeviceInfoReq) {
        mLiveCallback = callback;
        mUserIndex = index;
        mState = 0;
        mMobileDeviceInfoReq = mobileDeviceInfoReq;
    }

    public int getState() {
        return mState;
    }

    /**
     * Only stores the value; changing state has no other side effect.
     */
    public void setState(int state) {
        if (mState != state) {
            mState = state;
        }
    }

    /**
     * Takes effect at the next startPlay or the next onSuccess, not on a running stream.
     */
    public void setDynamicUrlType(int dynamicUrlType) {
        this.dynamicUrlType = dynamicUrlType;
    }

    public void setMobileDeviceInfoReq(CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mMobileDeviceInfoReq) {
        this.mMobileDeviceInfoReq = mMobileDeviceInfoReq;
    }

    /**
     * Attached to each new VideoParams through setMixCallback in startPlay. Each override forwards
     * to the wrapper's super implementation.
     */
    private VideoCallbackWrapper mVideoCallback = new VideoCallbackWrapper() {

        @Override
        public void onSuccess(VideoParams videoParams) {
            super.onSuccess(videoParams);
            Logger.err("AHT", "PlayerSession onSuccess: mVideoId " + mVideoId + " ,resourcePath " + videoParams.getResourcePath() + " ,sessionId " + videoParams.getHYPlayerConfig().getSessionId());
            // Replaces mVideoParam with the params the SDK reports, so later calls like stopPlay
            // and setPlayStream act on that object.
            mVideoParam = videoParams;
            if (mScaleOption > 0) {
                HYClient.getHYPlayer().setPlayStream(mScaleOption, mVideoParam);
            }
            mVideoParam.getHYPlayerConfig().setDynamicUrlType(dynamicUrlType);
            mVideoParam.getHYPlayerConfig().setMobileDeviceInfoReq(mMobileDeviceInfoReq);
            CGetMeetingInfoRsp.UserInfo info = mLiveCallback.getUserInfo(mUserIndex);
            // Example: nVoiceStatus 0 turns audio off even if the local mute is off. Otherwise
            // audio is on exactly when isAudioMute() is false. If the user is not found, only the
            // local mute decides.
            if (info != null && info.nVoiceStatus == 0) {
                HYClient.getHYPlayer().setAudioOn(false, mVideoParam);
            } else {
                HYClient.getHYPlayer().setAudioOn(!mLiveCallback.isAudioMute(), mVideoParam);
            }
        }

        @Override
        public void onError(VideoParams videoParams, SdkCallback.ErrorInfo errorInfo) {
            Logger.err("AHT", "PlayerSession onError: mVideoId " + mVideoId + " ,resourcePath " + videoParams.getResourcePath() + " ,errorInfo " + errorInfo.getMessage() + " ,sessionId " + videoParams.getHYPlayerConfig().getSessionId());
            super.onError(videoParams, errorInfo);
            // Reports -1 instead of flag bits, and mAVFlags itself is left unchanged.
            mLiveCallback.updatePlayerState(mUserIndex, mVideoId, -1);
        }

        @Override
        public void onVideoStatusChanged(VideoParams videoParams, SdpMessageBase result) {
            super.onVideoStatusChanged(videoParams, result);
            if (result instanceof SdkMsgNotifyStreamStatus) {
                SdkMsgNotifyStreamStatus status = (SdkMsgNotifyStreamStatus) result;
                // Rebuilds the flags from scratch. Example: audio and video both on gives 0x03,
                // and nMicStatus 0 then clears it to 0x02.
                int flags = 0;
                if (status.isAudioOn) {
                    flags |= 0x01;
                }
                if (status.isVideoOn) {
                    flags |= 0x02;
                }
                CGetMeetingInfoRsp.UserInfo info = mLiveCallback.getUserInfo(mUserIndex);
                if (info != null) {
                    if (info.nMicStatus == 0) {
                        flags &= (~0x01);
                    }
                }
                mAVFlags = flags;
                Logger.err("AHT", "PlayerSession onVideoStatusChanged: mVideoId " + mVideoId + " ,sessionId " + videoParams.getHYPlayerConfig().getSessionId() + " , mAVFlags " + mAVFlags);
                if (info != null) Logger.debug(TAG, "PlayerSession onVideoStatusChanged: info.nMicStatus " + info.nMicStatus + " ,info.nMuteStatus " + info.nMuteStatus + " ,info.nCameraStatus " + info.nCameraStatus);
                mLiveCallback.updatePlayerState(mUserIndex, mVideoId, mAVFlags);
            } else if (result instanceof SdpMsgStreamVideoPrerolled) {
                SdpMsgStreamVideoPrerolled videoPrerolled = (SdpMsgStreamVideoPrerolled) result;
                if (videoPrerolled.m_nVideoState != 0) {
                    mAVFlags |= 0x02;
                } else {
                    mAVFlags &= (~0x02);
                }
                CGetMeetingInfoRsp.UserInfo info = mLiveCallback.getUserInfo(mUserIndex);
                if (info != null) {
                    if (info.nMicStatus != 0) {
                        mAVFlags |= 0x01;
                    } else {
                        mAVFlags &= (~0x01);
                    }
                }
                mLiveCallback.updatePlayerState(mUserIndex, mVideoId, mAVFlags);
            } else if (result instanceof SdpMsgStopPlayRsp) {
                CGetMeetingInfoRsp.UserInfo info = mLiveCallback.getUserInfo(mUserIndex);
                if (info != null) Logger.err("AHT", "PlayerSession stop play：" + info.strUserName);

            } else if (result instanceof SdpMsgAudioVadActivityNotify) {
                SdpMsgAudioVadActivityNotify audio = (SdpMsgAudioVadActivityNotify) result;
                // Ignores VAD events for other session ids, and all VAD events once stopPlay has
                // cleared mVideoParam.
                if (mVideoParam != null && mVideoParam.getSessionID() == audio.m_nSessionId) {
                    CGetMeetingInfoRsp.UserInfo info = mLiveCallback.getUserInfo(mUserIndex);
                    if (info != null) {
                        if (info.nMicStatus == 0) {
                            mAVFlags &= (~0x01);
                        }
                    }
                    mLiveCallback.updateAudioAvd(mUserIndex, mVideoId, mAVFlags, audio.m_nVadActivity);
                }
            } else if (result instanceof SdpMsgNotifyStreamInfo) {
                SdpMsgNotifyStreamInfo info = (SdpMsgNotifyStreamInfo) result;
                mStreamWidth = info.m_nWidth;
                mStreamHeight = info.m_nHeight;
                CGetMeetingInfoRsp.UserInfo userInfo = mLiveCallback.getUserInfo(mUserIndex);
                if (userInfo != null) Logger.debug(TAG, "PlayerSession StreamInfo：" + "userName " + userInfo.strUserName + " ,sessionId " + videoParams.getHYPlayerConfig().getSessionId() + " ,width " + mStreamWidth + " ,height " + mStreamHeight);
                // Resizes the preview to the new stream dimensions just stored.
                resetTextureWidthHight();
            }
        }
    };

    /**
     * Fits the TextureView inside its parent with an 8-pixel inset. It matches the parent's width
     * when the stream is wider than the reference ratio, and the parent's height otherwise.
     * Example: landscape 16:9, a 1920x1080 stream and a 1000x600 parent. 1920*9 equals 16*1080, so
     * the height branch runs: tempH=592 and tempW=(int)(600*1920/1080f-8)=1058. Since 976<=1058,
     * tempW snaps to 992, giving 992x592.
     */
    private void resetTextureWidthHight() {
        TextureView textureView = mLiveCallback.getPlayerTextureView(mVideoId);
        if (textureView != null) {
            // The parent must be a FrameLayout, or this cast throws ClassCastException.
            FrameLayout frameLayout = (FrameLayout) textureView.getParent();
            if (frameLayout != null) {
                int pWidth = frameLayout.getWidth();
                int pHeight = frameLayout.getHeight();
                Logger.debug(TAG, "PlayerSession StreamInfo：reset W/H start , pWidth " + pWidth + " ,pHeight " + pHeight);
                ViewGroup.LayoutParams params = textureView.getLayoutParams();
                int ratioWidth = mLiveCallback.isVideoLandscape() ? mRatioWidth : mRatioHeight;
                int ratioHeight = mLiveCallback.isVideoLandscape() ? mRatioHeight : mRatioWidth;
                int tempW;
                int tempH;
                if (mStreamWidth * ratioHeight > ratioWidth * mStreamHeight) {
                    tempW = pWidth - 8;
                    tempH = (int) ((float) (pWidth * mStreamHeight) / mStreamWidth - 8);
                } else {
                    tempH = pHeight - 8;
                    tempW = (int) ((float) (pHeight * mStreamWidth) / mStreamHeight - 8);
                }
                // When a computed side comes within 16 pixels of the full inset size or exceeds
                // it, it snaps to the parent size minus 8.
                if (pWidth - 24 <= tempW) {
                    tempW = pWidth - 8;
                }
                if (pHeight - 24 <= tempH) {
                    tempH = pHeight - 8;
                }

                // Skipping unchanged sizes avoids a needless layout request from setLayoutParams.
                if (tempW != params.width || tempH != params.height) {
                    params.width = tempW;
                    params.height = tempH;
                    textureView.setLayoutParams(params);
                    Logger.debug(TAG, "PlayerSession StreamInfo：reset W/H success , params.width " + params.width + " ,params.height " + params.height);
                } else {
                    Logger.debug(TAG, "PlayerSession StreamInfo：reset W/H Cancel , tempW " + tempW + " ,tempH " + tempH + " ,params.width " + params.width + " ,params.height " + params.height);
                }
            }
        }
    }


    /**
     * Receives results of requestMediaInfo, which queryMediaInfo issues for a positive mode.
     */
    private VideoDebugInfoCallback mVideoDebugInfoCallback = new VideoDebugInfoCallback() {

        @Override
        public void onGetMediaInfoSuccess(VideoParams videoParams, SdpMsgGetMediaInfoRsp mediaInfo) {
            Logger.err("AHT", "PlayerSession 7777 : vedio_w " + mediaInfo.m_nVideoWidth + " ,vedio_H " + mediaInfo.m_nVideoHeight);
            mLiveCallback.updateMediaInfo(mUserIndex, mVideoId, mediaInfo);
        }
    };

    public int getUserIndex() {
        return mUserIndex;
    }

    public void setUserIndex(int index) {
        mUserIndex = index;
    }

    /**
     * Nulling mVideoParam makes the next startPlay build new params. The host gets flags 0 with
     * the old mVideoId.
     */
    public void stopPlay() {
        if (mVideoParam != null) {
            HYClient.getHYPlayer().stopPlay(null, mVideoParam);
            mVideoParam = null;
        }
        setState(0);
        mAVFlags = 0;
        mLiveCallback.updatePlayerState(mUserIndex, mVideoId, mAVFlags);
    }

    /**
     * Either starts a new stream (state <= 0) or, if already started, only switches the preview
     * window and stream option. Both paths then report the flags with the mic bit refreshed.
     */
    public void startPlay(int vid, int scaleOpt) {
        CGetMeetingInfoRsp.UserInfo info = mLiveCallback.getUserInfo(mUserIndex);
        if (info == null) {
            Logger.err("AHT", "PlayerSession user not found: " + vid);
            return;
        }
        // 0x100 marks a newly started stream or a changed play window
        int change = 0x100;
        if (mState <= 0) {
            if (mVideoParam == null) {
                // nDevType 3 plays a device stream. strUserID must split on "-" into exactly four
                // parts (domain, device, channel, stream). With any other count, these codes are
                // left unset.
                if (info.nDevType == 3) {
                    mVideoParam = Player.Params.TypeDeviceReal();
                    mVideoParam.setMixCallback(mVideoCallback);
                    String splitStr[] = info.strUserID.split("-");
                    if (splitStr.length == 4) {
                        ((DeviceReal) mVideoParam).setDomainCode(splitStr[0]);
                        ((DeviceReal) mVideoParam).setDeviceCode(splitStr[1]);
                        ((DeviceReal) mVideoParam).setChannelCode(splitStr[2]);
                        ((DeviceReal) mVideoParam).setStreamCode(splitStr[3]);
                    }
                    //设置是否使用tcp传输
                    mVideoParam.getHYPlayerConfig().setTcpPlayer(false);
                    //设置是否是ipc设备
                    mVideoParam.setIsIPCDevice(false);
                } else {
                    if (mVideoParam == null) {
                        mVideoParam = Player.Params.TypeUserReal();
                        mVideoParam.setMixCallback(mVideoCallback);
                    }
                    ((UserReal) mVideoParam).setUserDomainCode(info.strUserDomainCode);
                    ((UserReal) mVideoParam).setUserTokenID(info.strUserTokenID);
                    //设置是否使用tcp传输
                    mVideoParam.getHYPlayerConfig().setTcpPlayer(false);
                    //设置是否是ipc设备
                    mVideoParam.setIsIPCDevice(false);
                }
            }

            //设置是否静音
            Log.d("FXT", "nVoiceStatus：" + info.nVoiceStatus);
            // Same audio rule as in onSuccess, applied to the config before playback starts.
            if (info.nVoiceStatus == 0) {
                mVideoParam.getHYPlayerConfig().setAudioOn(false);
            } else {
                mVideoParam.getHYPlayerConfig().setAudioOn(!mLiveCallback.isAudioMute());
            }
            mVideoParam.getHYPlayerConfig().setDynamicUrlType(dynamicUrlType);
            mVideoParam.getHYPlayerConfig().setMobileDeviceInfoReq(mMobileDeviceInfoReq);
            //设置转码信息
            if (scaleOpt > 0) {
                mVideoParam.getHYPlayerConfig().setTranscode(true);
                mVideoParam.getHYPlayerConfig().setTranscodeScaleSize(scaleOpt);
                mVideoParam.getHYPlayerConfig().setTranscodeOption(2);
                Log.d("FXT", "降码");
            } else {
                mVideoParam.getHYPlayerConfig().setTranscode(false);
                mVideoParam.getHYPlayerConfig().setTranscodeScaleSize(0);
                mVideoParam.getHYPlayerConfig().setTranscodeOption(0);
                Log.d("FXT", "不降码");
            }
            // A negative vid starts playback with no preview surface.
            if (vid >= 0) {
                mVideoParam.setPreview(mLiveCallback.getPlayerTextureView(vid));
            } else {
                mVideoParam.setPreview(null);
            }
            HYClient.getHYPlayer().startPlay(mVideoParam);
            mVideoId = vid;
            mScaleOption = scaleOpt;
            // Flags restart at 0, and later SDK events fill in the video bit.
            mAVFlags = 0;
            Logger.err("AHT", "PlayerSession 00000 mState: " + mState + " ,username " + info.strUserName + " ,videoId " + vid + " ,scaleOpt " + scaleOpt + " ,sessionID " + mVideoParam.getHYPlayerConfig().getSessionId());
            // State becomes 1, so a repeated call takes the else branch below instead of
            // restarting.
            setState(1);
        } else {
            // The 0x100 marker is kept only when moving to a non-negative window. Moving to a
            // negative id, or keeping the same one, sends change 0.
            if (vid != mVideoId) {
                TextureView texture = vid < 0 ? null : mLiveCallback.getPlayerTextureView(vid);
                mVideoParam.setPreview(texture);
                HYClient.getHYPlayer().setPlayWindow(mVideoParam, mVideoParam.getPreview());
                mVideoId = vid;
                change = vid < 0 ? 0 : 0x100;
            } else {
                change = 0;
            }
            // A negative scaleOpt, or one equal to the current value, leaves the stream option
            // untouched.
            if (scaleOpt != mScaleOption && scaleOpt >= 0) {
                HYClient.getHYPlayer().setPlayStream(scaleOpt, mVideoParam);
                mScaleOption = scaleOpt;
            }
            Logger.err("AHT", "PlayerSession 11111 mState: " + mState + " ,username " + info.strUserName + " ,videoId " + vid + " ,scaleOpt " + scaleOpt + " ,sessionID " + mVideoParam.getHYPlayerConfig().getSessionId());
        }
        // The audio bit follows nMicStatus on both paths.
        if (info.nMicStatus != 0) {
            mAVFlags |= 0x01;
        } else {
            mAVFlags &= (~0x01);
        }
        if (mVideoId >= 0) {
            mLiveCallback.updateMediaInfo(mUserIndex, mVideoId, null);
        }
        Logger.debug("AHT", "PlayerSession 22222 ,username " + info.strUserName + " ,mAVFlags " + (mAVFlags | change));
        // Example: a first start with the mic on sends 0x101. A repeat call on the same window
        // with video already reported sends 0x03.
        mLiveCallback.updatePlayerState(mUserIndex, mVideoId, mAVFlags | change);
    }

    /**
     * Re-sends the current flags without the 0x100 marker.
     */
    public void requestLayoutUpdate() {
        mLiveCallback.updatePlayerState(mUserIndex, mVideoId, mAVFlags);
    }

    /**
     * Mode > 0 asks the SDK for media info, which arrives later through mVideoDebugInfoCallback
     * and only while params exist. Mode 0 sends null right away, and a negative mode does nothing.
     */
    public void queryMediaInfo(int mode) {
        if (mode > 0) {
            if (mVideoParam != null) {
                HYClient.getHYPlayer().requestMediaInfo(mVideoDebugInfoCallback, mVideoParam);
            }
        } else if (mode == 0) {
            if (mVideoId >= 0) {
                mLiveCallback.updateMediaInfo(mUserIndex, mVideoId, null);
            }
        }

    }

}
