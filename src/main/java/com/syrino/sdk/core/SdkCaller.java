package com.syrino.sdk.core;

/**
 * 一次异步调用，可以取消
 */
public interface SdkCaller {
    /**
     * 取消接口异步请求，之后不再回调
     */
    void cancel();
}
