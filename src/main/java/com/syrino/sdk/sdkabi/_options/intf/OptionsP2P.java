package com.syrino.sdk.sdkabi._options.intf;

/**
 * P2P option set. The support flag says P2P may be used; the running flag says the mode is
 * currently on. The two are set separately.
 */
public interface OptionsP2P {

    /**
     * 设置参数：设置是否支持P2P
     *
     * @param support 是否支持
     */
    OptionsP2P setSupportP2P(boolean support);

    /**
     * 获取参数：是否支持P2P
     *
     * @return true：支持启用P2P功能
     */
    boolean isSupportP2P();

    /**
     * 设置参数：设置P2P连接的采集名
     *
     * @return 当前设置对象
     */
    OptionsP2P setCaptureName(String info_arm, String info_p2p);

    /**
     * 设置参数：设置P2P开启标记
     *
     * @param isRunning true:P2P模式开启，false：P2P模式关闭
     */
    OptionsP2P setP2PRunning(boolean isRunning);

    /**
     * 获取参数：获取当前P2P开启标记
     *
     * @return isRunning true:P2P模式开启，false：P2P模式关闭
     */
    boolean isP2PRunning();

    /**
     * P2P 通道调用Id
     */
    public static final int P2P_CALL_ID = 33;

    /**
     * Setters here return this same object, so calls can be chained.
     */
    OptionsP2P setP2PInfo(String manufacturer, String model, String version);

    String getP2PIp();

    String getP2PNickName();

    String getP2PInfo();

    int getP2pCallId();
}
