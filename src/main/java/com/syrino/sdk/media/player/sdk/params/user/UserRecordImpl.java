/*
 * Playback of a user recording whose only check is a non-empty resource path; isRealPlay is left
 * to the base class.
 */
package com.syrino.sdk.media.player.sdk.params.user;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;

/**
 * User录像回放，资源地址由 setResourcePath 给出
 */
public class UserRecordImpl extends PreviewParamsImpl implements UserRecord {

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
