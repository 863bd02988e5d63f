/*
 * Reports the result of starting one stream: success, or an error with its ErrorInfo.
 */
package com.syrino.sdk.media.player.sdk;

import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 开始播放结果
 */
public interface VideoStartCallback {
    void onSuccess(VideoParams videoParams);

    void onError(VideoParams videoParams, SdkCallback.ErrorInfo errorInfo);
}
