/*
 * Live 1v1 trunk call stream: isRealPlay is true, and it is valid only when a non-empty resource
 * path has been set.
 */
package com.syrino.sdk.media.player.sdk.params.talk.trunkchannel;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;

/**
 * 1v1中继通话，资源地址由 setResourcePath 给出
 */
public class TrunkChannelRealImpl extends PreviewParamsImpl implements TrunkChannelReal {

    @Override
    public boolean isRealPlay() {
        return true;
    }

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
