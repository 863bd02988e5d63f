/*
 * Builds SdkCallback.ErrorInfo values for failures raised inside the SDK, with a new object on
 * each call. The three timeout variants share code -200 and differ only in their description text.
 */
package com.syrino.sdk.sdpmsgs;

import com.syrino.sdk.core.SdkCallback;

/**
 * SDK内部产生的错误，code 与 respMessageId 相同且为负数
 */
public class SDKInnerMessageCode {

    public static final int CODE_TIME_OUT = -200;
    public static final int CODE_PARAMS_INVALIDATE = -300;

    public static SdkCallback.ErrorInfo TIME_OUT() {
        return new SdkCallback.ErrorInfo(CODE_TIME_OUT, "time out", CODE_TIME_OUT);
    }

    public static SdkCallback.ErrorInfo TIME_OUT_STARTCAPTURE() {
        return new SdkCallback.ErrorInfo(CODE_TIME_OUT, "start capture time out", CODE_TIME_OUT);
    }

    public static SdkCallback.ErrorInfo TIME_OUT_STOPCAPTURE() {
        return new SdkCallback.ErrorInfo(CODE_TIME_OUT, "stop capture time out", CODE_TIME_OUT);
    }

    /**
     * The caller's text becomes the error description, and both numeric fields are -300.
     */
    public static SdkCallback.ErrorInfo PARAMS_INVALIDATE(String msg) {
        return new SdkCallback.ErrorInfo(CODE_PARAMS_INVALIDATE, msg, CODE_PARAMS_INVALIDATE);
    }
}
