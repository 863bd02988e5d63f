package com.syrino.sdk.sdkabi._options.intf;

import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioAEC;
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioAGC;
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioFormat;
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioNS;
import com.syrino.sdk.sdkabi._options.symbols.SDKCaptureQuality;
import com.syrino.sdk.sdkabi._options.symbols.SDKTransformMethod;

/**
 * Capture-side option set. Most setters return this same object so calls can be chained; the AEC,
 * AGC and noise suppression setters return void and end a chain.
 */
public interface OptionsCapture {
    /**
     * 设置参数：设置是否使用离线模式
     * 离线模式下，即便没有连接平台服务器，音视频流通道仍可工作
     * 如无修改需求，可直接使用默认配置
     *
     * @param offline 是否使用离线模式
     * @return
     */
    OptionsCapture setCaptureOfflineMode(boolean offline);

    /**
     * 获取参数：设置是否使用离线模式
     *
     * @return 是否使用离线模式，true：使用，false：未使用
     */
    boolean isCaptureOfflineMode();

    /**
     * 获取参数：是否可以使用USB麦克风
     *
     * @return false：不可用
     */
    boolean isUSBMicSupported();

    /**
     * 设置参数：是否可以使用USB麦克风
     *
     * @param enable false：不可用
     * @return
     */
    OptionsCapture setSupportUSBMic(boolean enable);

    /**
     * 获取参数：是否可以使用USB摄像头
     *
     * @return false：不可用
     */
    boolean isUSBCameraSupported();

    /**
     * 设置参数：是否可以使用USB摄像头
     *
     * @param enable false：不可用
     * @return
     */
    OptionsCapture setSupportUSBCamera(boolean enable);


    /**
     * caution: 必须在任何流开始之前调用，不能中途改变
     * 设置是否开启双流功能
     *
     * @param open true:双流；false：单流
     * @return
     */
    OptionsCapture setDualStream(boolean open);

    /**
     * 设置参数：是否开启三流
     * 在设置开启三流时，必须开启双流与QOS功能！否则将会开启QOS与双流
     * 如果不使用三流功能，则取消三流的同时，会自动打开双流
     *
     * @param open 是否开启
     * @return
     */
    OptionsCapture setTripleStream(boolean open);

    /**
     * 获取参数：是否开启双流功能
     *
     * @return true:双流；false：单流
     */
    boolean isDualStream();

    /**
     * 获取参数：是否开启三流功能
     *
     * @return true:三流；false：独立+共享双流
     */
    boolean isTripleStream();

    /**
     * caution: 必须在任何流开始之前调用，不能中途改变
     * 设置QOS 开启关闭
     *
     * @param open true:设置开启QOS
     * @return
     */
    OptionsCapture setOpenQOS(boolean open);

    /**
     * 获取参数：QOS 开启关闭
     *
     * @return true:QOS已开启
     */
    boolean isQOSOpened();

    /**
     * caution:
     * 媒体数据转换方式，根据不同设备，其硬件性能差异很大，如果对性能没什么要求，可以都使用DefaultConfig
     * 可选参数（防止这里没有跟上SDK更新，查看enum里的更多可选参数）：
     * <p>
     * Auto：默认，根据设备运行情况自动匹配软硬转换
     * HW：尽可能使用硬件转换措施
     * SW：对于支持硬件转换的设置而言，固定使用软件转换措施
     * HWH264：仅H264格式使用硬件措施（暂不支持），其他格式使用软件转换
     * alwaysUseSW: 对于支持硬件转换的设置而言（除HWH264），固定使用软件转换措施
     *
     * @param method 当前转换的方式
     * @return
     */
    OptionsCapture setTransformMethod(SDKTransformMethod method);

    /**
     * 获取参数：获取当前转换的方式
     *
     * @return
     */
    SDKTransformMethod getTransformMethod();

    /**
     * 获取参数：获取采样率设置
     *
     * @return
     */
    int getSamplerate();


    /**
     * caution: 必须在任何流开始之前调用，不能中途改变
     * 设置采样率
     *
     * @param samplerate 当前采样率选择
     * @return
     */
    OptionsCapture setSamplerate(int samplerate);

    /**
     * 设置参数：设置当前音频格式
     *
     * @param format 当前选择格式（系统格式）
     * @return
     */
    OptionsCapture setAudioFormat(SDKAudioFormat format);

    /**
     * 获取参数：获取当前音频格式
     *
     * @return 当前选择格式（系统格式）
     */
    SDKAudioFormat getAudioFormat();

