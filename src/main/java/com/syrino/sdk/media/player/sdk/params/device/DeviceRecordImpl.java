/*
 * Device recording playback whose only rule is that a non-empty resource path is set; it does not
 * override isRealPlay.
 */
package com.syrino.sdk.media.player.sdk.params.device;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;

/**
 * 设备录像回放，资源地址由 setResourcePath 给出
 */
public class DeviceRecordImpl extends PreviewParamsImpl implements DeviceRecord {

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
