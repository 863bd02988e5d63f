/*
 * Keeps one Config per started stream in a map keyed by session ID. Every query and setter
 * consults that map, so calls for an unknown session are ignored or return defaults. startPlay
 * calls the native layer, registers the stream, binds its TextureView surface and reports through
 * the stream's Callback; stopPlay removes the stream and releases its view. An SdpUITask created
 * at construction subscribes to five notice types and routes each one to onSdpMessage.
 */
package com.syrino.sdk.media.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.syrino.cmf.AVPlayerParameters;
import com.syrino.cmf.JniIntf;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgAudioVadActivityNotify;
import com.syrino.cmf.sdp.SdpMsgNotifyPlayTime;
import com.syrino.cmf.sdp.SdpMsgNotifyStreamInfo;
import com.syrino.cmf.sdp.SdpMsgStopPlayRsp;
import com.syrino.cmf.sdp.SdpMsgStreamVideoPrerolled;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.InnerMediaUtils;
import com.syrino.sdk.media.player.msg.SdkMsgNotifyPlayStatus;
import com.syrino.sdk.media.player.msg.SdkMsgNotifyStreamStatus;
import com.syrino.sdk.sdkabi.common.SDKUtils;

import java.util.HashMap;

/**
 * 视频播放：每路流以会话ID区分，底层的播放通知按会话ID转给该路的回调
 */
public class $$HYPlayerImpl implements HYPlayer {
    /**
     * 单例引用
     */
    public static HYPlayer get() {
        return Holder.INSTANCE;
    }

    static class Holder {
        static HYPlayer INSTANCE = new $$HYPlayerImpl();
    }

    /**
     * 正在播放的流：会话ID -> 播放配置
     */
    HashMap<Integer, Config> mPlayers = new HashMap<>();
    /**
     * 监听的SDP消息任务
     */
    SdpUITask mSdpUITask;
    {
        // Instance initialiser: it runs after mPlayers is created, since that field appears
        // earlier, so incoming notices already find the map.
        mSdpUITask = new SdpUITask();
        mSdpUITask.setSdpMessageListener(this);
        // 视频预卷
        mSdpUITask.registerSdpNotify(45005);
        // 播放停止
        mSdpUITask.registerSdpNotify(45011);
        // 播放时间
        mSdpUITask.registerSdpNotify(45016);
        // 码流信息
        mSdpUITask.registerSdpNotify(45019);
        // 语音活动
        mSdpUITask.registerSdpNotify(45070);
    }

    $$HYPlayerImpl() {
    }

    /**
     * Returns the session ID, or the native error (negative) after reporting it to the callback.
     * Success is reported before this returns, with the stream already registered.
     */
    @Override
    public int startPlay(Config config, Callback callback) {
        // The session ID from the config is also the map key, so starting a stream with an ID
        // already in use replaces the earlier entry.
        int nSessionID = config.getSessionId();
        // These fields are written on the config before the native call, so they change even if
        // the start fails below.
        config.mCallback = callback;
        config.isPlayPaused = false;
        config.playStatus = PlayingType.Foreground;

        AVPlayerParameters params = InnerMediaUtils.createJniPlayerParams(config);
        int iRet;
        // Playback sources and live sources use different native start calls, fed the same
        // parameter object.
        if (config.isVideoSourceBackPlay()) {
            iRet = JniIntf.StartPlayback(nSessionID, params);
        } else {
            iRet = JniIntf.StartRealPlay(nSessionID, params);
        }
        Logger.log("ApiMediaPlayerCore startPlay " + nSessionID + " Code -> " + iRet);
        // On failure the stream is not registered, so later calls with this session ID are
        // ignored.
        if (iRet < 0) {
            if (callback != null) {
                callback.onError(nSessionID, new SdkCallback.ErrorInfo(iRet, "Start Play Failed", -1));
            }
            return iRet;
        }
        // Registered before the window is bound, because the surface listener checks isPlayStarted
        // before handing over a new surface.
        mPlayers.put(nSessionID, config);
        bindPlayWindow(nSessionID, config.mPlayerView);

        if (callback != null) {
            callback.onSuccess(nSessionID);
        }
        // 本地录像可以得到时长
        if (config.isLocalFile()) {
            // Example: a local file that reports 120 sets the range to 0..120 and calls
            // onGetVideoRange(id, 0, 120); a result of 0 or less leaves the range untouched.
            int nDuration = JniIntf.GetRecordFileDuration(config.getVideoResourceUri());
            if (nDuration > 0) {
                config.mVideoStartTime = 0;
                config.mVideoEndTime = nDuration;
                if (config.mCallback != null) {
                    config.mCallback.onGetVideoRange(nSessionID, 0, nDuration);
                }
            }
        }
        // Sends the starting audio and video flags to the callback as the last step of a
        // successful start.
        notifyStreamStatus(config);
        return nSessionID;
    }

