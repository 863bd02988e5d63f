/*
 * Translates the SDK's Java-side capture and player configs into the parameter objects passed to
 * the native layer through JniIntf. createJniCaptureParams and createJniPlayerParams each start
 * from a fresh parameter object. They OR bit flags together from the per-call config, the global
 * options from HYClient.getSdkOptions() and the device model, then copy sizes, addresses and codec
 * settings across. Both return an empty object when the config is null. The capture path also has
 * side effects: it writes native audio-source and UVC system properties, and it may rewrite the
 * config's camera index and orientation. The static helpers decide hardware acceleration, USB
 * device handling, screen orientation and whether a URI is a bare IPv4 address.
 */
package com.syrino.sdk.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.syrino.cmf.AVCaptureParameters;
import com.syrino.cmf.AVPlayerParameters;
import com.syrino.cmf.CaptureParameters;
import com.syrino.cmf.JniIntf;
import com.syrino.cmf.VCodecParameters;
import com.syrino.cmf.util.CommonUtils;
import com.syrino.cmf.uvc.USBMonitor;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.media.player.HYPlayer;
import com.syrino.sdk.media.usb.HYUsbCameraManager;
import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import com.syrino.sdk.sdkabi._options.symbols.SDKTransformMethod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InnerMediaUtils {

    /**
     * Static-only holder; the private constructor blocks instantiation.
     */
    private InnerMediaUtils() {
    }

    /**
     * Builds capture parameters in a fixed order: transport and feature flags, media flags, camera
     * source, source format and audio codec, preview, publish and record encoders, then overrides.
     * Later steps read flags set earlier, so reordering changes results. For example, both the
     * preview texture and the forced desktop settings test bit 4, which the projection step sets.
     * The config itself is mutated when the USB camera falls back or the orientation is AUTO.
     */
    public static AVCaptureParameters createJniCaptureParams(HYCapture.Config config, TextureView textureView) {
        final AVCaptureParameters capParam = new AVCaptureParameters();

        // With a null config nothing beyond construction is assigned, so captureParameters,
        // publishParameters and recordParameters are not created here.
        if (config == null) {
            Logger.log("MediaGenerator CAPTURE config is null ");
            return capParam;
        }

        capParam.captureParameters = new CaptureParameters();
        // 根据参数设置sdk
        if (HYClient.getSdkOptions().P2P().isSupportP2P() && HYClient.getSdkOptions().P2P().isP2PRunning()) {

            Logger.log("MediaGenerator OPEN FLAG LAN_UDP...");
            capParam.captureFlags |= 0x80;
        } else {
            switch (HYClient.getSdkOptions().Capture().getTransformMethod()) {
                case TCP:
                    Logger.log("MediaGenerator OPEN FLAG TCP...");
                    break;
                case UDP:
                    Logger.log("MediaGenerator OPEN FLAG UDP...");
                    capParam.captureFlags |= 0x40;
                    break;
                case BBR:
                    Logger.log("MediaGenerator OPEN FLAG BBR...");
                    break;
            }
        }

        // 双码流模式
        if (HYClient.getSdkOptions().Capture().isDualStream()) {
            capParam.captureFlags |= 0x2000;
        }

        // NoCenterPTT
        if (config.isNoCenterPTT) {
            capParam.captureFlags |= 0x20000;
        }

        // Two specific device models get bit 1 << 15 (0x8000); the player path gives the same
        // models bit 0x10.
        if (Build.MODEL.equals("MRUT33") || Build.MODEL.equals("Hi3798MV200")) {
            capParam.captureFlags |= (1 << 15);
        }

        //视频最大时长
        if (config.getMaxDuration() > 0) {
            capParam.nMaxDuration = config.getMaxDuration();
        }

        // 本地人脸检测
        if (HYClient.getSdkOptions().Face().isLocalFaceRecOpened()) {
            Logger.log("MediaGenerator OPEN FLAG FACE_REC...");
            capParam.captureFlags |= 0x1000;
        }

        Logger.log("MediaGenerator enableProjection is " + config.isEnableProjection());
        // MediaProjection相关
        if (config.isEnableProjection() && config.getMediaProjection() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            capParam.captureFlags |= 4;
            capParam.projection = config.getMediaProjection();
        }

        //基础配置 标准音视频采集
        capParam.captureFlags |= 1;
        // Bits 1 and 0x4000 are added for every non-null config. For example, with UDP transport
        // and dual stream the flags become 0x40 | 0x2000 | 1 | 0x4000 = 0x6041.
        capParam.captureFlags |= 0x4000;

        if (TextUtils.isEmpty(config.getPublishIP())) {
            Logger.log("MediaGenerator No Publish publishAddrIP And publishAddrPORT");
        } else {
            Logger.log("HYCapture Publish ip " + config.getPublishIP() + " port " + config.getPublishPort());
        }

        // mediaFlags is rebuilt from zero: video adds 2 and audio adds 1, so both on gives 3 and
        // both off leaves 0.
        capParam.mediaFlags = 0;
        // 是否发布视频
        Logger.log("MediaGenerator isCaptureVideoOn " + config.isCaptureVideoOn());
        if (config.isCaptureVideoOn()) {
            capParam.mediaFlags |= 2;
        }

        // 是否发布音频
        Logger.log("MediaGenerator isCaptureAudioOn " + config.isCaptureAudioOn());
        if (config.isCaptureAudioOn()) {
            capParam.mediaFlags |= 1;
        }

        Logger.log("MediaGenerator CameraIndex " + config.getCameraIndex());

        // The USB camera is used only when it is selected, allowed globally and a control block is
        // present. In both fallback cases backtrackCamera() replaces the config's camera index, so
        // the later cameraId copy sends the fallback camera instead of USB.
        if (config.getCameraIndex() == HYCapture.Camera.USB) {
            // 用户选择了USB
            Logger.log("MediaGenerator 用户选择了USB...");
            if (HYClient.getSdkOptions().Capture().isUSBCameraSupported()) {
                // 用户选择了USB 且全局配置支持USB
                Logger.log("MediaGenerator 全局配置允许使用USB...");
                USBMonitor.UsbControlBlock block = HYUsbCameraManager.get().getUSBControlBlock();
                // With a USB device attached, the native audio source and active flag are set
                // before the USB fields are copied. The USB microphone option gives DEFAULT with
                // flag 1; otherwise VOICE_COMMUNICATION with flag 0.
                if (block != null) {
                    // 有USB接入了...
                    if (HYClient.getSdkOptions().Capture().isUSBMicSupported()) {
                        // 全局配置允许使用USB的麦克风
                        JniIntf.setAudioRecordSourceType(MediaRecorder.AudioSource.DEFAULT);
                        JniIntf.setAudioRecordActiveFlag(1);
                    } else {
                        // 不会使用USB的麦克风
                        JniIntf.setAudioRecordSourceType(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                        JniIntf.setAudioRecordActiveFlag(0);
                    }
                    // 使用USB摄像头
                    {
                        capParam.captureFlags |= 8;
                        capParam.captureParameters.usbPid = block.getProductId();
                        capParam.captureParameters.usbVid = block.getVenderId();
                        capParam.captureParameters.usbFd = block.getFileDescriptor();
                        capParam.captureParameters.usbFsName = block.getDeviceName();
                        // Runs after the USB fields are copied and sets the UVC system properties
                        // according to the device's vendor and product ids.
                        specialUsbAction(block);
                    }
                } else {
                    // 没有发现USB, 回退到上一个cameraId
                    HYCapture.Camera camera = config.backtrackCamera();
                    config.setCameraIndex(camera);
                    Logger.log("MediaGenerator 没有发现USB, 启用上一个CameraIndex " + camera);
                }
            } else {
                HYCapture.Camera camera = config.backtrackCamera();
                config.setCameraIndex(camera);
                Logger.log("MediaGenerator 全局配置不允许使用USB, 启用上一个CameraIndex " + camera);
            }
        } else {
            // Non-USB cameras set VOICE_COMMUNICATION as the audio source but leave the active
            // flag unchanged.
            JniIntf.setAudioRecordSourceType(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        }

        capParam.strUUID = config.getCaptureSessionId();

        capParam.captureParameters.videoSrcWidth = config.getWidth();
        capParam.captureParameters.videoSrcHeight = config.getHeight();
        capParam.captureParameters.videoSrcFPS = config.getFramerate();

        // A non-empty virtualBackgroundPath in the private MBESdk preferences becomes the
        // background image path; an empty or missing value leaves the field unset.
        SharedPreferences sp = HYClient.getContext().getSharedPreferences("MBESdk", Context.MODE_PRIVATE);
        String virtualBackgroundPath = sp.getString("virtualBackgroundPath", "");
        if (!TextUtils.isEmpty(virtualBackgroundPath)) {
            capParam.captureParameters.wxBgImgPath = virtualBackgroundPath;
        }

        // AUTO is resolved against the current display rotation and written back to the config, so
        // later reads of the config see a concrete orientation.
        if (config.getCaptureOrientation() == HYCapture.CaptureOrientation.SCREEN_ORIENTATION_AUTO) {
            config.setCaptureOrientation(getDeviceOrientation());
        }

        capParam.captureParameters.videoSrcOrientation = config.getCaptureOrientation().value();
        Logger.debug("VideoSrcOrientation value " + capParam.captureParameters.videoSrcOrientation);
        // Bit 0x200 is ORed in after logging, so the logged value is the bare orientation value.
        capParam.captureParameters.videoSrcOrientation |= 0x200;

        capParam.captureParameters.cameraId = config.getCameraIndex().value();
        // Audio is always 16-bit mono. The switch below fills codec type, bitrate, complexity,
        // sample rate and the AEC, AGC and NS settings only for G711A (8000 Hz fixed) and OPUS
        // (sample rate from options). Any other format leaves those fields unset here.
        capParam.captureParameters.audioBitsPerSample = 16;
        capParam.captureParameters.audioChannels = 1;

        switch (HYClient.getSdkOptions().Capture().getAudioFormat()) {
            case G711A:
                Logger.log("MediaGenerator G711A 8K...");
                capParam.captureParameters.audioCodecType = 2;
                capParam.captureParameters.audioBitrate = 32000;
                capParam.captureParameters.audioEncComplex = 7;
                capParam.captureParameters.audioSamplerate = 8000;
                capParam.captureParameters.audioEnableAEC = HYClient.getSdkOptions().Capture().getAudioEnableAEC().value();
                capParam.captureParameters.audioEnableAGC = HYClient.getSdkOptions().Capture().getAudioEnableAGC().value();
                capParam.captureParameters.audioEnableNS = HYClient.getSdkOptions().Capture().getAudioNS().value();
                break;
            case OPUS:
                Logger.log("MediaGenerator OPUS 16K...");
                capParam.captureParameters.audioCodecType = 12;
                capParam.captureParameters.audioBitrate = 24000;
                capParam.captureParameters.audioEncComplex = 7;
                capParam.captureParameters.audioSamplerate = HYClient.getSdkOptions().Capture().getSamplerate();
                capParam.captureParameters.audioEnableAEC = HYClient.getSdkOptions().Capture().getAudioEnableAEC().value();
                capParam.captureParameters.audioEnableAGC = HYClient.getSdkOptions().Capture().getAudioEnableAGC().value();
                capParam.captureParameters.audioEnableNS = HYClient.getSdkOptions().Capture().getAudioNS().value();
                break;
        }

        // The preview texture is passed only when the view exists, its surface is available and
        // projection is off; otherwise it is explicitly null.
        if (textureView != null && textureView.isAvailable() && (capParam.captureFlags & 4) == 0) {
            Logger.log("MediaGenerator Preview Texture Is Available");
            capParam.capturePreviewTexture = textureView.getSurfaceTexture();
        } else {
            capParam.capturePreviewTexture = null;
            Logger.log("MediaGenerator Preview Texture Is Null");
        }

        capParam.captureParameters.overlayCmdParam = HYClient.getSdkOptions().Capture().getOSDCommand();

        capParam.publishParameters = new VCodecParameters();

        capParam.publishParameters.width = config.getWidth();
        capParam.publishParameters.height = config.getHeight();
        capParam.publishParameters.bitrate = config.getBitrate();
        capParam.publishParameters.quality = 1;
        capParam.publishParameters.framerate = config.getFramerate();
        // Hardware encoding needs both the Hardware option and device support; the publish and
        // record encoders decide this the same way.
        if (HYClient.getSdkOptions().Capture().getAccelerateMethod() == SDKAccelerateMethod.Hardware && isDeviceSupportHWAccerate()) {
            capParam.publishParameters.hwAccerate = 1;
        } else {
            capParam.publishParameters.hwAccerate = 0;
        }
        // The GOP length equals the frame rate, e.g. 25 fps gives gopnum 25.
        capParam.publishParameters.gopnum = capParam.publishParameters.framerate;

        capParam.publishParameters.presetOption = config.getPublicPresetOption();

        // Preview-only mode differs only by an empty publish address; the port and NAT fields are
        // copied either way.
        if (config.isPreviewOnly()) {
            capParam.publishServerAddr = "";
            capParam.publishServerPort = config.getPublishPort();
            capParam.strNatIP = config.getStrNatIP();
            capParam.nNatPort = config.getnNatPort();
        } else {
            capParam.publishServerAddr = config.getPublishIP();
            capParam.publishServerPort = config.getPublishPort();
            capParam.strNatIP = config.getStrNatIP();
            capParam.nNatPort = config.getnNatPort();
        }

        capParam.enableAudioAmplitude = config.getEnableAudioAmplitude();
        Logger.log("InnerMediaUtils enableAudioAmplitude " + config.getEnableAudioAmplitude());

        capParam.recordParameters = new VCodecParameters();
        capParam.recordParameters.width = config.getWidth();
        capParam.recordParameters.height = config.getHeight();
        capParam.recordParameters.bitrate = config.getBitrate();
        capParam.recordParameters.quality = 1;
        capParam.recordParameters.framerate = config.getFramerate();
        if (HYClient.getSdkOptions().Capture().getAccelerateMethod() == SDKAccelerateMethod.Hardware && isDeviceSupportHWAccerate()) {
            capParam.recordParameters.hwAccerate = 1;
        } else {
            capParam.recordParameters.hwAccerate = 0;
        }
        capParam.recordParameters.gopnum = capParam.recordParameters.framerate;
        capParam.recordParameters.presetOption = config.getRecordPresetOption();

        // Bit 2 marks local recording; the record file path is handled separately below.
        if (config.isRecordLocalOpened()) {
            capParam.captureFlags |= 2;
        }
        if (!TextUtils.isEmpty(config.getVideoRecordPath())) {
            Logger.log("MediaGenerator RecordVideoFile " + config.getVideoRecordPath());
            // A record path is kept only when the memory checker reports enough space; otherwise
            // recordFilePath stays unassigned and only a log line shows why.
            if (!HYClient.getMemoryChecker().checkEnough()) {
                Logger.log("MediaGenerator NoRecord For Not Enough Space");
            } else {
                capParam.recordFilePath = config.getVideoRecordPath();
            }
        } else {
            Logger.log("MediaGenerator Not Set Capture RecordVideoFile");
        }

        // This runs after the publish encoder is filled. For projection capture it overrides the
        // config's rate, GOP, preset and bitrate with 12 fps, GOP 59, preset -1 and 800000. The
        // record encoder keeps the config values.
        if ((capParam.captureFlags & 4) != 0) {
            //共享桌面采集强制设置的参数
            capParam.publishParameters.framerate = 12;
            capParam.publishParameters.gopnum = 59;
            capParam.publishParameters.presetOption = -1;
            capParam.publishParameters.bitrate = 800000;
            Logger.log("Force desktop capture settings");
        }

        Logger.err("MediaGenerator set ----- " + config.isOpenCaptureEncrypt());
        //加密功能
        if (config.isOpenCaptureEncrypt()) {
            // The encrypt session id is the last capture session's CaptureCallID. It is set only
            // when encryption is bound and such a session exists.
            if (HYClient.getSdkOptions().encrypt().isEncryptBind() && HYClient.getSdkOptions().encrypt().getLastCaptureSession() != null) {
                capParam.nEncryptSessionId = HYClient.getSdkOptions().encrypt().getLastCaptureSession().CaptureCallID;
                Logger.log("MediaGenerator set nEncryptSessionId " + capParam.nEncryptSessionId);
            }
        }

        return capParam;
    }

    /**
     * Builds player parameters starting from flags 14 (bits 2, 4 and 8). The source type picks
     * nPlayerSource and nTsType; then the surface, addresses, transcoding, decryption and
     * stream-specific bits are applied. With a null config an empty object is returned.
     */
    public static AVPlayerParameters createJniPlayerParams(HYPlayer.Config config) {
        AVPlayerParameters playParam = new AVPlayerParameters();

        if (config == null) {
            Logger.log("MediaGenerator PLAYER config is null ");
            return playParam;
        }

        playParam.nFlags = 14;

        // Hardware decode adds bits 1 and 0x10, so 14 becomes 31 (0x1F).
        if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware && isDeviceSupportHWAccerate()) {
            Logger.log("MediaGenerator PLAYER_FLAG_ENABLE_HWDEC");
            playParam.nFlags |= 1;
            playParam.nFlags |= 0x10;
        }

        if (Build.MODEL.equals("MRUT33") || Build.MODEL.equals("Hi3798MV200")) {
            playParam.nFlags |= 0x10;
        }

        // strUUID is the user's token id here, whereas capture uses the capture session id.
        playParam.strUUID = HYClient.getSdkOptions().User().getUserTokenId();

        switch (config.getVideoSourceType()) {
            case RealPlay:
                // P2P source 2 is chosen only when P2P is supported and running and the URI is a
                // bare IPv4 address. The later strIP assignment replaces the value set here.
                if (HYClient.getSdkOptions().P2P().isSupportP2P() && HYClient.getSdkOptions().P2P().isP2PRunning() && isVideoUriFromIP(config.getVideoResourceUri())) {
                    Logger.log("MediaGenerator CREATE RealPlay P2P Params");
                    playParam.nPlayerSource = 2;
                    playParam.strIP = config.getVideoResourceUri();
                } else {
                    // Every non-P2P real-time case uses source 3. nTsType is 1 when the config
                    // asks for a TCP player or the global transform method is TCP, and 0
                    // otherwise.
                    if (config.isTcpPlayer()) {
                        playParam.nPlayerSource = 3;
                        playParam.nTsType = 1;
                    } else {
                        if (HYClient.getSdkOptions().Player().getTransformMethod() == SDKTransformMethod.TCP) {
                            playParam.nPlayerSource = 3;
                            playParam.nTsType = 1;
                        } else {
                            playParam.nPlayerSource = 3;
                            playParam.nTsType = 0;
                        }
                    }
                }
                // NetEQ on real-time play adds 0x2000 and 0x1000. The final state of 0x1000 is
                // decided by the IPC check further down.
                if (HYClient.getSdkOptions().Player().isNetEQOpend()) {
                    Logger.log("MediaGenerator PLAYER_FLAG_ENABLE_NETEQ");
                    playParam.nFlags |= 0x2000;
                    playParam.nFlags |= 0x1000;
                }
                break;
            case PlayBackNetwork:
                Logger.log("MediaGenerator CREATE BackPlay CaptureNetwork Params");
                playParam.nPlayerSource = 0;
                playParam.nTsType = 1;

                if (HYClient.getSdkOptions().Player().isNetEQOpend()) {
                    Logger.log("HYPlayer PLAYER_FLAG_ENABLE_NETEQ");
                    playParam.nFlags |= 0x2000;
                }
                break;
            // Local file playback sets source 2 and leaves nTsType unassigned.
            case PlayBackLocal:
                Logger.log("MediaGenerator CREATE BackPlay File Params");
                playParam.nPlayerSource = 2;
                break;
        }

        // A Surface wrapping the preview's SurfaceTexture is created only when the preview exists
        // and is available.
        if (config.getPreview() == null || !config.getPreview().isAvailable()) {
            Logger.log("MediaGenerator Surface Is Null");
        } else {

            playParam.surface = new Surface(config.getPreview().getSurfaceTexture());
            playParam.nFlags |= 8;
            Log.d("FXT", "开启视频flag");
        }

        playParam.strUrl = config.getVideoResourceUri();
        playParam.strSubUrl = config.getVideoResourceSubUri();
        playParam.nPlayTime = 0;
        playParam.nSpeed = 1;
        playParam.strNatIP = config.getStrNatIP();
        playParam.nNatPort = config.getnNatPort();
        // strIP falls back to the resource URI when the config gives none.
        playParam.strIP = config.getStrIP() == null ? config.getVideoResourceUri() : config.getStrIP();
        playParam.nPort = config.getnPort();
        // 模糊渲染
        playParam.nBoxblur = config.isBlur() ? 1 : 0;

        // Turning audio off clears bit 4; for example, 31 with hardware decode becomes 27.
        if (!config.isAudioOn()) {
            Logger.log("InnerMediaUtils Player audio start " + playParam.nFlags);
            playParam.nFlags &= ~4;
            Logger.log("InnerMediaUtils Player audio end " + playParam.nFlags);
        }

        Logger.log("InnerMediaUtils Player isTranscode " + config.isTranscode() + " ,nTranscodingOption " + config.getTranscodeOption() + " ,nTranscodingScale " + config.getTranscodeScaleSize());
        // Transcoding copies the option and uses scale 2 when the configured scale is 0.
        if (config.isTranscode()) {
            playParam.nTranscodingOption = config.getTranscodeOption();
            if (config.getTranscodeScaleSize() != 0) {
                playParam.nTranscodingScale = config.getTranscodeScaleSize();
            } else {
                playParam.nTranscodingScale = 2;
            }
        }

        //加密功能
        if (config.isOpenCaptureEncrypt()) {
            // A zero call id leaves nDecryptSessionId unassigned even when encryption is bound.
            if (HYClient.getSdkOptions().encrypt().isEncryptBind() && config.getPlayerCallID() != 0) {
                playParam.nDecryptSessionId = config.getPlayerCallID();
                Logger.log("InnerMediaUtils Player " + playParam.strIP + "  nDecryptSessionId " + playParam.nDecryptSessionId + "   " + config.getVideoResourceUri());
            }
        }

        if (TextUtils.isEmpty(config.getVideoResourceUri())) {
            Logger.log("MediaGenerator SurfaceUri Is Null");
        } else {
            Logger.log("MediaGenerator SurfaceUri " + config.getVideoResourceUri());
        }

        // Decides bit 0x1000 for every source type: cleared for IPC devices and set for all
        // others, overriding the NetEQ step.
        if (config.isIPCDevice()) {
            playParam.nFlags &= ~0x1000;
        } else {
            playParam.nFlags |= 0x1000;
        }

        // NoCenterPTT
        if (config.isNoCenterPTTStream()) {
            playParam.nFlags |= 0x20000;
        }

        playParam.strExparam = HYClient.getSdkOptions().Player().getStrExparam();
        Logger.log("InnerMediaUtils Player strExparam " + playParam.strExparam);

        return playParam;
    }

    /**
     * Returns true on API 21 or higher; below that, only four listed device models are accepted.
     */
    static boolean isDeviceSupportHWAccerate() {
        if (CommonUtils.runningOnLollipopOrHigher()) {
            Logger.log("MediaGenerator SDKVersion >= 21 SupportHWAccerate");
            return true;
        }

        String model = Build.MODEL;
        if ("DS-6102HL-T".equals(model) || "DS-6102HL".equals(model) || "LTER451".equals(model) || "HT200Z".equals(model)) {
            Logger.log("SDKVersion < 21 Special PhoneModel SupportHWAccerate");
            return true;
        }

        Logger.log("MediaGenerator Not SupportHWAccerate");

        return false;
    }

    /**
     * Three vendor/product id pairs turn on ignoring UVC negotiation, and the third also turns on
     * YUV mode. Any other device resets both properties to 0. The first two pairs do not touch YUV
     * mode, so it keeps its earlier value.
     */
    static void specialUsbAction(USBMonitor.UsbControlBlock block) {
        if (block.getProductId() == 0x6366 && block.getVenderId() == 0xc45) {
            JniIntf.SetSystemProperty(JniIntf.SYSTEM_PROPERTY_IGNORE_UVC_NEGOTIATE, 1L);
            Logger.log("MediaGenerator ignore usb productId 0x6366");
        } else if (block.getProductId() == 0x9331 && block.getVenderId() == 0x5a3) {

            JniIntf.SetSystemProperty(JniIntf.SYSTEM_PROPERTY_IGNORE_UVC_NEGOTIATE, 1L);
            Logger.log("MediaGenerator ignore usb productId 0x9331");
        } else if (block.getProductId() == 8833 && block.getVenderId() == 0x1bcf) {

            JniIntf.SetSystemProperty(JniIntf.SYSTEM_PROPERTY_IGNORE_UVC_NEGOTIATE, 1L);
            JniIntf.SetSystemProperty(JniIntf.SYSTEM_PROPERTY_UVC_YUV_MODE, 1L);
            Logger.log("MediaGenerator ignore usb productId 8833");
        } else {
            JniIntf.SetSystemProperty(JniIntf.SYSTEM_PROPERTY_IGNORE_UVC_NEGOTIATE, 0L);
            JniIntf.SetSystemProperty(JniIntf.SYSTEM_PROPERTY_UVC_YUV_MODE, 0L);
        }
    }

    /**
     * Maps the default display's rotation: 0 to portrait, 90 to landscape right, 180 to portrait
     * upside down and 270 to landscape left. Any other value stays portrait.
     */
    public static HYCapture.CaptureOrientation getDeviceOrientation() {
        int rotation = ((WindowManager) (HYClient.getContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();
        HYCapture.CaptureOrientation deviceOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT;
        switch (rotation) {
            case Surface.ROTATION_0:
                deviceOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                deviceOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPERIGHT;
                break;
            case Surface.ROTATION_180:
                deviceOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN;
                break;
            case Surface.ROTATION_270:
                deviceOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT;
                break;
        }
        return deviceOrientation;
    }

    static boolean isVideoUriFromIP(String videoUri) {
        String ip = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";
        Pattern pattern = Pattern.compile(ip);
        Matcher matcher = pattern.matcher(videoUri);
        return matcher.matches();
    }
}
