package com.syrino.stubs;

import com.syrino.cmf.AVCaptureParameters;
import com.syrino.cmf.JniIntf;
import com.syrino.cmf.sdp.SdpMsgStartCaptureRsp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native media engine behind com.syrino.cmf.JniIntf (libJniCmf and the libraries
 * its static block loads), for the Robolectric host.
 * <p>
 * Naming JniIntf here makes Robolectric instrument it: its static block still runs, but the
 * instrumented System.loadLibrary calls do nothing, so the class loads without the libraries.
 * Natives not shadowed here return 0/null. The connection and SDP messaging natives go to
 * {@link MediaServerStandIn}, which answers as the media server would.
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
        SdpMsgStartCaptureRsp rsp = new SdpMsgStartCaptureRsp();
        rsp.m_nCaptureScmID = streamId + 1;
        MediaServerStandIn.get().notifyClient(rsp);
        return 0;
    }
}