    @Override
    public void stopPlay(int nSessionID) {
        // Removed before the native stop, so the surface listener's isPlayStarted checks fail for
        // this session from now on.
        Config config = mPlayers.remove(nSessionID);
        JniIntf.StopPlay(nSessionID);
        Logger.log("ApiMediaPlayerCore stopPlay " + nSessionID);
        // A session that was never registered still gets the native stop call, with nothing else
        // to release.
        if (config != null) {
            if (config.mPlayerView != null) {
                // Detaching the listener and clearing the frame free the view for reuse by another
                // stream.
                config.mPlayerView.setSurfaceTextureListener(null);
                SDKUtils.clearFrame(config.mPlayerView);
            }
            config.playStatus = PlayingType.Unknown;
        }
    }

    @Override
    public HYPlayer pausePlay(int nPlayerSessionId, boolean bPause) {
        Config config = mPlayers.get(nPlayerSessionId);
        // Only playback sources pause; live streams keep playing.
        if (config != null && config.isVideoSourceBackPlay()) {
            // The Source value performs the pause or restart; the flag then records the state that
            // isPaused reports.
            if (bPause) {
                config.mType.playPause(nPlayerSessionId);
            } else {
                config.mType.playRestart(nPlayerSessionId);
            }
            config.isPlayPaused = bPause;
        }
        return this;
    }

    @Override
    public HYPlayer setPreviewWindow(int nPlayerSessionId, TextureView mPlayerView) {
        Config config = mPlayers.get(nPlayerSessionId);
        if (config == null) {
            return this;
        }
        // The old view is released only when it differs; passing the same view again just rebinds
        // it.
        if (config.mPlayerView != null && config.mPlayerView != mPlayerView) {
            config.mPlayerView.setSurfaceTextureListener(null);
            SDKUtils.clearFrame(config.mPlayerView);
        }
        config.mPlayerView = mPlayerView;
        bindPlayWindow(nPlayerSessionId, mPlayerView);
        return this;
    }

    /**
     * Hands the window's surface to the player now if it is ready, otherwise once it becomes
     * available. A null window leaves the stream without a surface.
     */
    void bindPlayWindow(final int nSessionID, final TextureView view) {
        if (view == null) {
            JniIntf.SetPlayerSurface(nSessionID, null);
            return;
        }
        SDKUtils.showFrame(view);
        // If the texture already exists, its surface is set now, because onSurfaceTextureAvailable
        // fires only when a texture becomes available later.
        if (view.isAvailable()) {
            JniIntf.SetPlayerSurface(nSessionID, new Surface(view.getSurfaceTexture()));
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Checked because the listener can outlive the stream; once the stream is stopped,
                // the session is gone from the map and nothing is set.
                if (isPlayStarted(nSessionID)) {
                    JniIntf.SetPlayerSurface(nSessionID, new Surface(surfaceTexture));
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (isPlayStarted(nSessionID)) {
                    JniIntf.SetPlayerSurface(nSessionID, null);
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // ignore
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                // ignore
            }
        });
    }

    @Override
    public void reset(int nPlayerSessionId) {
        // Forgets the stream without calling the native stop or releasing its view.
        mPlayers.remove(nPlayerSessionId);
    }

    @Override
    public HYPlayer setAudioOn(int nSessionID, boolean isAudioOn) {
        Config config = mPlayers.get(nSessionID);
        if (config != null) {
            config.isAudioOn = isAudioOn;
            // The native property is a mute flag, so the value is inverted: audio on sends 0 and
            // audio off sends 1.
            JniIntf.SetPlayerProperty(nSessionID, JniIntf.PLAYER_PROPERTY_MUTE, 0, isAudioOn ? 0 : 1);
            notifyStreamStatus(config);
        }
        return this;
    }

    @Override
    public HYPlayer toggleAudioOn(int nSessionID) {
        // An unknown session reads as off, so the toggle asks for on, which setAudioOn then
        // ignores.
        return setAudioOn(nSessionID, !isAudioOn(nSessionID));
    }

    @Override
    public boolean isAudioOn(int nSessionID) {
        Config config = mPlayers.get(nSessionID);
        return config != null && config.isAudioOn;
    }

    @Override
    public HYPlayer setVideoOn(int nSessionID, boolean isVideoOn) {
        Config config = mPlayers.get(nSessionID);
        if (config != null) {
            config.isVideoOn = isVideoOn;
            // Unlike mute, the enable-video property takes 1 for on and 0 for off.
            JniIntf.SetPlayerProperty(nSessionID, JniIntf.PLAYER_PROPERTY_ENABLE_VIDEO, 0, isVideoOn ? 1 : 0);
            notifyStreamStatus(config);
        }
        return this;
    }

