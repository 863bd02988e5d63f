package com.syrino.sdk.sdkabi._options.intf;

import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import com.syrino.sdk.sdkabi._options.symbols.SDKTransformMethod;

/**
 * Playback-side option set; setters return this same object so calls can be chained.
 */
public interface OptionsPlayer {
    /**
     * 设置参数：设置播放模块是否使用coordinate帮助模块
     *
     * @param enable
     * @return
     */
    OptionsPlayer setOpenCoordinateHelper(boolean enable);

    /**
     * 获取参数：获取播放模块是否使用coordinate帮助模块
     *
     * @return
     */
    boolean isCoordinateHelperOpend();

    /**
     * 设置参数：设置参数，设置播放模块是否使用neteq模式，neteq在丢包，网络不稳定时增加网络质量，但增加了延迟
     *
     * @param enable
     */
    OptionsPlayer setOpenNetEQ(boolean enable);

    /**
     * 获取参数：获取是否开启neteq
     *
     * @return
     */
    boolean isNetEQOpend();

    /**
     * caution: 流未开时设置有效，当前有流在进行时，修改无效！！！
     * 设置参数：设置转换方式，根据不同设备，其硬件性能差异很大，如果对性能没什么要求，可以都使用DefaultConfig
     * data  TransformMethodAuto  方式采用自动判断
     * HWAccelerate  自动判断上，尽可能使用硬件编解码
     * HW: 尽可能使用硬件转换措施
     * SW：对于支持硬件转换的设置而言，固定使用软件转换措施
     * HWH264：仅H264格式使用硬件措施（暂不支持），其他格式使用软件转换
     * NoHW: 不使用硬件措施
     *
     * @param method
     * @return
     */
    OptionsPlayer setTransformMethod(SDKTransformMethod method);

    /**
     * 获取参数：获取转换方式
     *
     * @return
     */
    SDKTransformMethod getTransformMethod();

    /**
     * caution:
     * 设置参数：设置请求流的参数
     *
     * @return
     */
    OptionsPlayer setStrExparam(String exParam);

    /**
     * 获取参数：获取请求流的时候带的参数
     *
     * @return
     */
    String getStrExparam();

    /**
     * 设置参数：设置是否开启音频加速
     *
     * @param postMethod 开启音频加速（无效：即使设置了开启，编码或者采样率等因素不满足开启条件时不会开启，且默认开启音频QoS策略）
     * @return
     */
    OptionsPlayer setAccelerateMethod(SDKAccelerateMethod postMethod);

    /**
     * 获取参数：获取是否开启音频加速
     *
     * @return
     */
    SDKAccelerateMethod getAccelerateMethod();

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
    OptionsPlayer setSamplerate(int samplerate);

    /**
     * 重置当前所有设置
     */
    void reset();
}
