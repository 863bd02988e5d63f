/*
 * Declares the playback control surface of the media SDK, plus a factory for the parameter objects
 * that describe each session. A parameter object from Player.Params holds the session settings. It
 * is what startPlay, stopPlay and the VideoParams-keyed controls take. The Ex variants reach the
 * same controls through the TextureView a session renders into, and getPlayerVP maps such a window
 * back to its VideoParams. Meet and Talk hand off to separate players for multi-party and
 * one-to-one calls.
 */
package com.syrino.sdk.media.player;

import android.view.TextureView;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.media.player.ext.MeetPlayer;
import com.syrino.sdk.media.player.ext.TalkPlayer;
import com.syrino.sdk.media.player.sdk.VideoDebugInfoCallback;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;
import com.syrino.sdk.media.player.sdk.params.device.DeviceReal;
import com.syrino.sdk.media.player.sdk.params.device.DeviceRealImpl;
import com.syrino.sdk.media.player.sdk.params.device.DeviceRecord;
import com.syrino.sdk.media.player.sdk.params.device.DeviceRecordImpl;
import com.syrino.sdk.media.player.sdk.params.meet.MeetReal;
import com.syrino.sdk.media.player.sdk.params.meet.MeetRealImpl;
import com.syrino.sdk.media.player.sdk.params.meet.MeetRecord;
import com.syrino.sdk.media.player.sdk.params.meet.MeetRecordImpl;
import com.syrino.sdk.media.player.sdk.params.p2p.P2PReal;
import com.syrino.sdk.media.player.sdk.params.p2p.P2PRealImpl;
import com.syrino.sdk.media.player.sdk.params.talk.TalkReal;
import com.syrino.sdk.media.player.sdk.params.talk.TalkRealImpl;
import com.syrino.sdk.media.player.sdk.params.talk.TalkRecord;
import com.syrino.sdk.media.player.sdk.params.talk.TalkRecordImpl;
import com.syrino.sdk.media.player.sdk.params.talk.trunkchannel.TrunkChannelReal;
import com.syrino.sdk.media.player.sdk.params.talk.trunkchannel.TrunkChannelRealImpl;
import com.syrino.sdk.media.player.sdk.params.user.UserReal;
import com.syrino.sdk.media.player.sdk.params.user.UserRealImpl;
import com.syrino.sdk.media.player.sdk.params.user.UserRecord;
import com.syrino.sdk.media.player.sdk.params.user.UserRecordImpl;
import com.syrino.sdk.media.player.sdk.params.video.VideoReal;
import com.syrino.sdk.media.player.sdk.params.video.VideoRealImpl;
import com.syrino.sdk.media.player.sdk.params.video.VideoRecord;
import com.syrino.sdk.media.player.sdk.params.video.VideoRecordOfflineImpl;
import com.syrino.sdk.media.player.sdk.params.video.VideoRecordOnlineImpl;

/**
 * Many controls come in pairs: one form takes VideoParams varargs and the Ex form takes
 * TextureView varargs. State queries return boolean, while setters and toggles return this Player
 * so calls can be chained.
 */
public interface Player {

    /**
     * Static factory for parameter objects. Each method constructs a new implementation instance
     * on every call, so two calls never hand back the same object, and the declared return type
     * hides the concrete class.
     */
    class Params {

        /**
         * 多方实时通话
         */
        public static MeetReal TypeMeetReal() {
            return new MeetRealImpl();
        }

        /**
         * 多方通话录像
         */
        public static MeetRecord TypeMeetRecord() {
            return new MeetRecordImpl();
        }

        /**
         * 1v1实时通话
         */
        public static TalkReal TypeTalkReal() {
            return new TalkRealImpl();
        }

        /**
         * 1v1中继通话
         */
        public static TrunkChannelReal TypeTrunkChannelReal() {
            return new TrunkChannelRealImpl();
        }

        /**
         * 1v1通话录像
         */
        public static TalkRecord TypeTalkRecord() {
            return new TalkRecordImpl();
        }

        /**
         * User自由预览
         */
        public static UserReal TypeUserReal() {
            return new UserRealImpl();
        }

        /**
         * User录像回放
         */
        public static UserRecord TypeUserRecord() {
            return new UserRecordImpl();
        }

        /**
         * 设备实时预览
         */
        public static DeviceReal TypeDeviceReal() {
            return new DeviceRealImpl();
        }

        /**
         * 设备录像回放
         */
        public static DeviceRecord TypeDeviceRecord() {
            return new DeviceRecordImpl();
        }

        /**
         * Video 自定义实时预览
         */
        public static VideoReal TypeVideoReal() {
            return new VideoRealImpl();
        }

