/*
 * SDK entry point for the whole process. initSdk creates the single instance and applies native
 * settings for certain device models. It then builds the runtime options, registers message types
 * and binds the USB camera manager. Static getters hand out the player, capture, audio, memory and
 * sample modules. Options, the debug flag and the context live on the instance, so getSdkOptions,
 * isDebugMode, setDebugMode and reset need initSdk to have run first.
 */
package com.syrino.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.syrino.cmf.JniIntf;
import com.syrino.samples.SdkSamples;
import com.syrino.samples.SdkSamplesImpl;
import com.syrino.sdk.core.Abilities;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.$$CaptureImpl;
import com.syrino.sdk.media.capture.Capture;
import com.syrino.sdk.media.channel.$$AudioChannel;
import com.syrino.sdk.media.channel.AudioChannel;
import com.syrino.sdk.media.memory.$$MemoryCheckerImpl;
import com.syrino.sdk.media.memory.MemoryChecker;
import com.syrino.sdk.media.player.$$PlayerImpl;
import com.syrino.sdk.media.player.Player;
import com.syrino.sdk.media.usb.HYUsbCameraManager;
import com.syrino.sdk.sdkabi._options.SDKOptions;
import com.syrino.sdk.sdkabi._options.SDKRuntimeOptions;
import com.syrino.sdk.sdpmsgs.SdpMessageRegister;

/**
 * SDK的入口
 */
public class HYClient {
    /**
     * Volatile so that the double-checked null tests in initSdk see a fully constructed instance
     * from other threads.
     */
    private static volatile HYClient INSTANCE;
    /**
     * Defaults to true until setDebugMode changes it.
     */
    private boolean isDebugMode = true;
    /**
     * Created in buildOthers, not in the constructor, so it stays null until initialization
     * completes.
     */
    private SDKOptions options;
    public Context context;

    private HYClient(Context context) {
        this.context = context;
    }

    /**
     * 内部初始化
     */
    void buildOthers() {
        options = new SDKRuntimeOptions();
        Logger.setToThreadDefaultHandler();
        SdpMessageRegister.regist(context);
        HYUsbCameraManager.get().bindApp(context);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void initSdk(Context context) {
        if (INSTANCE == null) {
            // Only the application context is kept, so the long-lived singleton does not hold on
            // to the caller's context.
            Context appContext = context.getApplicationContext();
            synchronized (HYClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HYClient(appContext);
                }

                // Model-specific native settings are applied under the lock and only during the
                // first initialization, because the outer null check skips this whole block on
                // later calls.
                String model = Build.MODEL;
                if ("DS-6102HL-T".equals(model) || "DS-6102HL".equals(model) || "ALE-TL00".equals(model) || "LTER451".equals(model) || "HT200Z".equals(model)) {
                    JniIntf.setAudioEnableSystemAEC(0);
                }
                if ("TVBOX".equals(model)) {
                    JniIntf.setAudioTrackStreamType(AudioManager.STREAM_MUSIC);
                    JniIntf.SetSystemProperty(JniIntf.SYSTEM_PROPERTY_ENABLE_RESAMPLE, 1L);
                }
                if ("DSJ-HIS50A1".equals(model)) {
                    JniIntf.setCameraColorUVReverse(1);
                }
            }
            // Runs after the lock is released; getSdkOptions returns a usable object only once
            // this has returned.
            INSTANCE.buildOthers();
        }
    }

    /**
     * 获取各种功能模块
     */
    public static <T> T getModule(Class<T> clazz) {
        return Abilities.from(clazz);
    }

    /**
     * 获取播放接口
     */
    public static Player getHYPlayer() {
        return $$PlayerImpl.getInstance();
    }

    /**
     * 获取视频采集接口
     */
    public static Capture getHYCapture() {
        return $$CaptureImpl.get();
    }

    /**
     * 获取音频采集接口
     */
    public static AudioChannel getHYAudioMgr() {
        return $$AudioChannel.getInstance();
    }

    /**
     * 获取内存检查方式
     */
    public static MemoryChecker getMemoryChecker() {
        return $$MemoryCheckerImpl.getInstance();
    }

    /**
     * 获取SDK配置接口
     */
    public static SDKOptions getSdkOptions() {
        // Throws NullPointerException if called before initSdk, because INSTANCE is still null
        // then.
        return INSTANCE.options;
    }

    public static SdkSamples getSdkSamples() {
        return SdkSamplesImpl.get();
    }

    /**
     * 捕获Runtime异常回调
     */
    public static void setAppRuntimeCrashCallback(Logger.RuntimeExceptionCallback callback) {
        Logger.setRuntimeExceptionCallback(callback);
    }

    /**
     * 是否是debug模式
     */
    public static boolean isDebugMode() {
        return INSTANCE.isDebugMode;
    }

    /**
     * 设置debug模式
     *
     * @param isDebugMode 设置是否debug模式
     */
    public static void setDebugMode(boolean isDebugMode) {
        // Like isDebugMode, this dereferences INSTANCE and so needs initSdk first.
        INSTANCE.isDebugMode = isDebugMode;
    }

    public static Context getContext() {
        // Unlike the other instance getters, this returns null instead of failing before initSdk.
        return INSTANCE == null ? null : INSTANCE.context;
    }

    public static void reset() {
        // Clears the shared runtime options; because it goes through getSdkOptions, initSdk must
        // have run first.
        getSdkOptions().clear();
    }

}
