/*
 * Live multi-party call stream: isRealPlay is true, and it is valid only when a non-empty resource
 * path has been set.
 */
package com.syrino.sdk.media.player.sdk.params.meet;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;

/**
 * 多方实时通话，资源地址由 setResourcePath 给出
 */
public class MeetRealImpl extends PreviewParamsImpl implements MeetReal {

    @Override
    public boolean isRealPlay() {
        return true;
    }

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
