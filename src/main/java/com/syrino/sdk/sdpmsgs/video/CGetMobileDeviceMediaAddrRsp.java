/*
 * Reply bean with a result code and description, the media server address and port, and a second
 * address and port for NAT traversal.
 */
package com.syrino.sdk.sdpmsgs.video;

import com.syrino.cmf.sdp.SdpMessageNetwork;

/**
 * 获取移动设备媒体服务地址响应
 */
public class CGetMobileDeviceMediaAddrRsp extends SdpMessageNetwork {
    public int nResultCode;
    public String strResultDescribe;
    public String strIP;            // 媒体服务地址
    public int nPort;
    public String strPassServerIP;  // NAT穿透地址
    public int nPassServerPort;

    public static final int SelfMessageId = 585;

    public CGetMobileDeviceMediaAddrRsp() {
        super(SelfMessageId);
    }

    @Override
    public String toString() {
        // Multi-line log form: the class name, message id 585, then one "name value" line per
        // field, where a null string prints as null.
        return this.getClass().getSimpleName() + " 响应消息--->" +
                "\n消息号：" + SelfMessageId +
                "\nnResultCode " + nResultCode +
                "\nstrResultDescribe " + strResultDescribe +
                "\nstrIP " + strIP +
                "\nnPort " + nPort +
                "\nstrPassServerIP " + strPassServerIP +
                "\nnPassServerPort " + nPassServerPort;
    }
}