        /**
         * Video 在线录像回放
         */
        public static VideoRecord TypeVideoOnlineRecord() {
            return new VideoRecordOnlineImpl();
        }

        /**
         * Video 离线录像回放
         */
        public static VideoRecord TypeVideoOfflineRecord() {
            // Returns the same VideoRecord interface as TypeVideoOnlineRecord. Its concrete class,
            // VideoRecordOfflineImpl, is what VideoParamsImpl.getHYPlayerConfig tests for when it
            // picks the local playback config instead of the network one.
            return new VideoRecordOfflineImpl();
        }

        /**
         * P2P 视频会话
         */
        public static P2PReal TypeP2PReal() {
            return new P2PRealImpl();
        }

    }

    /**
     * The no-argument form has no window to narrow the question, whereas isVideoRendering asks
     * about one given preview.
     */
    boolean hasVideoRendering();

    boolean isVideoRendering(TextureView preview);

    /**
     * Attaches the display window to the given params and returns this Player, so it can be
     * chained with setPreviewWindow.
     */
    Player setPlayWindow(VideoParams videoParams, TextureView playWindow);

    Player setPreviewWindow(VideoParams videoParams, TextureView previewWindow);

    /**
     * Window-only variant: it takes the play and preview TextureViews directly instead of a
     * VideoParams, like the other Ex methods that find a session by its window.
     */
    Player setPreviewWindowEx(TextureView playWindow, TextureView previewWindow);

    /**
     * @param pause 是否暂停播放
     * @return 返回Player 支持链式调用
     */
    Player pausePlay(boolean pause, VideoParams... videoParams);

    /**
     * 暂停直播
     */
    Player pausePlayEx(boolean paused, TextureView... previews);

    boolean isPlayPaused(VideoParams... videoParams);

    boolean isPlayPausedEx(TextureView... previews);

    boolean isVideoOn(VideoParams... videoParams);

    boolean isAudioOn(VideoParams... videoParams);

    boolean isAudioOnEx(TextureView... previews);

    /**
     * Flips the current pause state rather than setting it, unlike pausePlay, which takes the
     * target state explicitly.
     */
    Player togglePausePlay(VideoParams... videoParams);

    Player togglePausePlayEx(TextureView... previews);

    Player toggleVideoOn(VideoParams... videoParams);

    Player toggleAudioOn(VideoParams... videoParams);

    Player toggleAudioOnEx(TextureView... previews);

    /**
     * Explicit-state counterpart of toggleVideoOn. VideoParams keeps its own audio and video flags
     * too, and VideoParamsImpl copies them into the player config only when that config is first
     * built.
     */
    Player setVideoOn(boolean on, VideoParams... videoParams);

    Player setAudioOn(boolean on, VideoParams... videoParams);

    Player setAudioOnEx(boolean on, TextureView... previews);

    /**
     * 设置直播流
     *
     * @param nPlayStream HY_STREAM_TYPE
     */
    Player setPlayStream(int nPlayStream, VideoParams... videoParams);

    /**
     * 设置进度
     *
     * @param percent
     */
    Player setProgress(int percent, VideoParams... videoParams);

    /**
     * Window-keyed form of setProgress, taking the same percent value.
     */
    Player setProgressEx(int percent, TextureView... previews);

    /**
     * Takes a single params object rather than varargs; the media information arrives through the
     * callback instead of being returned.
     */
    Player requestMediaInfo(VideoDebugInfoCallback callback, VideoParams videoParams);

    Player requestMediaInfoEx(VideoDebugInfoCallback callback, TextureView preview);

    /**
     * The callback is typed on VideoParams so a result can name the session it belongs to.
     * VideoParamsImpl calls this with a null callback when it receives a stopped play-status
     * notification.
     */
    void stopPlay(SdkCallback<VideoParams> callback,
                  VideoParams... videoPlayers);

    /**
     * Has no callback parameter; the start, status and progress callbacks are set on each
     * VideoParams beforehand instead.
     */
    void startPlay(VideoParams... videoParams);

    void stopPlayEx(SdkCallback<VideoParams> callback,
                    TextureView... previews);

    /**
     * Reverse lookup from a window to the params bound to it, so code that holds only a
     * TextureView can reach the VideoParams-keyed methods.
     */
    VideoParams getPlayerVP(TextureView window);

    /**
     * 后台播放画面
     */
    void onPlayBackground();

    /**
     * 前台播放画面
     */
    void onPlayFront();

    /**
     * =========================================================================
     * 以下为支持多方通话创建或控制
     * =========================================================================
     */
    MeetPlayer Meet(MeetReal real);

    /**
     * Window-keyed counterpart of Meet(MeetReal), finding the meeting session by its real-time
     * preview.
     */
    MeetPlayer Meet(TextureView realPreview);

    TalkPlayer Talk();

}
