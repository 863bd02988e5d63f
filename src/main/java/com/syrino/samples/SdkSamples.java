package com.syrino.samples;

import com.syrino.samples.p2p.P2PSample;

/**
 * SDK自带的业务示例
 */
public interface SdkSamples {

    /**
     * 局域网P2P：扫描、观摩、对讲
     */
    P2PSample P2P();
}
