/*
 * Declares the SDK's media player contract. Playback operations are addressed by a player session
 * ID. A per-stream Config carries the source type, addresses, audio and video switches and
 * transcode options, and a Callback returns results and progress. Config objects are obtained by
 * copying one of three shared templates, one per source type, and each copy asks the native layer
 * for its session ID the first time getSessionId is called. The Source enum carries the pause
 * behaviour, so pause and restart reach the native player only for the two playback sources.
 */
package com.syrino.sdk.media.player;

import android.util.Log;
import android.view.TextureView;

import com.syrino.cmf.JniIntf;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;

public interface HYPlayer extends SdpUITask.SdpUIListener {

    /**
     * Unknown and RealPlay keep the empty base playPause and playRestart, so pausing through them
     * does nothing; both playback kinds call JniIntf.PausePlayer with true to pause and false to
     * resume.
     */
    enum Source {
        Unknown, RealPlay, PlayBackNetwork {
            @Override
            public void playPause(int nSessionID) {
                JniIntf.PausePlayer(nSessionID, true);
            }

            @Override
            public void playRestart(int nSessionID) {
                JniIntf.PausePlayer(nSessionID, false);
            }
        }, PlayBackLocal {
            @Override
            public void playPause(int nSessionID) {
                JniIntf.PausePlayer(nSessionID, true);
            }

            @Override
            public void playRestart(int nSessionID) {
                JniIntf.PausePlayer(nSessionID, false);
            }
        };


        /**
         * Default for sources without an override.
         */
        public void playPause(int nSessionID) {
        }

        public void playRestart(int nSessionID) {

        }
    }

    enum PlayingType {
        Unknown, Foreground, Background,
    }

    enum ProgressType {
        Unknown, Video, Audio,
    }

    /**
     * 播放配置
     * 视频源自于实时播放，影像回放（本地资源），影像回放（服务器远程请求资源）
     */
    class Config {
        /**
         * -1 means no native session has been allocated yet; getSessionId fills it on first use
         * and createNetSessionId replaces it.
         */
        private int nPlayerSessionId = -1;
        protected TextureView mPlayerView;
        protected boolean isPlayPaused = false;
        protected PlayingType playStatus;
        /**
         * 已经开启播放器后的回调
         */
        protected Callback mCallback;

        /**
         * 影像回放（本地资源），影像回放（服务器远程请求资源） 结束播放的时间点
         */
        protected int mVideoEndTime = -1;
        /**
         * 影像回放（本地资源），影像回放（服务器远程请求资源） 开始播放的时间点
         */
        protected int mVideoStartTime = -1;

        /**
         * 播放进度类型
         */
        protected ProgressType mProgressType = ProgressType.Unknown;

        /**
         * 当前进度或者需要从某个时间点开始进度
         */
        protected int mCurrentTimeProgress = -1;

        /**
         * 视频流资源 影像回放（服务器请求回复资源）
         */
        protected String mUri;
        /**
         * 视频流资源可以备用的流
         */
        protected String mSubUri;
        /**
         * 视频源类型
         */
        protected Source mType;
        /**
         * Both switches start on and survive copy(), unlike most fields.
         */
        protected boolean isAudioOn = true;
        protected boolean isVideoOn = true;
        protected boolean isTcpPlayer;
        protected boolean needLoad = true;
        protected String strIP;
        protected int nPort;
        protected String strNatIP;
        protected int nNatPort;
        protected int n_callID;
        protected boolean isGroup;
        protected boolean isMeet;
        protected boolean isP2P;
        protected boolean isWear;
        /**
         * Transcoding is off by default, and scale size and option both default to 2; none of the
         * three is carried by copy().
         */
        protected boolean transcode = false;
        protected int mTranscodeScaleSize = 2;//转码缩放系数
        protected int mTranscodeOption = 2;//转码档次
        protected boolean blur = false;

        /**
         * 动态地址类型，取值 0 - 2
         */
        protected int nDynamicUrlType = 0;
        /**
         * Set through setMobileDeviceInfoReq and not carried by copy().
         */
        protected CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mMobileDeviceInfoReq;
        protected boolean isIPCDevice;
        /**
         * Starts false and is carried by copy().
         */
        protected boolean isNoCenterPTTStream=false;
        //视频流适应屏幕画面类型
        protected int nVideoScreenFitType;
        protected boolean openCaptureEncrypt = true;

