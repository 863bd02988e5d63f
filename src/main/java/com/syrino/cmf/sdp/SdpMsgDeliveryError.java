package com.syrino.cmf.sdp;

/**
 * 消息投递失败(超时)
 * <p>
 * The engine answers a request with this instead of its reply when the request could not be
 * delivered or got no answer in time.
 */
public class SdpMsgDeliveryError extends SdpMessageNotify {
    public static final int SelfMessageId = 31;

    public SdpMsgDeliveryError() {
        super(SelfMessageId);
    }
}
