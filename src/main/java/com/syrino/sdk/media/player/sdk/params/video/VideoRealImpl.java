/*
 * Live playback of a custom video source: it reports itself as live and is valid once a non-empty
 * resource path is set.
 */
package com.syrino.sdk.media.player.sdk.params.video;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;

/**
 * Video 自定义实时预览，资源地址由 setResourcePath 给出
 */
public class VideoRealImpl extends PreviewParamsImpl implements VideoReal {

    @Override
    public boolean isRealPlay() {
        return true;
    }

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
