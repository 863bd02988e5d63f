/*
 * Callback interface for local-network session events: scan results and scanned devices going
 * offline, watch and capture stop notices for both the watching and the watched side, incoming
 * watch and talk requests, talk end and push-to-talk status. Seven callbacks carry a generic
 * SdpMsgCommonUDPMsg, and the other five receive a dedicated message type.
 */
package com.syrino.samples.p2p;

import com.syrino.cmf.sdp.SdpMsgCommonUDPMsg;
import com.syrino.cmf.sdp.SdpMsgFindLanCaptureDeviceRsp;
import com.syrino.cmf.sdp.SdpMsgLanCaptureDeviceNotAliveNotify;
import com.syrino.cmf.sdp.SdpMsgLanCaptureDeviceStopped;
import com.syrino.cmf.sdp.SdpMsgLanViewerNotAliveNotify;
import com.syrino.cmf.sdp.SdpMsgMulticastTalkStatNotify;

public interface P2PSampleHandler {
    void onReceiveCommonUDPMsg(SdpMsgCommonUDPMsg bean);

    void onGetScanDevices(SdpMsgFindLanCaptureDeviceRsp bean);

    void onGetScanDevicesOffline(SdpMsgCommonUDPMsg bean);

    void onWatchingDeviceOffline(SdpMsgLanCaptureDeviceNotAliveNotify bean);

    void onWatcherDeviceOffline(SdpMsgLanViewerNotAliveNotify bean);

    void onWatchingDeviceStopWatch(SdpMsgCommonUDPMsg bean);

    void onWatchingDeviceCaptureStopped(SdpMsgLanCaptureDeviceStopped bean);

    void onWatcherWatchStopped(SdpMsgCommonUDPMsg bean);

    void onReceiveWatchRequest(SdpMsgCommonUDPMsg bean);

    /**
     * The bean delivered here is what P2PSample.respTalkRequest takes to answer the request.
     */
    void onReceiveTalkRequest(SdpMsgCommonUDPMsg bean);

    void onTalkStopped(SdpMsgCommonUDPMsg bean);

    void onReceivePTTNotify(SdpMsgMulticastTalkStatNotify notify);

}
