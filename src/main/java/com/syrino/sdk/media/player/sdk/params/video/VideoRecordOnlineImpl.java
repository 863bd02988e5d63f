/*
 * Online recording playback parameters with the same non-empty path check as the offline variant;
 * the live flag is left to the base class.
 */
package com.syrino.sdk.media.player.sdk.params.video;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;

/**
 * Video 在线录像回放，资源地址为服务器回放地址
 */
public class VideoRecordOnlineImpl extends PreviewParamsImpl implements VideoRecord {

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
