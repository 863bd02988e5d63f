/*
 * Live P2P stream whose device IP is stored as the resource path, so setDeviceIP and
 * setResourcePath overwrite each other, and validity needs only that path to be non-empty.
 */
package com.syrino.sdk.media.player.sdk.params.p2p;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;
import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * P2P 视频会话，设备IP即资源地址
 */
public class P2PRealImpl extends PreviewParamsImpl implements P2PReal {

    @Override
    public VideoParams setDeviceIP(String strDeviceIP) {
        return setResourcePath(strDeviceIP);
    }

    @Override
    public boolean isRealPlay() {
        return true;
    }

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
