/*
 * Base for notices; like the network base, it only forwards the id.
 */
package com.syrino.cmf.sdp;

/**
 * 通知类消息的基类
 */
public class SdpMessageNotify extends SdpMessageBase {

    public SdpMessageNotify(int msgType) {
        super(msgType);
    }
}
