package com.syrino.cmf.sdp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syrino.cmf.JniIntf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 把引擎的回调分发给SdpUITask
 * <p>
 * Outgoing: {@link SdpUITask#sendSdpMessage} sends the bean as JSON through
 * JniIntf.SendSdpMessage(id, json) and keeps the serial it returns, with the sending task.
 * <p>
 * Incoming: JniIntf.DispatchUINotify(srcSession, msgID, seqNo, json) hands each reply or notice
 * here. The JSON becomes the bean class registered for msgID (see SdpMessageRegister). On the main
 * thread it goes to the task whose request had serial seqNo (replies, and 31 when a request failed)
 * and to every task that registered msgID; each task gets it once, and a task that exited before
 * then gets nothing.
 */
public class SdpMsgDispatcher {

    private static final String TAG = "SdpMsgDispatcher";
    private static final Gson GSON = new Gson();

    private final Map<Integer, Class<? extends SdpMessageBase>> mClasses = new HashMap<>();
    private final Map<Integer, List<SdpUITask>> mNotifyTasks = new HashMap<>();
    private final Map<Integer, SdpUITask> mSenders = new HashMap<>();
    private Handler mMainHandler;

    public SdpMsgDispatcher() {
        regist(SdpMsgDeliveryError.class);
    }

    static String toJson(SdpMessageBase msg) {
        return GSON.toJson(msg);
    }

    /**
     * 登记消息号对应的消息类，消息号取自该类无参构造出的m_nMessageType
     */
    public synchronized void regist(Class<? extends SdpMessageBase> clazz) {
        try {
            mClasses.put(clazz.newInstance().GetMessageType(), clazz);
        } catch (Exception e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-arg constructor", e);
        }
    }

    synchronized void register(int msgID, SdpUITask task) {
        List<SdpUITask> tasks = mNotifyTasks.get(msgID);
        if (tasks == null) {
            tasks = new ArrayList<>();
            mNotifyTasks.put(msgID, tasks);
        }
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    synchronized void remove(SdpUITask task) {
        for (List<SdpUITask> tasks : mNotifyTasks.values()) {
            tasks.remove(task);
        }
        mSenders.values().removeIf(t -> t == task);
    }

    int send(SdpUITask task, SdpMessageBase msg) {
        int serial = JniIntf.SendSdpMessage(msg.GetMessageType(), GSON.toJson(msg));
        if (serial > 0) {
            synchronized (this) {
                if (!task.isExited()) {
                    mSenders.put(serial, task);
                }
            }
        }
        return serial;
    }

    public int DispatchUINotify(int srcSession, final int msgID, final int seqNo, String jsonData) {
        Class<? extends SdpMessageBase> clazz;
        synchronized (this) {
            clazz = mClasses.get(msgID);
        }
        if (clazz == null) {
            Log.w(TAG, "no message class registered for " + msgID);
            return -1;
        }
        final SdpMessageBase msg;
        try {
            msg = GSON.fromJson(TextUtils.isEmpty(jsonData) ? "{}" : jsonData, clazz);
        } catch (RuntimeException e) {
            Log.e(TAG, "bad json for " + msgID + ": " + jsonData, e);
            return -2;
        }
        msg.m_nMessageType = msgID;
        synchronized (this) {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(msg, seqNo);
            }
        });
        return 0;
    }

    private void deliver(SdpMessageBase msg, int seqNo) {
        Set<SdpUITask> targets = new LinkedHashSet<>();
        synchronized (this) {
            SdpUITask sender = seqNo > 0 ? mSenders.remove(seqNo) : null;
            if (sender != null) {
                targets.add(sender);
            }
            List<SdpUITask> tasks = mNotifyTasks.get(msg.GetMessageType());
            if (tasks != null) {
                targets.addAll(tasks);
            }
        }
        for (SdpUITask task : targets) {
            task.deliver(msg, seqNo);
        }
    }
}
