/*
 * Tests HYClient's HYCapture as VirtualBackgroundActivity drives it, with EngineStandIn and
 * MediaServerStandIn underneath and the main looper idled after each call. Start and Stop keep the
 * callback results in events, in the order they arrive. startCapture stops any running capture,
 * then starts one with the activity's parameters. setUp initialises the SDK and logs in; tearDown
 * stops any capture so none is left running into the next test. The cases cover a start and stop
 * with the engine's parameters checked, a repeated start, a second capture on the other camera,
 * and a stop with nothing running.
 */
package com.syrino.sdk.media.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import com.syrino.cmf.AVCaptureParameters;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._api.ApiAuth;
import com.syrino.sdk.sdkabi._options.symbols.SDKCaptureQuality;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureRsp;
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureRsp;
import com.syrino.stubs.EngineStandIn;
import com.syrino.stubs.MediaServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Capture as VirtualBackgroundActivity drives it, on the stand-in engine and server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureTest {

    /**
     * Records success, repeat and error results; status changes are ignored, so events holds only
     * the outcome of the start.
     */
    static class Start extends Capture.Callback {
        final List<Object> events = new ArrayList<>();

        @Override public void onRepeatCapture() { events.add("onRepeatCapture"); }
        @Override public void onError(ErrorInfo errorInfo) { events.add(errorInfo); }
        @Override public void onCaptureStatusChanged(SdpMessageBase msg) { }

        @Override
        public void onSuccess(CStartMobileCaptureRsp rsp) {
            // Capture orientation is set to stop following the screen before the response is
            // recorded.
            HYClient.getHYCapture().setCaptureOrientationFollowScreen(HYCapture.CheckMode.NotCheck, null);
            events.add(rsp);
        }
    }

    /**
     * Records the stop's response or error.
     */
    static class Stop implements SdkCallback<CStopMobileCaptureRsp> {
        final List<Object> events = new ArrayList<>();

        @Override public void onSuccess(CStopMobileCaptureRsp rsp) { events.add(rsp); }
        @Override public void onError(ErrorInfo errorInfo) { events.add(errorInfo); }
    }

    @Before
    public void setUp() {
        HYClient.initSdk(RuntimeEnvironment.getApplication());
        MediaServerStandIn.reset();
        HYClient.getModule(ApiAuth.class).login(SdkParamsCenter.Auth.Login().setAddress("127.0.0.1", 9000)
                .setUserId("judge").setUserName("Judge").setAutoKickout(true), null);
        idle();
    }

    @After
    public void tearDown() {
        // A null callback stops any running capture without needing a result; stopping with
        // nothing running is the error case tested below.
        HYClient.getHYCapture().stopCapture(null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** VirtualBackgroundActivity.startCapture */
    private static Start startCapture(String virtualBackgroundPath, TextureView preview) {
        Start start = new Start();
        // Stopping first means a capture left over from earlier never turns this start into the
        // repeat case.
        HYClient.getHYCapture().stopCapture(null);
        HYClient.getHYCapture().startCapture(
                Capture.Params.get()
                        .setVirtualBackgroundPath(virtualBackgroundPath)
                        .setEnableServerRecord(false)
                        .setVideoOn(true)
                        .setAudioOn(false)
                        .setWaitRecordId(true)
                        .setCameraIndex(HYCapture.Camera.Foreground)
                        .setCaptureVideoScaleType(SdkBaseParams.VideoScaleType.ASPECT_FIT)
                        .setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT)
                        .setPreview(preview),
                start);
        idle();
        return start;
    }

    @Test
    public void startThenStopAsVirtualBackgroundDoes() {
        // MineFragment: high definition chosen in the settings
        HYClient.getSdkOptions().Capture().setCustomCaptureConfig(
                HYClient.getSdkOptions().Capture().getCaptureConfigTemplate(SDKCaptureQuality.HD720P));
        // The preview has a surface before the start, so the engine receives the texture it is
        // checked against below.
        TextureView preview = new TextureView(RuntimeEnvironment.getApplication());
        // the window on screen has its surface
        preview.setSurfaceTexture(new SurfaceTexture(0));

        Start start = startCapture("/sdcard/virtual_bg.jpg", preview);

        // Exactly one event, the successful start, with no repeat or error.
        assertEquals(1, start.events.size());
        CStartMobileCaptureRsp rsp = (CStartMobileCaptureRsp) start.events.get(0);
        assertTrue(rsp.nCaptureID > 0);
        assertTrue(HYClient.getHYCapture().isCapturing());
        assertSame(preview, HYClient.getHYCapture().getPreviewWindow());
        // Slot 0 of EngineStandIn holds the parameters of the main capture.
        AVCaptureParameters engine = EngineStandIn.get().capture(0);
        assertEquals("/sdcard/virtual_bg.jpg", engine.captureParameters.wxBgImgPath);
        // Audio is off, so the media flags carry only the video flag.
        assertEquals(AVCaptureParameters.MEDIA_FLAG_ENABLE_VIDEO, engine.mediaFlags);
        assertSame(preview.getSurfaceTexture(), engine.capturePreviewTexture);
        // A width of 1280 comes from the HD720P template chosen above.
        assertEquals(1280, engine.publishParameters.width);
        // the screen's audio off is its capture's own, not the settings'
        assertTrue(HYClient.getSdkOptions().Capture().getSettedConfig().isCaptureAudioOn());

        Stop stop = new Stop();
        HYClient.getHYCapture().stopCapture(stop);
        idle();

        // The stop succeeds, clearing both the capturing flag and engine slot 0.
        assertTrue(stop.events.get(0) instanceof CStopMobileCaptureRsp);
        assertFalse(HYClient.getHYCapture().isCapturing());
        assertNull(EngineStandIn.get().capture(0));
    }

    @Test
    public void secondStartWhileCapturingReachesOnRepeatCapture() {
        // An empty background path and a null preview still start the first capture.
        startCapture("", null);
        Start again = new Start();
        // A second start while capturing reaches only onRepeatCapture, with no success, and the
        // first capture keeps running.
        HYClient.getHYCapture().startCapture(Capture.Params.get(), again);
        idle();

        assertEquals("onRepeatCapture", again.events.get(0));
        assertEquals(1, again.events.size());
        assertTrue(HYClient.getHYCapture().isCapturing());
    }

    @Test
    public void otherCaptureKeepsMainCameraAndItsViewStopsWithIt() {
        TextureView other = new TextureView(RuntimeEnvironment.getApplication());
        other.setSurfaceTexture(new SurfaceTexture(0));
        // Other capture ID 1 runs a second capture on the back camera, while the main capture
        // keeps the front one.
        HYClient.getHYCapture().startCapture(Capture.Params.get().setOtherCaptrueID(1)
                .setCameraIndex(HYCapture.Camera.Foreground).setOtherCameraIndex(HYCapture.Camera.Background)
                .setOtherPreview(other), new Start());
        idle();

        // The second capture sits in engine slot 1 with the back camera's value as its camera ID.
        assertEquals(HYCapture.Camera.Background.value(), EngineStandIn.get().capture(1).captureParameters.cameraId);
        assertEquals(HYCapture.Camera.Foreground, HYClient.getHYCapture().getCurrentCameraIndex());

        HYClient.getHYCapture().stopCapture(null);
        idle();
        // the other view's window shows again: the compositor hands it its surface
        if (other.getSurfaceTextureListener() != null) {
            // Fires the view's surface listener by hand, if one is set, as if its surface came
            // back after the stop; slot 1 must still stay empty afterwards.
            other.getSurfaceTextureListener().onSurfaceTextureAvailable(other.getSurfaceTexture(), 0, 0);
        }
        idle();
        assertNull(EngineStandIn.get().capture(1));
    }

    @Test
    public void stopWithNothingRunningReachesOnError() {
        Stop stop = new Stop();
        // Stopping with no capture running must end in onError rather than success.
        HYClient.getHYCapture().stopCapture(stop);
        idle();

        // The first event is cast to ErrorInfo, which throws if a success arrived instead.
        SdkCallback.ErrorInfo error = (SdkCallback.ErrorInfo) stop.events.get(0);
        // The error carries the media server's no-capture code and names the stop response message
        // as the reply it came from.
        assertEquals(MediaServerStandIn.ERR_NO_CAPTURE, error.getCode());
        assertEquals(CStopMobileCaptureRsp.SelfMessageId, error.getRespMessageId());
        assertFalse(HYClient.getHYCapture().isCapturing());
    }
}
