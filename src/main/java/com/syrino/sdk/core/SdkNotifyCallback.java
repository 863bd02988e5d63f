package com.syrino.sdk.core;

import com.syrino.cmf.sdp.SdpMessageBase;

/**
 * 订阅通知的回调：onSuccess 收到每一条通知，直到取消订阅
 */
public interface SdkNotifyCallback<T extends SdpMessageBase> extends SdkCallback<T> {
    /**
     * 要订阅的通知消息号
     */
    int[] getNotifyIds();
}
