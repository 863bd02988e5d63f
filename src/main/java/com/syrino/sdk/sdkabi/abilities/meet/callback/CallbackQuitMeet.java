package com.syrino.sdk.sdkabi.abilities.meet.callback;

import com.syrino.sdk.core.SdkCallback;

/**
 * 退出会议的回调
 */
public interface CallbackQuitMeet extends SdkCallback<Object> {

    /**
     * 退出前停止采集失败时调用：返回true则仍然退出会议，false则以该错误结束
     */
    boolean isContinueOnStopCaptureError(SdkCallback.ErrorInfo errorInfo);
}
