/*
 * Declares one output sink that takes a log level, a tag and the text.
 */
package com.syrino.sdk.logger;

/**
 * 日志输出方式
 */
public interface PrintIntf {
    void print(int level, String tag, String content);
}
