package com.syrino.sdk.sdkabi._options;

import android.os.Build;

import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._options.intf.OptionsCapture;
import com.syrino.sdk.sdkabi._options.intf.OptionsP2P;
import com.syrino.sdk.sdkabi._options.intf.OptionsPlayer;
import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioAEC;
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioAGC;
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioFormat;
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioNS;
import com.syrino.sdk.sdkabi._options.symbols.SDKCaptureQuality;
import com.syrino.sdk.sdkabi._options.symbols.SDKTransformMethod;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 运行时的SDK配置，保存在内存中
 */
public class SDKRuntimeOptions implements SDKOptions {

    private final CaptureOptions mCapture = new CaptureOptions();
    private final PlayerOptions mPlayer = new PlayerOptions();
    private final P2POptions mP2P = new P2POptions();
    private final OptionsUser mUser = new OptionsUser();
    private final OptionsFace mFace = new OptionsFace();
    private final OptionsNetwork mNetwork = new OptionsNetwork();
    private final OptionsEncrypt mEncrypt = new OptionsEncrypt();

    @Override
    public OptionsCapture Capture() {
        return mCapture;
    }

    @Override
    public OptionsPlayer Player() {
        return mPlayer;
    }

    @Override
    public OptionsP2P P2P() {
        return mP2P;
    }

    @Override
    public OptionsUser User() {
        return mUser;
    }

    @Override
    public OptionsFace Face() {
        return mFace;
    }

    @Override
    public OptionsNetwork Network() {
        return mNetwork;
    }

    @Override
    public OptionsEncrypt encrypt() {
        return mEncrypt;
    }

    @Override
    public void clear() {
        mUser.set(null, null, null, null);
        mEncrypt.isEncryptInitSuccess = false;
        mEncrypt.mLastCaptureSession = null;
        mCapture.reset();
        mPlayer.reset();
        mP2P.reset();
    }

    static class CaptureOptions implements OptionsCapture {
        boolean offline;
        boolean usbMic;
        boolean usbCamera;
        boolean dualStream;
        boolean tripleStream;
        boolean qos;
        SDKTransformMethod transformMethod;
        int samplerate;
        SDKAudioFormat audioFormat;
        SDKAudioAEC aec;
        SDKAudioAGC agc;
        SDKAudioNS ns;
        SDKCaptureQuality quality;
        SDKAccelerateMethod accelerateMethod;
        HYCapture.Config customConfig;
        String osdCommand;
        String osdTemplate;
        String osdFontFile;

        CaptureOptions() {
            reset();
        }

        @Override
        public OptionsCapture setCaptureOfflineMode(boolean offline) {
            this.offline = offline;
            return this;
        }

        @Override
        public boolean isCaptureOfflineMode() {
            return offline;
        }

        @Override
        public boolean isUSBMicSupported() {
            return usbMic;
        }

        @Override
        public OptionsCapture setSupportUSBMic(boolean enable) {
            usbMic = enable;
            return this;
        }

        @Override
        public boolean isUSBCameraSupported() {
            return usbCamera;
        }

        @Override
        public OptionsCapture setSupportUSBCamera(boolean enable) {
            usbCamera = enable;
            return this;
        }

        @Override
        public OptionsCapture setDualStream(boolean open) {
            dualStream = open;
            // 不使用三流时只保留双流
            if (!open) {
                tripleStream = false;
            }
            return this;
        }

        @Override
        public OptionsCapture setTripleStream(boolean open) {
            tripleStream = open;
            // 三流需要双流与QOS；取消三流时打开双流
            dualStream = true;
            if (open) {
                qos = true;
            }
            return this;
        }

        @Override
        public boolean isDualStream() {
            return dualStream;
        }

        @Override
        public boolean isTripleStream() {
            return tripleStream;
        }

        @Override
        public OptionsCapture setOpenQOS(boolean open) {
            qos = open;
            return this;
        }

        @Override
        public boolean isQOSOpened() {
            return qos;
        }

        @Override
        public OptionsCapture setTransformMethod(SDKTransformMethod method) {
            transformMethod = method;
            return this;
        }

        @Override
        public SDKTransformMethod getTransformMethod() {
            return transformMethod;
        }

        @Override
        public int getSamplerate() {
            return samplerate;
        }

        @Override
        public OptionsCapture setSamplerate(int samplerate) {
            this.samplerate = samplerate;
            return this;
        }

        @Override
        public OptionsCapture setAudioFormat(SDKAudioFormat format) {
            audioFormat = format;
            return this;
        }

        @Override
        public SDKAudioFormat getAudioFormat() {
            return audioFormat;
        }

        @Override
        public void setAudioEnableAEC(SDKAudioAEC aec) {
            this.aec = aec;
        }

        @Override
        public SDKAudioAEC getAudioEnableAEC() {
            return aec;
        }

        @Override
        public void setAudioEnableAGC(SDKAudioAGC agc) {
            this.agc = agc;
        }

        @Override
        public SDKAudioAGC getAudioEnableAGC() {
            return agc;
        }

        @Override
        public void setAudioNS(SDKAudioNS ns) {
            this.ns = ns;
        }

        @Override
        public SDKAudioNS getAudioNS() {
            return ns;
        }

        @Override
        public HYCapture.Config getCaptureConfigTemplate(SDKCaptureQuality quality) {
            switch (quality) {
                case VGA:
                    return HYCapture.Config.getVGA();
                case HDVGA:
                    return HYCapture.Config.getHDVGA();
                case HD720P:
                    return HYCapture.Config.getHD720P();
                case HD1080P:
                    return HYCapture.Config.getHD1080P();
                default:
                    return customConfig == null ? HYCapture.Config.createEmpty() : customConfig.copy();
            }
        }

