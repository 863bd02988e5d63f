/*
 * Singleton bridge from the SDK's notification task to the UI. The constructor registers ten
 * notification IDs on one SdpUITask. onSdpMessage moves onto the main thread when needed, and
 * dispatch routes each message by its type. Invitation, kick-out, connection and face-alarm
 * notices go to the newest observer. Meeting and talkback invitations are first recorded in
 * AppMessages, even when no observer is subscribed.
 */
package com.syrino.ecs_c04.ui.meet;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgFRAlarmNotify;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.constants.Constants;
import com.syrino.ecs_c04.logic.model.SieMessageBean;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.auth.CNotifyConnectionStatus;
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.face.CServerNotifyAlarmInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.social.CNotifyUserMsg;
import com.syrino.sdk.sdpmsgs.talk.CNotifyTalkbackStatusInfo;
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 订阅SDK的邀请、取消邀请、对讲邀请、踢下线、连接状态和人脸告警通知，在主线程转给最前面的观察者(最后订阅的)；
 * 会议状态和对讲状态通知经EventBus发出；其他用户发来的禁听请求(23023)以SieMessageBean经EventBus发出
 */
public class MessageReceiver implements SdpUITask.SdpUIListener {

    /**
     * Created lazily by get; nothing in this class clears it, so the task and its registrations
     * stay for the life of the process.
     */
    private static MessageReceiver sInstance;

    /**
     * Order matters: the last element is the front screen. The copy-on-write list lets dispatch
     * read a consistent snapshot while screens subscribe or unsubscribe.
     */
    private final List<MessageObserver> mObservers = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SdpUITask mSdpUITask;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MessageReceiver get() {
        if (sInstance == null) {
            sInstance = new MessageReceiver();
        }
        return sInstance;
    }

    private MessageReceiver() {
        mSdpUITask = new SdpUITask();
        mSdpUITask.setSdpMessageListener(this);
        mSdpUITask.registerSdpNotify(CNotifyInviteUserJoinMeeting.SelfMessageId);
        mSdpUITask.registerSdpNotify(CNotifyInviteUserCancelJoinMeeting.SelfMessageId);
        mSdpUITask.registerSdpNotify(CNotifyUserJoinTalkback.SelfMessageId);
        mSdpUITask.registerSdpNotify(CNotifyUserKickout.SelfMessageId);
        mSdpUITask.registerSdpNotify(CNotifyConnectionStatus.SelfMessageId);
        mSdpUITask.registerSdpNotify(SdpMsgFRAlarmNotify.SelfMessageId);
        mSdpUITask.registerSdpNotify(CServerNotifyAlarmInfo.SelfMessageId);
        mSdpUITask.registerSdpNotify(CNotifyMeetingStatusInfo.SelfMessageId);
        mSdpUITask.registerSdpNotify(CNotifyTalkbackStatusInfo.SelfMessageId);
        mSdpUITask.registerSdpNotify(CNotifyUserMsg.SelfMessageId);
    }

    public void subscribe(MessageObserver observer) {
        // Duplicates are ignored, so a screen that subscribes again keeps its old position; to
        // become the front again it must unSubscribe first.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unSubscribe(MessageObserver observer) {
        // Removing the last observer makes the previous subscriber the front one again.
        mObservers.remove(observer);
    }

    @Override
    public void onSdpMessage(final SdpMessageBase msg, int errorCode) {
        // Runs synchronously on the main thread; otherwise the message is posted, and Handler
        // posts run in FIFO order, so the arrival order is kept.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(msg);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(msg);
                }
            });
        }
    }

    private void dispatch(SdpMessageBase msg) {
        int type = msg.GetMessageType();
        // The same timestamp is both the AppMessages key and the value passed to the observer, so
        // the screen can later delete that entry.
        long millis = System.currentTimeMillis();
        // 只交给最前面的界面(最后订阅的)：下面的界面也会弹邀请、重新登录(第二次登录会把第一次踢下线)
        MessageObserver frontObserver = mObservers.isEmpty() ? null : mObservers.get(mObservers.size() - 1);
        if (type == CNotifyInviteUserJoinMeeting.SelfMessageId) {
            AppMessages.get().add(millis, msg);
            if (frontObserver != null) frontObserver.onMeetInvite((CNotifyInviteUserJoinMeeting) msg, millis);
        } else if (type == CNotifyInviteUserCancelJoinMeeting.SelfMessageId) {
            if (frontObserver != null) frontObserver.onMeetInviteCancel((CNotifyInviteUserCancelJoinMeeting) msg, millis);
        } else if (type == CNotifyUserJoinTalkback.SelfMessageId) {
            AppMessages.get().add(millis, msg);
            if (frontObserver != null) frontObserver.onTalkInvite((CNotifyUserJoinTalkback) msg, millis);
        } else if (type == CNotifyUserKickout.SelfMessageId) {
            if (frontObserver != null) frontObserver.onKickedOut((CNotifyUserKickout) msg);
        } else if (type == CNotifyConnectionStatus.SelfMessageId) {
            CNotifyConnectionStatus notify = (CNotifyConnectionStatus) msg;
            SdkBaseParams.ConnectionStatus status = null;
            // Linear scan over the enum; with no match, status stays null, and if several
            // constants share the value, the last one wins.
            for (SdkBaseParams.ConnectionStatus s : SdkBaseParams.ConnectionStatus.values()) {
                if (s.value() == notify.nConnectionStatus) status = s;
            }
            if (frontObserver != null) frontObserver.onNetworkStatusChanged(status, notify.stUserInfo);
        } else if (type == SdpMsgFRAlarmNotify.SelfMessageId) {
            if (frontObserver != null) frontObserver.onLocalFaceAlarm((SdpMsgFRAlarmNotify) msg);
        } else if (type == CServerNotifyAlarmInfo.SelfMessageId) {
            if (frontObserver != null) frontObserver.onServerFaceAlarm((CServerNotifyAlarmInfo) msg);
        } else if (type == CNotifyMeetingStatusInfo.SelfMessageId || type == CNotifyTalkbackStatusInfo.SelfMessageId) {
            // Posted unchanged; EventBus subscribers tell the two kinds apart by class.
            EventBus.getDefault().post(msg);
        } else if (type == CNotifyUserMsg.SelfMessageId) {
            // Gson returns null for a null or empty string, which the null check below covers.
            SieMessageBean bean = new Gson().fromJson(((CNotifyUserMsg) msg).strMsg, SieMessageBean.class);
            // 23024是对禁听请求的应答，只记日志，不再转给界面
            if (bean != null && bean.getType() == Constants.LISTEN_STATUS_TYPE) EventBus.getDefault().post(bean);
        }
    }
}
