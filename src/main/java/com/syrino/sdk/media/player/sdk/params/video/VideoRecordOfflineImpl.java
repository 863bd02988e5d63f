/*
 * Offline recording playback parameters, valid once getResourcePath returns a non-empty string;
 * the live flag stays the base class value.
 */
package com.syrino.sdk.media.player.sdk.params.video;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;

/**
 * Video 离线录像回放，资源地址为本地文件路径
 */
public class VideoRecordOfflineImpl extends PreviewParamsImpl implements VideoRecord {

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
