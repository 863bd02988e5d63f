/*
 * Declares what a caller can do in device-to-device sessions on the local network: find capturing
 * devices, ask to watch one and answer such requests, two-way talk and push-to-talk. Outgoing
 * requests report their result through an SdkCallback carrying an AgreeMode. Incoming requests and
 * peer state changes go to P2PSampleHandler instances registered with subscribe.
 */
package com.syrino.samples.p2p;

import android.view.TextureView;

import com.syrino.cmf.sdp.SdpMsgCommonUDPMsg;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

public interface P2PSample {
    void setCustomerMessage(String deviceId, int type, int seqNo, String data);

    void startP2P();

    void stopP2P();

    void reset();

    boolean isWatching();

    boolean isBeingWatched();

    boolean isCapturing();

    void scanLanDevices();

    void scanLanDevices(long intervalTime);

    void stopScanLanDevices();

    /**
     * The callback receives an AgreeMode as the result of the watch request.
     */
    void requestWatch(String deviceId, SdkCallback<SdkBaseParams.AgreeMode> callback);

    /**
     * The watcher is identified by its device id here, not by the received message.
     */
    void respWatchRequest(SdkBaseParams.AgreeMode agreeMode, String szWatcherDeviceId);

    boolean isDeviceStateCapturing(int status);

    void setPlayerPreview(TextureView textureView);

    void notifyWatcherRealPlayStopped();

    void setCapturePreview(TextureView textureView);

    void startCapture();

    void stopCapture();

    void stopWatching();

    /**
     * 对讲请求
     *
     * @param deviceId
     * @param callback
     */
    void requestTalk(String deviceId, SdkCallback<SdkBaseParams.AgreeMode> callback);

    /**
     * Same as requestTalk but also picks a MediaMode; the peer answers with respTalkRequest,
     * passing the SdpMsgCommonUDPMsg it got in onReceiveTalkRequest.
     */
    void requestTalk(String deviceId, SdkBaseParams.MediaMode mode, SdkCallback<SdkBaseParams.AgreeMode> callback);

    /**
     * 回复对讲
     *
     * @param agreeMode
     * @param bean
     */
    void respTalkRequest(SdkBaseParams.AgreeMode agreeMode, SdpMsgCommonUDPMsg bean);

    /**
     * 结束对讲
     */
    void stopTalk();

    boolean isTalking();

    /**
     * Handlers added here receive the P2PSampleHandler events until they are removed with
     * unSubscribe.
     */
    void subscribe(P2PSampleHandler handler);

    void unSubscribe(P2PSampleHandler handler);

    /**
     * 不使用mdns，自己指定广播地址
     *
     * @param ip
     * @param port
     */
    void setMulticastIPPort(String ip, int port);

    void stopAll();


    /**
     * 监听对讲器 取消
     */
    void startPlayPTT();

    /**
     * 监听对讲器 取消
     */
    void stopPlayPTT();

    /**
     * 推流对讲器 取消
     */
    void startPTTSpeak();

    /**
     * 推流对讲器取消
     */
    void stopPTTSpeak();

}
