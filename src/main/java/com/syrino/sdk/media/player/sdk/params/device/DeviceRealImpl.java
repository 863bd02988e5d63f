/*
 * Builds the address of a live device stream. A resource path set explicitly is used as it is;
 * otherwise, once a device code is set, an address is made from the four codes. The stream counts
 * as valid whenever that address is non-empty.
 */
package com.syrino.sdk.media.player.sdk.params.device;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;

/**
 * 设备实时预览。未设置资源地址时，以"域-设备-通道-码流"作为流地址
 */
public class DeviceRealImpl extends PreviewParamsImpl implements DeviceReal {

    String strDomainCode;
    String strDeviceCode;
    String strChannelCode;
    String strStreamCode;

    @Override
    public DeviceReal setDomainCode(String strDomainCode) {
        this.strDomainCode = strDomainCode;
        return this;
    }

    @Override
    public DeviceReal setDeviceCode(String strDeviceCode) {
        this.strDeviceCode = strDeviceCode;
        return this;
    }

    @Override
    public DeviceReal setChannelCode(String strChannelCode) {
        this.strChannelCode = strChannelCode;
        return this;
    }

    @Override
    public DeviceReal setStreamCode(String strStreamCode) {
        this.strStreamCode = strStreamCode;
        return this;
    }

    @Override
    public String getResourcePath() {
        // Only the device code is checked; unset domain, channel or stream codes come out as the
        // text null, so domain d1 and device x9 with channel and stream unset give
        // d1-x9-null-null.
        if (TextUtils.isEmpty(strResourcePath) && !TextUtils.isEmpty(strDeviceCode)) {
            return strDomainCode + "-" + strDeviceCode + "-" + strChannelCode + "-" + strStreamCode;
        }
        return strResourcePath;
    }

    @Override
    public boolean isRealPlay() {
        return true;
    }

    @Override
    public boolean assertValidate() {
        // With neither a path nor a device code this is false, and startPlay then reports
        // PARAMS_INVALIDATE.
        return !TextUtils.isEmpty(getResourcePath());
    }
}
