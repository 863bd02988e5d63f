/*
 * Live 1v1 call stream: isRealPlay is true, and it is valid only when a non-empty resource path
 * has been set.
 */
package com.syrino.sdk.media.player.sdk.params.talk;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;

/**
 * 1v1实时通话，资源地址由 setResourcePath 给出
 */
public class TalkRealImpl extends PreviewParamsImpl implements TalkReal {

    @Override
    public boolean isRealPlay() {
        return true;
    }

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
