/*
 * Pluggable sink for log lines that carry a priority and a tag. The DEFAULT instance sends only
 * the priority and message to OkHttp's Platform logger and drops the tag.
 */
package com.syrino.ecs_c04.logic.network.logging;

import okhttp3.internal.platform.Platform;

/**
 * 日志打印模块
 */
public interface Logger {
    void log(int priority, String tag, String message);

    Logger DEFAULT = new Logger() {
        @Override
        public void log(int priority, String tag, String message) {
            Platform.get().log(priority, message, null);
        }
    };
}