        public boolean isOpenCaptureEncrypt() {
            return openCaptureEncrypt;
        }

        public void setOpenCaptureEncrypt(boolean openCaptureEncrypt) {
            this.openCaptureEncrypt = openCaptureEncrypt;
        }

        public CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq getMobileDeviceInfoReq() {
            return mMobileDeviceInfoReq;
        }

        public Config setMobileDeviceInfoReq(CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq info) {
            this.mMobileDeviceInfoReq = info;
            return this;
        }

        public int getDynamicUrlType() {
            return nDynamicUrlType;
        }

        /**
         * Values outside 0 to 2 fall back to 0 instead of being rejected, so 3 and -1 both store
         * 0.
         */
        public void setDynamicUrlType(int nDynamicUrlType) {
            if (nDynamicUrlType < 0 || nDynamicUrlType > 2) {
                this.nDynamicUrlType = 0;
                return;
            }
            this.nDynamicUrlType = nDynamicUrlType;
        }

        /**
         * Being private, a Config is obtained only from the static getters, which return copies of
         * the templates.
         */
        private Config() {
        }

        public boolean isTcpPlayer() {
            return isTcpPlayer;
        }

        /**
         * The TCP, group, meet, blur, audio, video and transcode setters return void, so unlike
         * setStrIP or setNPort they cannot be chained.
         */
        public void setTcpPlayer(boolean tcpPlayer) {
            isTcpPlayer = tcpPlayer;
        }

        public String getStrIP() {
            return strIP;
        }

        public Config setStrIP(String strIP) {
            this.strIP = strIP;
            return this;
        }

        public int getnPort() {
            return nPort;
        }

        public Config setNPort(int nPort) {
            this.nPort = nPort;
            return this;
        }

        /**
         * NAT address and port have only getters here; their protected fields can be set only from
         * this package or a subclass.
         */
        public String getStrNatIP() {
            return strNatIP;
        }

        public int getnNatPort() {
            return nNatPort;
        }

        public boolean isGroup() {
            return isGroup;
        }

        public void setGroup(boolean group) {
            isGroup = group;
        }

        public boolean isMeet() {
            return isMeet;
        }

        public void setMeet(boolean meet) {
            isMeet = meet;
        }

        public boolean isBlur() {
            return blur;
        }

        public void setBlur(boolean blur) {
            this.blur = blur;
        }

        public void setAudioOn(boolean isAudioOn) {
            this.isAudioOn = isAudioOn;
        }

        public boolean isAudioOn() {
            return isAudioOn;
        }

        public void setVideoOn(boolean videoOn) {
            isVideoOn = videoOn;
        }

        public boolean isVideoOn() {
            return isVideoOn;
        }

        public boolean isTranscode() {
            return transcode;
        }

        public void setTranscode(boolean transcode) {
            this.transcode = transcode;
        }

        public int getTranscodeScaleSize() {
            return mTranscodeScaleSize;
        }

        public void setTranscodeScaleSize(int scale) {
            this.mTranscodeScaleSize = scale;
        }

        public int getTranscodeOption() {
            return mTranscodeOption;
        }

        public void setTranscodeOption(int option) {
            this.mTranscodeOption = option;
        }

        public boolean isWear() {
            return isWear;
        }

        public void setWear(boolean wear) {
            isWear = wear;
        }

        public boolean isIPCDevice() {
            return isIPCDevice;
        }

        public void setIPCDevice(boolean IPCDevice) {
            isIPCDevice = IPCDevice;
        }

        public boolean isNoCenterPTTStream() {
            return isNoCenterPTTStream;
        }

        public void setNoCenterPTTStream(boolean noCenterPTTStream) {
            isNoCenterPTTStream = noCenterPTTStream;
        }

        /**
         * 视频适应屏幕类型
         */
        public Config setVideoFitType(int fitType) {
            // No range check is applied; the value appears in toString but is not carried by
            // copy().
            nVideoScreenFitType = fitType;
            return this;
        }

        /**
         * 视频流资源 影像回放（服务器请求回复资源）
         */
        public Config setResourceUri(final String uri) {
            // Kept by copy(), as is the backup URI.
            this.mUri = uri;
            return this;
        }

        public String getVideoResourceUri() {
            return mUri;
        }

        /**
         * 备用视频流资源
         */
        public Config setResourceSubUri(final String subUri) {
            this.mSubUri = subUri;
            return this;
        }

