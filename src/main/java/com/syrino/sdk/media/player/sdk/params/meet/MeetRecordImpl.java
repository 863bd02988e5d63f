/*
 * Multi-party call recording; valid only with a non-empty resource path, and it does not override
 * isRealPlay.
 */
package com.syrino.sdk.media.player.sdk.params.meet;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;

/**
 * 多方通话录像，资源地址由 setResourcePath 给出
 */
public class MeetRecordImpl extends PreviewParamsImpl implements MeetRecord {

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
