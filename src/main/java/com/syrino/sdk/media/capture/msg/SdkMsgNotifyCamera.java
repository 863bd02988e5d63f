/*
 * Carries the camera now in use as an SDK-side message with the fixed negative ID -301.
 */
package com.syrino.sdk.media.capture.msg;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.media.capture.HYCapture;

/**
 * SDK内部消息：采集摄像头切换。负数ID表示不是底层消息
 */
public class SdkMsgNotifyCamera extends SdpMessageBase {
    public static final int SelfMessageId = -301;

    //当前摄像头
    public HYCapture.Camera mCamera;

    public SdkMsgNotifyCamera() {
        super(SelfMessageId);
    }
}