        public String getVideoResourceSubUri() {
            return mSubUri;
        }

        public int getPlayerCallID() {
            return n_callID;
        }

        public void setPlayerCallID(int CallID) {
            this.n_callID = CallID;
        }

        /**
         * 获取某个视频流的会话ID，未获取过时向底层申请
         */
        public int getSessionId() {
            // The -1 sentinel makes the native call happen once per Config; later calls return the
            // cached ID.
            if (nPlayerSessionId == -1) {
                nPlayerSessionId = JniIntf.GetPlaySession();
                Logger.log("ApiMediaPlayerCore startPlay getSessionId " + nPlayerSessionId);
            }
            return nPlayerSessionId;
        }

        public void createNetSessionId() {
            // Unlike getSessionId, this always takes a new ID from the native layer and discards
            // the old one, so anything holding the previous ID no longer matches this Config.
            nPlayerSessionId = JniIntf.GetPlaySession();
            Logger.log("ApiMediaPlayerCore startPlay createNetSessionId " + nPlayerSessionId);
        }


        public Callback getCallback() {
            return mCallback;
        }

        public void setCallback(Callback callback) {
            this.mCallback = callback;
        }

        public Source getVideoSourceType() {
            return mType;
        }

        public TextureView getPreview() {
            return mPlayerView;
        }


        /**
         * Copies only the source type, both URIs, the audio and video switches and the IPC and
         * no-center-PTT flags. Everything else, including the session ID, callback, preview view,
         * addresses and transcode settings, starts at its default, so each copy gets its own
         * native session on first getSessionId. The result is a plain Config even when the source
         * is an anonymous template subclass.
         */
        public Config copy() {
            Config config = new Config();
            config.mUri = this.mUri;
            config.mSubUri = this.mSubUri;
            config.mType = this.mType;
            // Each copy logs both switches under the FXT tag.
            Log.d("FXT","复制AudioOn:"+this.isAudioOn);
            config.isAudioOn=this.isAudioOn;
            Log.d("FXT","复制VideoOn:"+this.isVideoOn);
            config.isVideoOn = this.isVideoOn;
            config.isIPCDevice = this.isIPCDevice;
            config.isNoCenterPTTStream = this.isNoCenterPTTStream;
            return config;
        }

        /**
         * True for both playback sources; false for RealPlay, Unknown and a null type.
         */
        public boolean isVideoSourceBackPlay() {
            return mType == Source.PlayBackLocal
                    || mType == Source.PlayBackNetwork;
        }

        public boolean isLocalFile() {
            return mType == Source.PlayBackLocal;
        }

        /**
         * Shared template built as an anonymous subclass whose initializer sets the source type;
         * the getter returns a copy, so callers never change the template itself.
         */
        static private Config realPlayConfig = new Config() {
            {
                mType = Source.RealPlay;
            }
        };

        public static Config getRealPlayConfig() {
            return realPlayConfig.copy();
        }

        /**
         * Same pattern as the real-play template; only mType differs between the three templates.
         */
        static private Config playbackNetworkConfig = new Config() {
            {
                mType = Source.PlayBackNetwork;
            }
        };

        public static Config getPlaybackNetworkConfig() {
            return playbackNetworkConfig.copy();
        }

        static private Config playbackLocalConfig = new Config() {
            {
                mType = Source.PlayBackLocal;
            }
        };

        public static Config getPlaybackLocalConfig() {
            return playbackLocalConfig.copy();
        }

