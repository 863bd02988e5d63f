/*
 * Drives many streams at once on top of one HYPlayer core. Each VideoParams describes one stream,
 * and per-stream calls reach the core by that stream's session ID. A started stream goes into
 * mPlaying through startCore, either at once or after a BusinessRequest has waited in mPending for
 * the server's reply and filled in the address. Controls given no VideoParams act on every playing
 * stream through resolve, and the Ex variants find streams by the TextureView they render into.
 * Before a stream starts, video and audio switches are written to its config so the start picks
 * them up.
 */
package com.syrino.sdk.media.player;

import android.view.TextureView;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoReq;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.player.ext.MeetPlayer;
import com.syrino.sdk.media.player.ext.TalkPlayer;
import com.syrino.sdk.media.player.sdk.VideoDebugInfoCallback;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;
import com.syrino.sdk.media.player.sdk.params.base.VideoParamsImpl;
import com.syrino.sdk.media.player.sdk.params.meet.MeetReal;
import com.syrino.sdk.media.player.sdk.params.talk.TalkRecordImpl;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrRsp;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Player facade over HYPlayer. It keeps the streams it started, in start order; a call given no
 * VideoParams acts on all of them.
 */
public class $$PlayerImpl implements Player {

    /**
     * Returns the one instance held by Holder; the class loader creates it when getInstance first
     * reads Holder.INSTANCE, so no locking is needed here.
     */
    public static Player getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        static Player INSTANCE = new $$PlayerImpl();
    }

    /**
     * One core for every stream of this player; each call to it names the stream by its session
     * ID.
     */
    HYPlayer mCore = $$HYPlayerImpl.get();
    /**
     * 已开始播放的流
     */
    ArrayList<VideoParams> mPlaying = new ArrayList<>();
    /**
     * 等待业务消息回复、尚未开始播放的流
     */
    HashMap<VideoParams, BusinessRequest> mPending = new HashMap<>();

    /**
     * Package-private, so code outside the package gets the player only through getInstance.
     */
    $$PlayerImpl() {
    }

    /**
     * Turns a varargs argument into a work list. Null or empty means a new list holding every
     * playing stream; otherwise the given params are used with nulls dropped. Because the list is
     * a copy, callers such as stopPlay can remove from mPlaying while they loop. Given streams are
     * not checked against mPlaying here; callers do that with isStarted.
     */
    List<VideoParams> resolve(VideoParams... videoParams) {
        List<VideoParams> list = new ArrayList<>();
        if (videoParams == null || videoParams.length == 0) {
            list.addAll(mPlaying);
        } else {
            for (VideoParams vp : videoParams) {
                if (vp != null) {
                    list.add(vp);
                }
            }
        }
        return list;
    }

    /**
     * Maps each window to the playing stream rendering into it. Null windows and windows used by
     * no playing stream are skipped, so the result can be empty.
     */
    VideoParams[] byWindows(TextureView... previews) {
        List<VideoParams> list = new ArrayList<>();
        if (previews != null) {
            for (TextureView preview : previews) {
                VideoParams vp = getPlayerVP(preview);
                if (vp != null) {
                    list.add(vp);
                }
            }
        }
        // An empty array passed on to a varargs method here counts as every playing stream in
        // resolve; isPlayPausedEx, isAudioOnEx and stopPlayEx check the length first so that no
        // match gives false or no action.
        return list.toArray(new VideoParams[0]);
    }

    /**
     * Only membership in mPlaying counts, so a stream still waiting in mPending is not started.
     */
    boolean isStarted(VideoParams vp) {
        return mPlaying.contains(vp);
    }

    @Override
    public boolean hasVideoRendering() {
        // True once any playing stream has a preview window stored, even while onPlayBackground
        // has taken the windows away from the core.
        for (VideoParams vp : mPlaying) {
            if (vp.getPreview() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isVideoRendering(TextureView preview) {
        // Only windows of playing streams count; the window of a pending stream gives false.
        return getPlayerVP(preview) != null;
    }

    @Override
    public Player setPlayWindow(VideoParams videoParams, TextureView playWindow) {
        // The window is stored on the params so that startCore picks it up later; the core is told
        // only when the stream already plays.
        if (videoParams != null) {
            videoParams.setPreview(playWindow);
            if (isStarted(videoParams)) {
                mCore.setPreviewWindow(videoParams.getSessionID(), playWindow);
            }
        }
        return this;
    }

    @Override
    public Player setPreviewWindow(VideoParams videoParams, TextureView previewWindow) {
        // Same as setPlayWindow; the params keep one window under both names.
        return setPlayWindow(videoParams, previewWindow);
    }

    @Override
    public Player setPreviewWindowEx(TextureView playWindow, TextureView previewWindow) {
        // Moves the stream now shown in playWindow onto previewWindow; if no playing stream uses
        // playWindow, getPlayerVP gives null and nothing happens.
        return setPlayWindow(getPlayerVP(playWindow), previewWindow);
    }

    @Override
    public Player pausePlay(boolean pause, VideoParams... videoParams) {
        // Streams not yet started are skipped, so a pause asked before the start is not kept.
        for (VideoParams vp : resolve(videoParams)) {
            if (isStarted(vp)) {
                mCore.pausePlay(vp.getSessionID(), pause);
            }
        }
        return this;
    }

    @Override
    public Player pausePlayEx(boolean paused, TextureView... previews) {
        return pausePlay(paused, byWindows(previews));
    }

    /**
     * True only when every stream named is playing and paused.
     */
    @Override
    public boolean isPlayPaused(VideoParams... videoParams) {
        // A started stream is checked in the core by its session ID; a pending or stopped stream
        // makes the whole answer false.
        return all(videoParams, vp -> isStarted(vp) && mCore.isPaused(vp.getSessionID()));
    }

    /** Whether the streams named (all, when none is) are there and each of them passes the test. */
    private boolean all(VideoParams[] videoParams, java.util.function.Predicate<VideoParams> test) {
        List<VideoParams> list = resolve(videoParams);
        for (VideoParams vp : list) {
            if (!test.test(vp)) {
                return false;
            }
        }
        // An empty list gives false, so with nothing playing and no streams given, every query
        // built on this returns false rather than true.
        return !list.isEmpty();
    }

    @Override
    public boolean isPlayPausedEx(TextureView... previews) {
        VideoParams[] vps = byWindows(previews);
        return vps.length > 0 && isPlayPaused(vps);
    }

    @Override
    public boolean isVideoOn(VideoParams... videoParams) {
        // Started streams report the core's state; others report the config value that setVideoOn
        // stored for the start.
        return all(videoParams, vp -> isStarted(vp) ? mCore.isVideoOn(vp.getSessionID()) : vp.getHYPlayerConfig().isVideoOn());
    }

    @Override
    public boolean isAudioOn(VideoParams... videoParams) {
        return all(videoParams, vp -> isStarted(vp) ? mCore.isAudioOn(vp.getSessionID()) : vp.getHYPlayerConfig().isAudioOn());
    }

    @Override
    public boolean isAudioOnEx(TextureView... previews) {
        VideoParams[] vps = byWindows(previews);
        return vps.length > 0 && isAudioOn(vps);
    }

    @Override
    public Player togglePausePlay(VideoParams... videoParams) {
        for (VideoParams vp : resolve(videoParams)) {
            // Each stream flips on its own state: with A paused and B playing, toggling both
            // resumes A and pauses B.
            pausePlay(!isPlayPaused(vp), vp);
        }
        return this;
    }

    @Override
    public Player togglePausePlayEx(TextureView... previews) {
        return togglePausePlay(byWindows(previews));
    }

    @Override
    public Player toggleVideoOn(VideoParams... videoParams) {
        for (VideoParams vp : resolve(videoParams)) {
            // Also works before the start, since setVideoOn then flips the config value.
            setVideoOn(!isVideoOn(vp), vp);
        }
        return this;
    }

    @Override
    public Player toggleAudioOn(VideoParams... videoParams) {
        for (VideoParams vp : resolve(videoParams)) {
            setAudioOn(!isAudioOn(vp), vp);
        }
        return this;
    }

    @Override
    public Player toggleAudioOnEx(TextureView... previews) {
        return toggleAudioOn(byWindows(previews));
    }

    /**
     * A stream not started yet takes the setting into its config for the start.
     */
    @Override
    public Player setVideoOn(boolean on, VideoParams... videoParams) {
        for (VideoParams vp : resolve(videoParams)) {
            if (isStarted(vp)) {
                mCore.setVideoOn(vp.getSessionID(), on);
            } else {
                vp.getHYPlayerConfig().setVideoOn(on);
            }
        }
        return this;
    }

    @Override
    public Player setAudioOn(boolean on, VideoParams... videoParams) {
        for (VideoParams vp : resolve(videoParams)) {
            if (isStarted(vp)) {
                mCore.setAudioOn(vp.getSessionID(), on);
            } else {
                vp.getHYPlayerConfig().setAudioOn(on);
            }
        }
        return this;
    }

    @Override
    public Player setAudioOnEx(boolean on, TextureView... previews) {
        return setAudioOn(on, byWindows(previews));
    }

    @Override
    public Player setPlayStream(int nPlayStream, VideoParams... videoParams) {
        // nPlayStream goes to the core unchanged; streams not started ignore it.
        for (VideoParams vp : resolve(videoParams)) {
            if (isStarted(vp)) {
                mCore.setPlayStream(vp.getSessionID(), nPlayStream);
            }
        }
        return this;
    }

    /**
     * Needs the playback's time range; streams without one are left where they are.
     */
    @Override
    public Player setProgress(int percent, VideoParams... videoParams) {
        for (VideoParams vp : resolve(videoParams)) {
            HYPlayer.Config config = vp.getHYPlayerConfig();
            if (isStarted(vp) && config.mVideoEndTime > 0) {
                // A negative start time is treated as 0.
                int start = Math.max(config.mVideoStartTime, 0);
                // Maps percent linearly onto the time range: start 100, end 600 and percent 40
                // give 100 + 500 * 40 / 100 = 300. Percent is not clamped, so values outside 0 to
                // 100 land outside the range, and the range times percent must fit in an int.
                mCore.setPlayProgress(vp.getSessionID(), start + (config.mVideoEndTime - start) * percent / 100);
            }
        }
        return this;
    }

    @Override
    public Player setProgressEx(int percent, TextureView... previews) {
        return setProgress(percent, byWindows(previews));
    }

    @Override
    public Player requestMediaInfo(VideoDebugInfoCallback callback, VideoParams videoParams) {
        // Null arguments or a stream that is not playing do nothing, and the callback is never
        // called. The request object is not stored here; it finishes through its own listener.
        if (callback != null && videoParams != null && isStarted(videoParams)) {
            new MediaInfoRequest(callback, videoParams);
        }
        return this;
    }

    @Override
    public Player requestMediaInfoEx(VideoDebugInfoCallback callback, TextureView preview) {
        return requestMediaInfo(callback, getPlayerVP(preview));
    }

    @Override
    public void stopPlay(SdkCallback<VideoParams> callback, VideoParams... videoPlayers) {
        for (VideoParams vp : resolve(videoPlayers)) {
            // A stream still waiting for its business reply has that request torn down, so a late
            // reply cannot start it after the stop.
            BusinessRequest pending = mPending.get(vp);
            if (pending != null) {
                pending.destruct();
            }
            // Only a stream that was in mPlaying is stopped in the core; remove returns false for
            // pending or unknown streams.
            if (mPlaying.remove(vp)) {
                mCore.stopPlay(vp.getSessionID());
            }
            // startPlayEnd reads false again, and since the stream is now in neither collection,
            // startPlay will accept it again.
            vp.setStartPlayStatus(false);
            if (vp instanceof VideoParamsImpl) {
                // The hook is read and cleared before onDestroy runs, so a second stopPlay does
                // not fire it again; TalkingUserRecordImpl uses it to leave its talk record's
                // list.
                VideoParamsImpl.LifeCycle hook = ((VideoParamsImpl) vp).getLifeCycleHook();
                ((VideoParamsImpl) vp).subscribeLifeCycle(null);
                if (hook != null) {
                    hook.onDestroy();
                }
            }
            // Success is reported for every resolved stream, including ones that were never
            // started.
            if (callback != null) {
                callback.onSuccess(vp);
            }
        }
    }

    /**
     * Results come through each stream's own callbacks. A talk record is played by its proxy, and a
     * stream whose params carry a business message starts once the server has answered it.
     */
    @Override
    public void startPlay(VideoParams... videoParams) {
        for (VideoParams vp : resolve(videoParams)) {
            if (vp instanceof TalkRecordImpl) {
                // Talk records are handed to a new dynamic proxy of Player backed by
                // $PlayerProxyTalkRecordImpl, which receives this startPlay call; they never enter
                // mPlaying or mPending here.
                Player proxy = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
                        new Class[]{Player.class}, new $PlayerProxyTalkRecordImpl());
                proxy.startPlay(vp);
                continue;
            }
            // A duplicate start, whether already playing or still waiting for its reply, is logged
            // and ignored without any callback.
            if (isStarted(vp) || mPending.containsKey(vp)) {
                Logger.log("$$PlayerImpl startPlay already started " + vp.getSessionID());
                continue;
            }
            // Invalid params end at the stream's own error callback and enter neither collection.
            if (!vp.assertValidate()) {
                onStartError(vp, SDKInnerMessageCode.PARAMS_INVALIDATE("Player Params Invalidate"));
                continue;
            }
            // Only VideoParamsImpl can carry a business message; other VideoParams types start
            // directly.
            SdpMessageBase business = vp instanceof VideoParamsImpl ? ((VideoParamsImpl) vp).getSdpBusinessMessage() : null;
            if (business != null) {
                // The constructor puts the stream into mPending and sends the message; startCore
                // runs later from onSdpMessage.
                new BusinessRequest(vp, business);
            } else {
                startCore(vp);
            }
        }
    }

    /**
     * The config takes the preview window stored at this moment, so a window set afterwards
     * reaches the core only through setPlayWindow. The stream joins mPlaying before the core call
     * and leaves again on a negative return; the start status is set to true either way.
     */
    void startCore(VideoParams vp) {
        HYPlayer.Config config = vp.getHYPlayerConfig();
        config.mPlayerView = vp.getPreview();
        mPlaying.add(vp);
        int nRet = mCore.startPlay(config, vp.getHYPlayerCallback());
        if (nRet < 0) {
            mPlaying.remove(vp);
        }
        vp.setStartPlayStatus(true);
    }

    /**
     * Marks the start as answered and reports the error through the stream's HYPlayer callback
     * with its session ID; on both paths that call this, the stream is in neither collection.
     */
    void onStartError(VideoParams vp, SdkCallback.ErrorInfo errorInfo) {
        vp.setStartPlayStatus(true);
        vp.getHYPlayerCallback().onError(vp.getSessionID(), errorInfo);
    }

    @Override
    public void stopPlayEx(SdkCallback<VideoParams> callback, TextureView... previews) {
        VideoParams[] vps = byWindows(previews);
        // Without this check an empty result would stop every playing stream.
        if (vps.length > 0) {
            stopPlay(callback, vps);
        }
    }

    @Override
    public VideoParams getPlayerVP(TextureView window) {
        // Compares windows by identity and returns the first playing stream that matches; pending
        // streams are not searched.
        if (window == null) {
            return null;
        }
        for (VideoParams vp : mPlaying) {
            if (vp.getPreview() == window) {
                return vp;
            }
        }
        return null;
    }

    /**
     * The streams keep playing without a surface; their windows come back in onPlayFront.
     */
    @Override
    public void onPlayBackground() {
        for (VideoParams vp : mPlaying) {
            mCore.setPreviewWindow(vp.getSessionID(), null);
            // The params keep their own preview, which onPlayFront gives back to the core.
            vp.getHYPlayerConfig().playStatus = HYPlayer.PlayingType.Background;
        }
    }

    @Override
    public void onPlayFront() {
        for (VideoParams vp : mPlaying) {
            // Restores each stream's stored window, which is null if none was ever set.
            mCore.setPreviewWindow(vp.getSessionID(), vp.getPreview());
            vp.getHYPlayerConfig().playStatus = HYPlayer.PlayingType.Foreground;
        }
    }

    @Override
    public MeetPlayer Meet(MeetReal real) {
        // The params are passed on as given; they are not checked against mPlaying.
        return new MeetPlayer(real);
    }

    @Override
    public MeetPlayer Meet(TextureView realPreview) {
        VideoParams vp = getPlayerVP(realPreview);
        // The window's playing stream is passed on only when it is a MeetReal; otherwise the
        // MeetPlayer gets null.
        return new MeetPlayer(vp instanceof MeetReal ? (MeetReal) vp : null);
    }

    @Override
    public TalkPlayer Talk() {
        return new TalkPlayer();
    }

    /**
     * One-shot request sent before a stream starts; its reply completes the stream's config.
     */
    class BusinessRequest implements SdpUITask.SdpUIListener {
        /**
         * The stream to start once the reply arrives.
         */
        VideoParams mVideoParams;
        /**
         * Null once the request has finished; onSdpMessage then ignores every further message.
         */
        SdpUITask mSdpUITask;

        BusinessRequest(VideoParams vp, SdpMessageBase req) {
            mVideoParams = vp;
            // The stream is registered as pending before the message is sent, so stopPlay and a
            // repeated startPlay see it while it waits.
            mPending.put(vp, this);
            mSdpUITask = new SdpUITask();
            mSdpUITask.setSdpMessageListener(this);
            mSdpUITask.sendSdpMessage(req);
        }

        @Override
        public void onSdpMessage(SdpMessageBase sdpMessageBase, int seqNo) {
            if (mSdpUITask == null) {
                return;
            }
            switch (sdpMessageBase.GetMessageType()) {
                // Message type 585 is handled as a CGetMobileDeviceMediaAddrRsp. destruct runs
                // first, so the stream leaves mPending before startCore adds it to mPlaying or the
                // error is reported.
                case 585:
                    destruct();
                    CGetMobileDeviceMediaAddrRsp rsp = (CGetMobileDeviceMediaAddrRsp) sdpMessageBase;
                    // Result code 0 is success: the reply's address and pass-server address are
                    // written into the config before the start.
                    if (rsp.nResultCode == 0) {
                        HYPlayer.Config config = mVideoParams.getHYPlayerConfig();
                        config.setStrIP(rsp.strIP).setNPort(rsp.nPort);
                        config.strNatIP = rsp.strPassServerIP;
                        config.nNatPort = rsp.nPassServerPort;
                        startCore(mVideoParams);
                    } else {
                        onStartError(mVideoParams, new SdkCallback.ErrorInfo(rsp.nResultCode, rsp.strResultDescribe, rsp.GetMessageType()));
                    }
                    break;
                // A delivery error ends the request and reports a timeout to the stream.
                case SdpMsgDeliveryError.SelfMessageId:
                    destruct();
                    onStartError(mVideoParams, SDKInnerMessageCode.TIME_OUT());
                    break;
                // Other message types are ignored, and the request keeps waiting.
                default:
                    break;
            }
        }

        /**
         * Only the first call exits the task and removes the pending entry, so stopPlay and the
         * reply handler can both call it.
         */
        void destruct() {
            if (mSdpUITask != null) {
                mSdpUITask.exit();
                mSdpUITask = null;
                mPending.remove(mVideoParams);
            }
        }
    }

    /**
     * One-shot media info request for a playing stream.
     */
    class MediaInfoRequest implements SdpUITask.SdpUIListener {
        VideoDebugInfoCallback mCallback;
        VideoParams mVideoParams;
        SdpUITask mSdpUITask;

        /**
         * The request is not kept in any collection, so stopping the stream does not end it. The
         * task is registered for notify type 45046, the same type the reply is handled under
         * below.
         */
        MediaInfoRequest(VideoDebugInfoCallback callback, VideoParams vp) {
            mCallback = callback;
            mVideoParams = vp;
            mSdpUITask = new SdpUITask();
            mSdpUITask.setSdpMessageListener(this);
            mSdpUITask.registerSdpNotify(45046);
            SdpMsgGetMediaInfoReq req = new SdpMsgGetMediaInfoReq();
            req.m_nServiceSessionID = vp.getSessionID();
            mSdpUITask.sendSdpMessage(req);
        }

        @Override
        public void onSdpMessage(SdpMessageBase sdpMessageBase, int seqNo) {
            if (mSdpUITask == null) {
                return;
            }
            switch (sdpMessageBase.GetMessageType()) {
                case 45046:
                    SdpMsgGetMediaInfoRsp rsp = (SdpMsgGetMediaInfoRsp) sdpMessageBase;
                    // Replies for other session IDs are ignored, and the request keeps waiting.
                    if (rsp.m_nServiceSessionID == mVideoParams.getSessionID()) {
                        destruct();
                        mCallback.onGetMediaInfoSuccess(mVideoParams, rsp);
                    }
                    break;
                // On a delivery error the request ends without telling the caller, since the
                // callback has no error method.
                case SdpMsgDeliveryError.SelfMessageId:
                    destruct();
                    break;
                default:
                    break;
            }
        }

        /**
         * A second call does nothing.
         */
        void destruct() {
            if (mSdpUITask != null) {
                mSdpUITask.exit();
                mSdpUITask = null;
            }
        }
    }
}
