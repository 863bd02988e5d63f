package com.syrino.sdk.sdkabi._api;

import com.syrino.sdk.core.Abilities;
import com.syrino.sdk.core.SdkNotifyCallback;
import com.syrino.sdk.sdkabi.abilities.subscriber.AbilitySubscribe;

/**
 * 订阅通知
 */
public interface ApiSubscriber {

    /**
     * 订阅callback.getNotifyIds()中的通知，每条通知调用一次onSuccess；
     * 返回的SdkCaller调用cancel()后取消订阅
     */
    @Abilities.By(AbilitySubscribe.class)
    Object observe(SdkNotifyCallback callback);
}
