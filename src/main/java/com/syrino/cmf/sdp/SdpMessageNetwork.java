/*
 * Base for server messages; it only passes the id up.
 */
package com.syrino.cmf.sdp;

/**
 * 与服务器交互的网络消息的基类
 */
public class SdpMessageNetwork extends SdpMessageBase {

    public SdpMessageNetwork(int msgType) {
        super(msgType);
    }
}
