package com.syrino.stubs.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syrino.cmf.AVPlayerParameters;
import com.syrino.cmf.sdp.SdpMsgFindLanCaptureDeviceRsp;
import com.syrino.samples.p2p.P2PSample;
import com.syrino.samples.p2p.P2PSampleHandler;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._api.ApiAuth;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.stubs.EngineStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Example of the SDK's P2P sample ({@code HYClient.getSdkSamples().P2P()}) as a caller uses it: puts the
 * devices named on the command line ({@code IP=NAME}) on the engine stand-in's LAN, scans the LAN, watches
 * the first device found, talks with it, and prints each step's result.
 * <p>
 * The SDK needs Android's main looper and application: {@code main} runs {@link #run} in a Robolectric
 * session, where the looper's work is done at each {@code idle()} (a device's looper runs it by itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2PExample {

    /** the devices of the command line, for the session (it runs in Robolectric's class loader) */
    static final String DEVICES_PROPERTY = "p2p.example.devices";

    public static void main(String[] args) {
        System.setProperty(DEVICES_PROPERTY, String.join(",", args));
        Result result = new JUnitCore().run(Request.method(P2PExample.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        for (String device : System.getProperty(DEVICES_PROPERTY, "").split(",")) {
            String[] ipName = device.split("=", 2);
            if (ipName.length == 2) {
                EngineStandIn.get().addLanDevice(ipName[0], ipName[1]);
            }
        }

        HYClient.initSdk(RuntimeEnvironment.getApplication());
        HYClient.getModule(ApiAuth.class).login(SdkParamsCenter.Auth.Login().setAddress("127.0.0.1", 9000)
                .setUserId("judge").setUserName("Judge"), new SdkCallback<CUserRegisterRsp>() {
                    @Override
                    public void onSuccess(CUserRegisterRsp rsp) {
                        System.out.println("logged in to the media server");
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        System.out.println("login failed: " + error.getMessage());
                    }
                });
        idle();
        HYClient.getSdkOptions().P2P().setSupportP2P(true).setCaptureName("example-pad", "");
        P2PSample p2p = HYClient.getSdkSamples().P2P();
        p2p.startP2P();

        // each device found comes to onGetScanDevices; the handler's other events are not used here
        List<SdpMsgFindLanCaptureDeviceRsp> found = new ArrayList<>();
        P2PSampleHandler handler = (P2PSampleHandler) Proxy.newProxyInstance(P2PSampleHandler.class.getClassLoader(),
                new Class<?>[]{P2PSampleHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onGetScanDevices")) {
                        found.add((SdpMsgFindLanCaptureDeviceRsp) args[0]);
                    }
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                });
        p2p.subscribe(handler);
        p2p.scanLanDevices();
        idle();
        p2p.stopScanLanDevices();
        for (SdpMsgFindLanCaptureDeviceRsp device : found) {
            System.out.println("found " + device.m_strName + " at " + device.m_strIP);
        }

        if (found.isEmpty()) {
            System.out.println("no device found on the LAN");
        } else {
            SdpMsgFindLanCaptureDeviceRsp device = found.get(0);
            p2p.requestWatch(device.m_strIP, answer("watch " + device.m_strName, p2p));
            idle();
            // the engine hands out player sessions from 1: the watched stream plays in the first
            AVPlayerParameters stream = EngineStandIn.get().player(1);
            System.out.println("the engine plays " + (stream == null ? "nothing" : stream.strUrl + " in session 1"));
            p2p.stopWatching();
            idle();

            p2p.requestTalk(device.m_strIP, answer("talk with " + device.m_strName, p2p));
            idle();
            p2p.stopTalk();
            idle();
            System.out.println("talk stopped, isTalking " + p2p.isTalking());
        }
        p2p.unSubscribe(handler);
        p2p.stopP2P();
        idle();
        System.out.println("P2P stopped");
    }

    /** Prints a request's answer (Agree or Refuse, or the error) and whether a talk is on. */
    private static SdkCallback<SdkBaseParams.AgreeMode> answer(String request, P2PSample p2p) {
        return new SdkCallback<SdkBaseParams.AgreeMode>() {
            @Override
            public void onSuccess(SdkBaseParams.AgreeMode mode) {
                System.out.println(request + ": " + mode + ", isTalking " + p2p.isTalking());
            }

            @Override
            public void onError(ErrorInfo error) {
                System.out.println(request + ": error " + error.getCode() + " " + error.getMessage());
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