    @Override
    public HYPlayer toggleVideoOn(int nSessionID) {
        return setVideoOn(nSessionID, !isVideoOn(nSessionID));
    }

    @Override
    public boolean isVideoOn(int nSessionID) {
        Config config = mPlayers.get(nSessionID);
        return config != null && config.isVideoOn;
    }

    @Override
    public Source playSourceType(int nSessionID) {
        Config config = mPlayers.get(nSessionID);
        return config == null ? Source.Unknown : config.mType;
    }

    /**
     * The stream type is the transcoding scale of the stream, 0 meaning untranscoded.
     */
    @Override
    public HYPlayer setPlayStream(int nSessionID, int nPlayStreamType) {
        Config config = mPlayers.get(nSessionID);
        if (config != null) {
            // Example: 2 marks the stream as transcoded at scale 2; 0 or a negative value marks it
            // untranscoded, and the value still goes to the native call.
            config.transcode = nPlayStreamType > 0;
            config.mTranscodeScaleSize = nPlayStreamType;
            JniIntf.SetPlayerProperty(nSessionID, JniIntf.PLAYER_PROPERTY_TRANSCODING, config.mTranscodeOption, nPlayStreamType);
        }
        return this;
    }

    @Override
    public boolean isPlayStarted(int nReqSessionID) {
        return mPlayers.containsKey(nReqSessionID);
    }

    @Override
    public boolean isPaused(int nSessionId) {
        Config config = mPlayers.get(nSessionId);
        return config != null && config.isPlayPaused;
    }

    @Override
    public PlayingType playingStatus(int mCurrentRequestSessionId) {
        Config config = mPlayers.get(mCurrentRequestSessionId);
        // An unknown session and an unset status both read as Unknown.
        return config == null || config.playStatus == null ? PlayingType.Unknown : config.playStatus;
    }

    @Override
    public HYPlayer setPlayProgress(int mCurrentRequestSessionId, int nSeconds) {
        Config config = mPlayers.get(mCurrentRequestSessionId);
        // Seeking applies only to playback sources; for live streams the call does nothing.
        if (config != null && config.isVideoSourceBackPlay()) {
            config.mCurrentTimeProgress = nSeconds;
            JniIntf.SetPlayTime(mCurrentRequestSessionId, nSeconds);
        }
        return this;
    }

    void notifyStreamStatus(Config config) {
        if (config.mCallback != null) {
            config.mCallback.onVideoStatusChanged(new SdkMsgNotifyStreamStatus(config.isAudioOn, config.isVideoOn));
        }
    }

    @Override
    public void onSdpMessage(SdpMessageBase sdpMessage, int result) {
        Config config;
        // The first three notice types only look up their stream and fall through to the shared
        // forwarding below; play time and stop are handled in full and return.
        switch (sdpMessage.GetMessageType()) {
            case 45005:
                config = mPlayers.get(((SdpMsgStreamVideoPrerolled) sdpMessage).m_nServiceSessionID);
                break;
            case 45019:
                config = mPlayers.get(((SdpMsgNotifyStreamInfo) sdpMessage).m_nServiceSessionID);
                break;
            case 45070:
                config = mPlayers.get(((SdpMsgAudioVadActivityNotify) sdpMessage).m_nSessionId);
                break;
            case 45016:
                SdpMsgNotifyPlayTime playTime = (SdpMsgNotifyPlayTime) sdpMessage;
                config = mPlayers.get(playTime.m_nServiceSessionID);
                if (config != null) {
                    // Stored so the config's progress matches what the callback receives; the end
                    // passed is mVideoEndTime, which startPlay sets only for local files with a
                    // positive duration.
                    config.mCurrentTimeProgress = playTime.m_nPlayTime;
                    if (config.mCallback != null) {
                        config.mCallback.onVideoProgressChanged(playTime.m_nServiceSessionID, ProgressType.Video,
                                playTime.m_nPlayTime, config.mVideoEndTime);
                    }
                }
                return;
            case 45011:
                // A stream the engine ended on its own: the message goes out, then the stop notice
                // that lets the owner stop and release it.
                config = mPlayers.get(((SdpMsgStopPlayRsp) sdpMessage).m_nServiceSessionID);
                // The entry is not removed here, so isPlayStarted stays true until stopPlay is
                // called.
                if (config != null && config.mCallback != null) {
                    config.mCallback.onVideoStatusChanged(sdpMessage);
                    config.mCallback.onVideoStatusChanged(new SdkMsgNotifyPlayStatus(true));
                }
                return;
            default:
                return;
        }
        // A notice for an unregistered session ID is dropped.
        if (config != null && config.mCallback != null) {
            config.mCallback.onVideoStatusChanged(sdpMessage);
        }
    }
}
