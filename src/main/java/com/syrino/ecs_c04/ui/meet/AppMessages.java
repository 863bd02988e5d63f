/*
 * Process-wide, lazily created store of pending messages. Each method is synchronized on the
 * instance or the class, and the LinkedHashMap keeps arrival order, though a second message with
 * the same millis replaces the first.
 */
package com.syrino.ecs_c04.ui.meet;

import com.syrino.cmf.sdp.SdpMessageBase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 尚未处理的邀请，以收到的时间(毫秒)为键；接受或拒绝后删除
 */
public class AppMessages {

    private static AppMessages sInstance;

    private final Map<Long, SdpMessageBase> mMessages = new LinkedHashMap<>();

    public static synchronized AppMessages get() {
        if (sInstance == null) {
            sInstance = new AppMessages();
        }
        return sInstance;
    }

    public synchronized void add(long millis, SdpMessageBase message) {
        mMessages.put(millis, message);
    }

    public synchronized void del(long millis) {
        mMessages.remove(millis);
    }
}
