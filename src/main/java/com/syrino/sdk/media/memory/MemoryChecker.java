/*
 * Contract for a storage checker: periodic checking between start and stop, a one-off check, and
 * two callbacks for low space and for restored space.
 */
package com.syrino.sdk.media.memory;

import com.syrino.sdk.media.capture.msg.SdkMsgNotifyMemory;

/**
 * 录像存储空间检查
 */
public interface MemoryChecker {

    /**
     * 开始定时检查，空间不足和恢复充足时各回调一次
     */
    void start(Callback callback);

    void stop();

    /**
     * 当前存储空间是否足够录像
     */
    boolean checkEnough();

    interface Callback {
        void onLowMemory(SdkMsgNotifyMemory memory);

        void onMemoryEnough(SdkMsgNotifyMemory memory);
    }
}
