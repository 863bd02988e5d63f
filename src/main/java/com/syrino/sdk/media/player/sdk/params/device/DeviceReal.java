/*
 * Setters for the four codes that name a device stream; each returns DeviceReal so the calls can
 * be chained.
 */
package com.syrino.sdk.media.player.sdk.params.device;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 设备实时预览，设备由域、设备、通道、码流四个编码确定
 */
public interface DeviceReal extends VideoParams {
    DeviceReal setDomainCode(String strDomainCode);

    DeviceReal setDeviceCode(String strDeviceCode);

    DeviceReal setChannelCode(String strChannelCode);

    DeviceReal setStreamCode(String strStreamCode);
}