        /**
         * Lists every field, including mPlayerView and mCallback through their own toString, which
         * shows values that copy() resets.
         */
        @Override
        public String toString() {
            return "Config{" +
                    "nPlayerSessionId=" + nPlayerSessionId +
                    ", mPlayerView=" + mPlayerView +
                    ", isPlayPaused=" + isPlayPaused +
                    ", playStatus=" + playStatus +
                    ", mCallback=" + mCallback +
                    ", mVideoEndTime=" + mVideoEndTime +
                    ", mVideoStartTime=" + mVideoStartTime +
                    ", mProgressType=" + mProgressType +
                    ", mCurrentTimeProgress=" + mCurrentTimeProgress +
                    ", mUri='" + mUri + '\'' +
                    ", mSubUri='" + mSubUri + '\'' +
                    ", mType=" + mType +
                    ", isAudioOn=" + isAudioOn +
                    ", isVideoOn=" + isVideoOn +
                    ", isTcpPlayer=" + isTcpPlayer +
                    ", needLoad=" + needLoad +
                    ", strIP='" + strIP + '\'' +
                    ", nPort=" + nPort +
                    ", strNatIP='" + strNatIP + '\'' +
                    ", nNatPort=" + nNatPort +
                    ", n_callID=" + n_callID +
                    ", isGroup=" + isGroup +
                    ", isMeet=" + isMeet +
                    ", isP2P=" + isP2P +
                    ", isWear=" + isWear +
                    ", transcode=" + transcode +
                    ", mTranscodeScaleSize=" + mTranscodeScaleSize +
                    ", mTranscodeOption=" + mTranscodeOption +
                    ", blur=" + blur +
                    ", nDynamicUrlType=" + nDynamicUrlType +
                    ", mMobileDeviceInfoReq=" + mMobileDeviceInfoReq +
                    ", isIPCDevice=" + isIPCDevice +
                    ", isNoCenterPTTStream=" + isNoCenterPTTStream +
                    ", nVideoScreenFitType=" + nVideoScreenFitType +
                    '}';
        }
    }

    /**
     * Results for a started stream come back keyed by session ID; onVideoStatusChanged passes SDP
     * messages through unchanged.
     */
    interface Callback {
        void onSuccess(int nSessionID);

        void onError(int nSessionID, SdkCallback.ErrorInfo error);

        //设置视频流某个区间范围消息回调
        void onGetVideoRange(int nSessionID, int nStartTime, int nTotalTime);

        //影像回放（服务器远程请求资源） 消息进度的变化
        void onVideoProgressChanged(int nSessionID, ProgressType mType, int nProgress, int nTotalTime);

        //SDP消息回调业务
        void onVideoStatusChanged(SdpMessageBase msg);
    }

    /**
     * Named stream levels from none up to high; setPlayStream takes an int rather than this enum.
     */
    enum StreamType {
        //无码流
        PlayStreamNone,
        //极低码流
        PlayStreamExtraLow,
        //低码流
        PlayStreamLow,
        //中码流
        PlayStreamMedium,
        //高码流
        PlayStreamHigh,
    }

    /**
     * 开始播放视频
     *
     * @param session  播放配置
     * @param callback 返回回调
     */
    int startPlay(Config session, Callback callback);

    /**
     * 停止播放视频
     */
    void stopPlay(int nStoppedSessionIDs);

    /**
     * 暂停视频播放
     *
     * @param bPause           true：暂停播放 false:暂停之后重新播放
     */
    HYPlayer pausePlay(int nPlayerSessionId, boolean bPause);

    /**
     * 某个视频会话的预览窗口
     */
    HYPlayer setPreviewWindow(int nPlayerSessionId, TextureView mPlayerView);

    void reset(int nPlayerSessionId);

    /**
     * 设置是否主动关闭声音
     */
    HYPlayer setAudioOn(int nSessionID, boolean isAudioOn);

    /**
     * 反转当前声音设置
     */
    HYPlayer toggleAudioOn(int nSessionID);

    /**
     * 是否某个视频流开启了声音播放
     */
    boolean isAudioOn(int nSessionID);

    /**
     * 设置是否主动关闭视频
     */
    HYPlayer setVideoOn(int nSessionID, boolean isVideoOn);

    /**
     * 反转当前视频设置
     */
    HYPlayer toggleVideoOn(int nSessionID);


    /**
     * 是否开启播放视频
     */
    boolean isVideoOn(int nSessionID);

    /**
     * The returned Source's playPause and playRestart act only for the two playback kinds.
     */
    Source playSourceType(int nSessionID);

    /**
     * 设置视频流类型
     *
     * @param nPlayStreamType 码流类型{@link StreamType}
     */
    HYPlayer setPlayStream(int nSessionID, int nPlayStreamType);

    boolean isPlayStarted(int nReqSessionID);

    boolean isPaused(int nSessionId);

    PlayingType playingStatus(int mCurrentRequestSessionId);

    /**
     * 影像回放（本地资源），影像回放（服务器远程请求资源）播放进度
     *
     * @param nSeconds                 要设置播放到的秒数
     */
    HYPlayer setPlayProgress(int mCurrentRequestSessionId, int nSeconds);
}