    /**
     * 设置参数：音频回声消除功能选项
     *
     * @param aec 音频回声消除选项
     */
    void setAudioEnableAEC(SDKAudioAEC aec);

    /**
     * 获取参数：音频回声消除功能选项
     *
     * @return 音频回声消除选项
     */
    SDKAudioAEC getAudioEnableAEC();

    /**
     * 设置参数：音频自动增益选项
     *
     * @param agc 音频自动增益选项
     */
    void setAudioEnableAGC(SDKAudioAGC agc);

    /**
     * 获取参数：音频自动增益选项
     *
     * @return 音频自动增益选项
     */
    SDKAudioAGC getAudioEnableAGC();

    /**
     * 设置音频硬件降噪选项
     *
     * @param ns 硬件降噪选项
     */
    void setAudioNS(SDKAudioNS ns);

    /**
     * 获取音频硬件降噪选项
     *
     * @return 硬件降噪选项
     */
    SDKAudioNS getAudioNS();

    /**
     * caution:
     * 视频采集参数设置，可以设置采样率、编码速率等参数，也可以默认，
     * 对于某些参数，做了最大值最小值控制，超出范围会被恢复成正常值，具体参考HYCapture.Config
     * 具体：Width和Height应该与显示窗口宽高属性一致，不保持一致会拉伸或压缩视频帧
     *     VideoMaxBitrate：视频编码最大码率，正常码率在最大值与VideoMinBitrate 之间变动，码率变大会增加网络压力
     *
     * @param quality
     * @return
     */
    HYCapture.Config getCaptureConfigTemplate(SDKCaptureQuality quality);

    /**
     * 获取参数：获取当前异常状态下的采集质量等级
     *
     * @return 当前采集质量等级
     */
    SDKCaptureQuality getCaptureQuality();

    /**
     * 设置参数：设置是否开启音频加速
     *
     * @param postMethod 是否开启（无效：即使设置了开启，编码或者采样率等因素不满足开启条件时不会开启，且默认开启音频QoS策略）
     * @return
     */
    OptionsCapture setAccelerateMethod(SDKAccelerateMethod postMethod);

    /**
     * 获取参数：获取音频加速设置状态
     *
     * @return 开启状态
     */
    SDKAccelerateMethod getAccelerateMethod();

    /**
     * caution:
     * 自定义采集设备配置
     *
     * @param config 自定义配置
     * @return
     */
    OptionsCapture setCustomCaptureConfig(HYCapture.Config config);

    /**
     * caution:
     * 自定义采集设备配置
     *
     * @param quality 当前采集质量，如果未设置过，则采用{@link OptionsCapture#getCaptureQuality()}的内容
     * @return
     */
    OptionsCapture setCustomCaptureConfig(SDKCaptureQuality quality);

    /**
     * 获取参数：获取当前采集设备配置，如有自定义，则使用自定义配置
     *
     * @return 当前采集配置
     */
    HYCapture.Config getSettedConfig();

    /**
     * 设置参数，设置OSD 叠加文字内容
     *
     * @param command 叠加文字内容
     * @return
     */
    OptionsCapture setOSDCustomCommand(String command);

    /**
     * 获取参数，获取OSD 叠加内容
     *
     * @return 当前OSD内容
     */
    String getOSDCommand();

    /**
     * 设置参数，设置OSD 叠加文字模板
     *
     * @param template 叠加文字内容[IP,SSRC,CC_IP,CC_SSRC,USER_GROUP,CURRENT_TIME,LOCAL_IP,LOCAL_SSRC,LOCAL_CC_IP,LOCAL_CC_SSRC]
     * @return
     */
    OptionsCapture setOSDCommandTemplateStr(String template);

    /**
     * 获取参数，获取OSD 模板内容，
     *
     * @return 当前模板内容：[IP,SSRC,CC_IP,CC_SSRC,USER_GROUP,CURRENT_TIME,LOCAL_IP,LOCAL_SSRC,LOCAL_CC_IP,LOCAL_CC_SSRC]
     */
    String getOSDCommandTemplateStr();

    /**
     * 设置参数：设置OSD叠加文字使用的字库
     *
     * @param fontFile 字库文件路径
     * @return
     */
    OptionsCapture setOSDFontFile(String fontFile);

    /**
     * 获取参数：获取当前OSD配置的字库路径
     *
     * @return
     */
    String getOSDFontFile();

    /**
     * 重置当前所有设置
     */
    void reset();
}
