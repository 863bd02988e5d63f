package com.syrino.cmf.sdp;

import com.syrino.cmf.JniIntf;

/**
 * 在UI线程接收SDP消息的任务
 * <p>
 * A task sends requests to the engine and receives, on the main thread, the replies to its own
 * requests and the notices of every id it registered. After exit() it sends and receives nothing.
 */
public class SdpUITask {

    public interface SdpUIListener {
        /**
         * @param msg       the reply or notice, as the bean registered for its id
         * @param seqNo the serial the engine echoes: for a reply, the value sendSdpMessage
         *              returned for its request; 0 for a notice
         */
        void onSdpMessage(SdpMessageBase msg, int seqNo);
    }

    private SdpUIListener mListener;
    private volatile boolean mExited;

    public SdpUITask() {
    }

    public void setSdpMessageListener(SdpUIListener listener) {
        mListener = listener;
    }

    /**
     * 订阅某类消息，直到exit
     */
    public void registerSdpNotify(int msgID) {
        if (!mExited) {
            JniIntf.mSdpMsgDispatcher.register(msgID, this);
        }
    }

    /**
     * 发送消息，返回引擎给出的序号(<=0 表示失败)
     */
    public int sendSdpMessage(SdpMessageBase msg) {
        if (mExited) {
            return -1;
        }
        return JniIntf.mSdpMsgDispatcher.send(this, msg);
    }

    public void exit() {
        mExited = true;
        JniIntf.mSdpMsgDispatcher.remove(this);
    }

    boolean isExited() {
        return mExited;
    }

    void deliver(SdpMessageBase msg, int seqNo) {
        SdpUIListener listener = mListener;
        if (!mExited && listener != null) {
            listener.onSdpMessage(msg, seqNo);
        }
    }
}
