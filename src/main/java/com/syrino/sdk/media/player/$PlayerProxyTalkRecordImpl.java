/*
 * Plays back a recorded talk session as a timed sequence of per-user videos. It is the invocation
 * handler behind a player proxy, so a startPlay call starts an SDP exchange instead of playing
 * directly. The talk record's request is sent first, and the returned record list becomes a queue
 * of units with start delays. A playback URL is then fetched for each unit in turn, after which
 * batches of units whose delays have passed are started together. Play-time notifications from the
 * current reference video decide when the next batch starts, and each error path ends in destruct,
 * which tears down the SDP task, the timer and any playing users.
 */
package com.syrino.sdk.media.player;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgDeliveryError;
import com.syrino.cmf.sdp.SdpMsgNotifyPlayTime;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;
import com.syrino.sdk.media.player.sdk.params.talk.TalkRecordImpl;
import com.syrino.sdk.media.player.sdk.params.talk.inner.TalkingUserRecordImpl;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.talk.CGetTalkbackRecordInfoRsp;
import com.syrino.sdk.sdpmsgs.video.CPlaybackCTSReq;
import com.syrino.sdk.sdpmsgs.video.CPlaybackCTSRsp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class $PlayerProxyTalkRecordImpl implements InvocationHandler, SdpUITask.SdpUIListener {

    /**
     * One queued recording of a talking user; strVideoUri is filled during the URL-fetch phase,
     * and mVideoRef only when the unit is pulled into a play batch.
     */
    static class TalkUserRecordUnit {
        //喊话用户的录像信息
        CGetTalkbackRecordInfoRsp.TalkUserVideoRecord mTalkUserInfo;
        //录像播放解码器
        TalkingUserRecordImpl mVideoRef;
        //录像回复播放的地址
        String strVideoUri;
        //延迟播放的时长（相对上一条录像的起始时间）
        long nStartDelayedMillis;
    }

    SdpUITask mSdpUITask;
    TalkRecordImpl mTalkRecord;

    /**
     * Built from the record-info response. It is walked by index while URLs are fetched, and
     * during playback units are popped from its head as they start, so it empties as the talk
     * plays out.
     */
    LinkedList<TalkUserRecordUnit> mUserVideoRecords;
    /**
     * Position of the unit whose playback URL is being requested; it only grows, and once it
     * reaches the queue size sequence playback begins.
     */
    int index = 0;

    // 当前进度参照录像的播放时长
    int nMaxTimeSeconds = 0;
    //延迟时长 偏移量
    int nTotalDelayedSecondsOffset = 0;
    //延迟时长
    int nNextDelayedSeconds = 0;
    /**
     * The playing unit whose play-time notifications drive the schedule; while it is null, 45016
     * notifications are ignored.
     */
    TalkUserRecordUnit mSequenceProgressFlag;


    /**
     * The listener and the three notify types are registered here, before startPlay sends
     * anything, so that the responses reach onSdpMessage.
     */
    $PlayerProxyTalkRecordImpl() {
        mSdpUITask = new SdpUITask();
        mSdpUITask.setSdpMessageListener(this);
        mSdpUITask.registerSdpNotify(45005);
        mSdpUITask.registerSdpNotify(45011);
        mSdpUITask.registerSdpNotify(45016);
    }

    /**
     * A single worker thread, so delayed startSequencePlay calls and the 150 ms empty check run on
     * it one at a time rather than on the thread that delivered the SDP message.
     */
    ScheduledThreadPoolExecutor scheduledThreadExecutor = new ScheduledThreadPoolExecutor(1);

    Method mMethod;

    /**
     * Only startPlay is acted on, and only element 0 of the VideoParams array is used; it must be
     * a TalkRecordImpl or the cast throws. Every proxied method, whatever its name, returns null.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        mMethod = method;
        if (method.getName().equals("startPlay")) {
            VideoParams[] videoRecords = (VideoParams[]) args[0];
            mTalkRecord = (TalkRecordImpl) videoRecords[0];

            mSdpUITask.sendSdpMessage(mTalkRecord.getSdpBusinessMessage());
        }

        return null;
    }

    @Override
    public void onSdpMessage(SdpMessageBase sdpMessageBase, int seqNo) {
        // destruct nulls the task, so messages that arrive after teardown are dropped here.
        if (mSdpUITask == null) {
            return;
        }

        switch (sdpMessageBase.GetMessageType()) {
            // Once the reference video's play time reaches the seconds left until the next batch,
            // that batch starts at once. If the reference video ends first, its duration is
            // subtracted and the remainder is waited out on the timer. Example: with the next
            // batch due in 5 s and a 3 s reference, 2 s are scheduled when play time reaches 3.
            case 45016:
                SdpMsgNotifyPlayTime playTime = (SdpMsgNotifyPlayTime) sdpMessageBase;

                if (mSequenceProgressFlag != null) {
                    if (playTime.m_nServiceSessionID == mSequenceProgressFlag.mVideoRef.getSessionID()) {
                        if (playTime.m_nPlayTime >= nNextDelayedSeconds) {
                            startSequencePlay();
                        } else if (playTime.m_nPlayTime >= mSequenceProgressFlag.mTalkUserInfo.nTimeDuration) {
                            nNextDelayedSeconds -= mSequenceProgressFlag.mTalkUserInfo.nTimeDuration;
                            if (nNextDelayedSeconds > 0) {
                                scheduledThreadExecutor.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        startSequencePlay();
                                    }
                                }, nNextDelayedSeconds, TimeUnit.SECONDS);
                            }
                        }
                    }
                }
                break;
            // If the talking-user list is already empty, playback is torn down at once. With
            // exactly one user left, the check is repeated after 150 ms, and teardown happens only
            // if the list has emptied by then.
            case 45011:
                if (mTalkRecord.getTalkingUsers().isEmpty()) {
                    destruct();
                } else if (mTalkRecord.getTalkingUsers().size() == 1) {
                    scheduledThreadExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (mTalkRecord.getTalkingUsers() == null || mTalkRecord.getTalkingUsers().isEmpty()) {
                                destruct();
                            }
                        }
                    }, 150L, TimeUnit.MILLISECONDS);
                }
                break;
            // Playback-URL reply for the unit at index. On success the next URL is requested, so
            // requests go out strictly one at a time, and sequence playback starts after the last
            // one. A nonzero result code is reported through the player callback and ends
            // playback.
            case 419:
                CPlaybackCTSRsp rsp = (CPlaybackCTSRsp) sdpMessageBase;
                if (rsp.nResultCode == 0) {
                    mUserVideoRecords.get(index).strVideoUri = rsp.playbackUrlInfo.strPlaybackUrl;
                    index++;
                    if (index < mUserVideoRecords.size()) {
                        requestVideoUri(index);
                    } else {
                        startSequencePlay();
                    }
                } else {
                    mTalkRecord.getHYPlayerCallback().onError(mTalkRecord.getSessionID(),
                            new SdkCallback.ErrorInfo(rsp.nResultCode, rsp.strResultDescribe, rsp.GetMessageType()));
                    destruct();
                }
                break;
            // Reply to the startPlay request. A null queue means a start time failed to parse, and
            // teardown happens without an error callback; an empty queue is reported with code -1.
            case 54357:
                CGetTalkbackRecordInfoRsp talkbackRecordInfoRsp = (CGetTalkbackRecordInfoRsp) sdpMessageBase;
                if (talkbackRecordInfoRsp.nResultCode == 0) {
                    mUserVideoRecords = convertVideoQueue(talkbackRecordInfoRsp);
                    if (mUserVideoRecords == null) {
                        destruct();
                    } else if (mUserVideoRecords.isEmpty()) {
                        mTalkRecord.getHYPlayerCallback().onError(mTalkRecord.getSessionID(),
                                new SdkCallback.ErrorInfo(-1, "Talk Record Videos Is Empty",
                                        talkbackRecordInfoRsp.GetMessageType()));
                        destruct();
                    } else {
                        requestVideoUri(index);
                    }
                } else {
                    mTalkRecord.getHYPlayerCallback().onError(mTalkRecord.getSessionID(),
                            new SdkCallback.ErrorInfo(talkbackRecordInfoRsp.nResultCode, talkbackRecordInfoRsp.strResultDescribe,
                                    talkbackRecordInfoRsp.GetMessageType()));
                    destruct();
                }
                break;
            // A delivery failure of an SDP message is reported to the caller as a timeout and ends
            // the playback.
            case SdpMsgDeliveryError.SelfMessageId:
                mTalkRecord.getHYPlayerCallback().onError(mTalkRecord.getSessionID(), SDKInnerMessageCode.TIME_OUT());
                destruct();
                break;
        }
    }

    /**
     * The null check on mSdpUITask makes a repeated call a no-op. Once the task is nulled, later
     * onSdpMessage calls return early. Users still playing are stopped through the shared player
     * before the talk record is dropped.
     */
    void destruct() {
        if (mSdpUITask != null) {
            mSdpUITask.exit();
            mSdpUITask = null;

            scheduledThreadExecutor.shutdown();
            scheduledThreadExecutor = null;

            if (mTalkRecord.getTalkingUsers().size() > 0) {
                HYClient.getHYPlayer().stopPlay(null, mTalkRecord.getTalkingUsers().toArray(new VideoParams[0]));
            }

            mTalkRecord = null;
            mUserVideoRecords = null;
            mMethod = null;
        }
    }

    /**
     * Each unit's delay is the gap in milliseconds between its record's start time and the
     * previous record's start time, and the first unit always gets 0. Example: records starting 0
     * s, 5 s and 5 s after the first give delays 0, 5000 and 0. A single unparsable start time
     * makes the whole result null.
     */
    LinkedList<TalkUserRecordUnit> convertVideoQueue(CGetTalkbackRecordInfoRsp msg) {
        LinkedList<TalkUserRecordUnit> unitVideoQueue = new LinkedList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long usedMillis = 0;
        for (int i = 0; i < msg.listRecordInfo.size(); i++) {
            try {
                CGetTalkbackRecordInfoRsp.TalkUserVideoRecord item = msg.listRecordInfo.get(i);
                Date date = simpleDateFormat.parse(item.strRecordStartTime);

                TalkUserRecordUnit recordUnit = new TalkUserRecordUnit();
                recordUnit.mTalkUserInfo = item;
                if (i == 0) {
                    recordUnit.nStartDelayedMillis = 0;
                } else {
                    recordUnit.nStartDelayedMillis = date.getTime() - usedMillis;
                }

                unitVideoQueue.add(recordUnit);

                usedMillis = date.getTime();

            } catch (ParseException e) {
                Logger.err("$PlayerProxyTalkRecordImpl ParseException line 129 Date Can't Parse");
                return null;
            }
        }
        return unitVideoQueue;
    }

    /**
     * Asks for the playback URL of one recording by record ID, scoped to the logged-in user's
     * token and domain, with the channel, device and stream codes sent empty; the CPlaybackCTSRsp
     * reply is handled in the 419 case.
     */
    void requestVideoUri(int index) {
        TalkUserRecordUnit videoRecord = mUserVideoRecords.get(index);

        CPlaybackCTSReq req = new CPlaybackCTSReq();

        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();

        req.unRecordId = videoRecord.mTalkUserInfo.nRecordID;
        req.serviceUrl.strChannelCode = "";
        req.serviceUrl.strDeviceCode = "";
        req.serviceUrl.strDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.serviceUrl.strStreamCode = "";
        req.unRecordId = videoRecord.mTalkUserInfo.nRecordID;

        mSdpUITask.sendSdpMessage(req);
    }

    /**
     * Starts the next batch of ready units together and makes the longest one, counting the
     * carried offset, the progress reference. While units remain, nNextDelayedSeconds (set by
     * getTimeReadyVideos) is raised by the offset and saved as the new offset. When the queue is
     * empty, the progress state is cleared so no further batch is scheduled.
     */
    void startSequencePlay() {
        // Reachable from the timer after teardown, in which case destruct does nothing because the
        // task is already null.
        if (mSdpUITask == null) {
            destruct();
            return;
        }
        ArrayList<TalkUserRecordUnit> playingUserRecordImpl = getTimeReadyVideos();
        if (playingUserRecordImpl == null || playingUserRecordImpl.isEmpty()) {
            mSequenceProgressFlag = null;
        } else {
            TalkingUserRecordImpl[] playingVideo = new TalkingUserRecordImpl[playingUserRecordImpl.size()];
            TalkUserRecordUnit readyUnit;
            for (int i = 0; i < playingUserRecordImpl.size(); i++) {
                readyUnit = playingUserRecordImpl.get(i);
                // Example: with a maximum of 3 and an offset of 5, a 2 s unit gives 7 > 3 and
                // becomes the reference, setting the maximum to 2 and the offset to 0.
                if (readyUnit.mTalkUserInfo.nTimeDuration + nTotalDelayedSecondsOffset > nMaxTimeSeconds) {
                    mSequenceProgressFlag = readyUnit;
                    nTotalDelayedSecondsOffset = 0;
                    nMaxTimeSeconds = mSequenceProgressFlag.mTalkUserInfo.nTimeDuration;
                }
                playingVideo[i] = readyUnit.mVideoRef;
                playingVideo[i].setIsIPCDevice(true);
            }

            // Example: with the next unit 5 s away and an offset of 0, nNextDelayedSeconds stays 5
            // and the offset becomes 5.
            if (mUserVideoRecords != null && !mUserVideoRecords.isEmpty()) {
                nNextDelayedSeconds += nTotalDelayedSecondsOffset;
                nTotalDelayedSecondsOffset = nNextDelayedSeconds;
            } else {
                mSequenceProgressFlag = null;
                nNextDelayedSeconds = 0;
                nTotalDelayedSecondsOffset = 0;
            }

            if (playingVideo.length > 0) {
                HYClient.getHYPlayer().startPlay(playingVideo);
            }
        }
    }

    /**
     * Pops units off the queue head into one batch until it meets a unit with a nonzero delay or
     * the talk record refuses another user. The first unit of each batch has its delay forced to 0
     * and nNextDelayedSeconds reset, so a unit that was waiting is playable in the next call.
     */
    ArrayList<TalkUserRecordUnit> getTimeReadyVideos() {
        ArrayList<TalkUserRecordUnit> readyToShow = new ArrayList<>();
        while (mUserVideoRecords != null && mUserVideoRecords.size() > 0) {
            TalkUserRecordUnit unit = mUserVideoRecords.peek();
            if (readyToShow.size() < 1) {
                unit.nStartDelayedMillis = 0;
                nNextDelayedSeconds = 0;
            }
            // The delay is rounded to whole seconds: 5400 ms gives 5.9, truncated to 5, and 5600
            // ms gives 6.1, truncated to 6. The unit stays at the head for the next batch.
            if (unit.nStartDelayedMillis != 0) {
                // 毫秒换算为秒并四舍五入
                nNextDelayedSeconds = (int) (unit.nStartDelayedMillis / 1000f + .5f);
                Logger.log("$PlayerProxyTalkRecordImpl This Video Need To Play Delayed Some Millions");
                break;
            } else {

                TalkingUserRecordImpl recordVideo = new TalkingUserRecordImpl(mTalkRecord);
                recordVideo.setRecordID(unit.mTalkUserInfo.nRecordID)
                        .setTalkingUserDomainCode(unit.mTalkUserInfo.strUserDomainCode)
                        .setTalkingUserID(unit.mTalkUserInfo.strUserID)
                        .setTalkingUserTokenID(unit.mTalkUserInfo.strUserTokenID)
                        .setResourcePath(unit.strVideoUri);

                // When addTalkingUser reports no room, the unit stays queued and the batch ends;
                // it is retried on the next startSequencePlay.
                boolean isResourceEnough = mTalkRecord.addTalkingUser(recordVideo);
                if (isResourceEnough) {
                    mUserVideoRecords.pop();
                    unit.mVideoRef = recordVideo;
                    readyToShow.add(unit);
                } else {
                    Logger.log("$PlayerProxyTalkRecordImpl Not Enough Texture");
                    break;
                }
            }
        }
        return readyToShow;
    }
}
