/*
 * Builds the encryption-plugin init request entirely from the global SDK options. It has no
 * setters, so the user id and the encrypt server address must be set before build() runs.
 */
package com.syrino.sdk.sdkabi._params.encrypt;

import com.syrino.cmf.sdp.SdpMessageCmInitReq;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

/**
 * 初始化加密插件，用户与加密服务地址取自SDK配置
 */
public class ParamsEncryptInit extends SdkBaseParams {

    @Override
    public SdpMessageCmInitReq build() {
        SdpMessageCmInitReq req = new SdpMessageCmInitReq();
        req.m_strUserId = HYClient.getSdkOptions().User().getUserId();
        req.m_strServerIP = HYClient.getSdkOptions().Network().getEncryptIP();
        req.m_nServerPort = HYClient.getSdkOptions().Network().getEncryptPort();
        return req;
    }
}