        @Override
        public SDKCaptureQuality getCaptureQuality() {
            return quality;
        }

        @Override
        public OptionsCapture setAccelerateMethod(SDKAccelerateMethod postMethod) {
            accelerateMethod = postMethod;
            return this;
        }

        @Override
        public SDKAccelerateMethod getAccelerateMethod() {
            return accelerateMethod;
        }

        @Override
        public OptionsCapture setCustomCaptureConfig(HYCapture.Config config) {
            customConfig = config;
            if (config != null) {
                quality = config.getQualityLevel();
            }
            return this;
        }

        @Override
        public OptionsCapture setCustomCaptureConfig(SDKCaptureQuality quality) {
            return setCustomCaptureConfig(getCaptureConfigTemplate(quality == null ? this.quality : quality));
        }

        @Override
        public HYCapture.Config getSettedConfig() {
            return customConfig != null ? customConfig : getCaptureConfigTemplate(quality);
        }

        @Override
        public OptionsCapture setOSDCustomCommand(String command) {
            osdCommand = command;
            return this;
        }

        @Override
        public String getOSDCommand() {
            return osdCommand == null || osdCommand.isEmpty() ? osdTemplate : osdCommand;
        }

        @Override
        public OptionsCapture setOSDCommandTemplateStr(String template) {
            osdTemplate = template;
            return this;
        }

        @Override
        public String getOSDCommandTemplateStr() {
            return osdTemplate;
        }

        @Override
        public OptionsCapture setOSDFontFile(String fontFile) {
            osdFontFile = fontFile;
            return this;
        }

        @Override
        public String getOSDFontFile() {
            return osdFontFile;
        }

        @Override
        public void reset() {
            offline = false;
            usbMic = false;
            usbCamera = false;
            dualStream = false;
            tripleStream = false;
            qos = true;
            transformMethod = SDKTransformMethod.UDP;
            samplerate = 16000;
            audioFormat = SDKAudioFormat.OPUS;
            aec = SDKAudioAEC.Open;
            agc = SDKAudioAGC.Open;
            ns = SDKAudioNS.Open;
            quality = SDKCaptureQuality.VGA;
            accelerateMethod = SDKAccelerateMethod.Hardware;
            customConfig = null;
            osdCommand = "";
            osdTemplate = "";
            osdFontFile = null;
        }
    }

    static class PlayerOptions implements OptionsPlayer {
        boolean coordinateHelper;
        boolean netEQ;
        SDKTransformMethod transformMethod;
        String strExparam;
        SDKAccelerateMethod accelerateMethod;
        int samplerate;

        PlayerOptions() {
            reset();
        }

        @Override
        public OptionsPlayer setOpenCoordinateHelper(boolean enable) {
            coordinateHelper = enable;
            return this;
        }

        @Override
        public boolean isCoordinateHelperOpend() {
            return coordinateHelper;
        }

        @Override
        public OptionsPlayer setOpenNetEQ(boolean enable) {
            netEQ = enable;
            return this;
        }

        @Override
        public boolean isNetEQOpend() {
            return netEQ;
        }

        @Override
        public OptionsPlayer setTransformMethod(SDKTransformMethod method) {
            transformMethod = method;
            return this;
        }

        @Override
        public SDKTransformMethod getTransformMethod() {
            return transformMethod;
        }

        @Override
        public OptionsPlayer setStrExparam(String exParam) {
            strExparam = exParam;
            return this;
        }

        @Override
        public String getStrExparam() {
            return strExparam;
        }

        @Override
        public OptionsPlayer setAccelerateMethod(SDKAccelerateMethod postMethod) {
            accelerateMethod = postMethod;
            return this;
        }

        @Override
        public SDKAccelerateMethod getAccelerateMethod() {
            return accelerateMethod;
        }

        @Override
        public int getSamplerate() {
            return samplerate;
        }

        @Override
        public OptionsPlayer setSamplerate(int samplerate) {
            this.samplerate = samplerate;
            return this;
        }

        @Override
        public void reset() {
            coordinateHelper = false;
            netEQ = false;
            transformMethod = SDKTransformMethod.UDP;
            strExparam = "";
            accelerateMethod = SDKAccelerateMethod.Hardware;
            samplerate = 16000;
        }
    }

    static class P2POptions implements OptionsP2P {
        boolean supportP2P;
        boolean running;
        String nickName;
        String info;

        P2POptions() {
            reset();
        }

        @Override
        public OptionsP2P setSupportP2P(boolean support) {
            supportP2P = support;
            return this;
        }

        @Override
        public boolean isSupportP2P() {
            return supportP2P;
        }

        @Override
        public OptionsP2P setCaptureName(String info_arm, String info_p2p) {
            nickName = info_arm;
            info = info_p2p;
            return this;
        }

        @Override
        public OptionsP2P setP2PRunning(boolean isRunning) {
            running = isRunning;
            return this;
        }

        @Override
        public boolean isP2PRunning() {
            return running;
        }

        @Override
        public OptionsP2P setP2PInfo(String manufacturer, String model, String version) {
            info = manufacturer + "," + model + "," + version;
            return this;
        }

        /**
         * 本机第一个非回环IPv4地址，没有时为空串
         */
        @Override
        public String getP2PIp() {
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                // 没有可用网卡
            }
            return "";
        }

        @Override
        public String getP2PNickName() {
            return nickName;
        }

        @Override
        public String getP2PInfo() {
            return info;
        }

        @Override
        public int getP2pCallId() {
            return P2P_CALL_ID;
        }

        void reset() {
            supportP2P = false;
            running = false;
            nickName = Build.MODEL;
            info = Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE;
        }
    }
}
