/*
 * Holds a capture's encryption call ID and whether it belongs to a meeting.
 */
package com.syrino.sdk.sdkabi._model;

/**
 * 采集使用的加密会话
 */
public class EncryptCaptureSession {

    public enum SessionType {
        Meet,
        NO_Meet
    }

    public SessionType type;
    public int CaptureCallID;
}
