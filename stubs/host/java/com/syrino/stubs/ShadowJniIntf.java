package com.syrino.stubs;

import android.view.Surface;

import com.syrino.cmf.AVCaptureParameters;
import com.syrino.cmf.AVPlayerParameters;
import com.syrino.cmf.JniIntf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native media engine behind com.syrino.cmf.JniIntf (libJniCmf and the libraries
 * its static block loads), for the Robolectric host.
 * <p>
 * Naming JniIntf here makes Robolectric instrument it: its static block still runs, but the
 * instrumented System.loadLibrary calls do nothing, so the class loads without the libraries.
 * Natives not shadowed here return 0/null. The connection and SDP messaging natives go to
 * {@link MediaServerStandIn}, which answers as the media server would; capture, player and LAN
 * natives go to {@link EngineStandIn}.
 */
@Implements(JniIntf.class)
public class ShadowJniIntf {

    @Implementation
    protected static int ConnectServer(String serverIP, int serverPort) {
        return MediaServerStandIn.get().connect(serverIP, serverPort);
    }

    @Implementation
    protected static int DisconnectServer() {
        return MediaServerStandIn.get().disconnect();
    }

    @Implementation
    protected static int SendSdpMessage(int msgID, String jsonData) {
        return MediaServerStandIn.get().receive(msgID, jsonData);
    }

    /**
     * The engine starts capturing at once and tells so with 45013 (its capture ids count from 1).
     */
    @Implementation
    protected static int StartCapture(int streamId, AVCaptureParameters captureParameter) {
        return EngineStandIn.get().startCapture(streamId, captureParameter);
    }

    @Implementation
    protected static int StopCapture(int streamId) {
        return EngineStandIn.get().stopCapture(streamId);
    }

    @Implementation
    protected static int GetPlaySession() {
        return EngineStandIn.get().newPlaySession();
    }

    @Implementation
    protected static int StartRealPlay(int streamId, AVPlayerParameters playerParameter) {
        return EngineStandIn.get().startRealPlay(streamId, playerParameter);
    }

    @Implementation
    protected static int StopPlay(int streamId) {
        return EngineStandIn.get().stopPlay(streamId);
    }

    @Implementation
    protected static int SetPlayerProperty(int streamId, int playerProperty, int param, int value) {
        return EngineStandIn.get().setPlayerProperty(streamId, playerProperty, param, value);
    }

    @Implementation
    protected static int SetPlayerSurface(int streamId, Surface surface) {
        return EngineStandIn.get().playerCall(streamId);
    }

    /** Called as (ip, message type, sequence number, content). */
    @Implementation
    protected static int SendCommonUDPMsg(String uri, int port, int msgId, String jsonData) {
        return EngineStandIn.get().sendUdp(uri, port, msgId, jsonData);
    }

    @Implementation
    protected static int StartSearchLanCaptureDevice() {
        return EngineStandIn.get().searchLan();
    }

    @Implementation
    protected static int SwitchCaptureSource(AVCaptureParameters captureParameters) {
        return EngineStandIn.get().switchSource(captureParameters);
    }

    /** Called as (property, value, capture id), as every caller in the SDK does. */
    @Implementation
    protected static int SetCapturerProperty(int streamId, int captureProperty, int value) {
        return EngineStandIn.get().setCaptureProperty(streamId, captureProperty, value);
    }
}
