/*
 * Base class for SDK abilities built on an SdpUITask: the constructor makes this object the task's
 * listener, subclasses send messages and register notify ids through it, and each incoming
 * callback is logged, then handed to onDispatchSdpMessage.
 */
package com.syrino.sdk.core;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.logger.Logger;

import java.util.Map;

public abstract class SdkBaseAbility implements SdpUITask.SdpUIListener,SdkCaller {

    public abstract Object invoke(Map<String, Object> argument, SdkCallback callback);

    private SdpUITask mSdpUITask = new SdpUITask();

    public SdkBaseAbility() {
        mSdpUITask.setSdpMessageListener(this);
    }

    protected void sendMessage(SdpMessageBase msg) {
        if (mSdpUITask != null)
            mSdpUITask.sendSdpMessage(msg);
    }

    /**
     * 取消接口异步请求
     */
    @Override
    public void cancel(){
        // Cancelling tears the task down entirely, so this ability receives no further messages.
        destruct();
    }

    protected void registerNotify(int notifyId){
        mSdpUITask.registerSdpNotify(notifyId);
    }

    /**
     * 销毁
     */
    public void destruct()
    {
        if(mSdpUITask != null){
            mSdpUITask.exit();
            // Clearing the field makes later sendMessage calls and incoming onSdpMessage callbacks
            // no-ops, and a second destruct does nothing.
            mSdpUITask = null;
        }
    }

    /**
     * 把jni回调扔给内部处理
     */
    @Override
    final public void onSdpMessage(SdpMessageBase sdpMessageBase, int seqNo) {
        if(mSdpUITask == null){
            return;
        }
        Logger.log("Jni Called onSdpMessage  sdpMessageBase:" + sdpMessageBase.toString());
        onDispatchSdpMessage(sdpMessageBase,seqNo);
    }

    public abstract void onDispatchSdpMessage(SdpMessageBase sdpMessageBase, int seqNo);


}
