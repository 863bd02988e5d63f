/*
 * Lazy singleton: the nested Holder class creates the only instance on the first get(). P2P()
 * fetches the sample from $P2PSampleImpl.get() on every call.
 */
package com.syrino.samples;

import com.syrino.samples.p2p.$P2PSampleImpl;
import com.syrino.samples.p2p.P2PSample;

/**
 * SdkSamples的单例实现
 */
public class SdkSamplesImpl implements SdkSamples {

    public static SdkSamples get() {
        return Holder.INSTANCE;
    }

    static final class Holder {
        static final SdkSamples INSTANCE = new SdkSamplesImpl();
    }

    private SdkSamplesImpl() {
    }

    @Override
    public P2PSample P2P() {
        return $P2PSampleImpl.get();
    }
}
