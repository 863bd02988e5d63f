/*
 * Builds an SdpMessageCmProcessIMReq for encrypting or decrypting text locally, with no peer or
 * group. The call type is fixed at 255, the peer and group fields are empty strings, and the local
 * flag is 0. Only the text and the direction can be set. build() advances this class's own static
 * counters, which are separate from those in ParamsEncryptTextMsg, so both classes can issue
 * session 1.
 */
package com.syrino.sdk.sdkabi._params.encrypt;

import com.syrino.cmf.sdp.SdpMessageCmProcessIMReq;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

import java.util.ArrayList;

/**
 * <p>
 * 本地加密解密短消息算法
 */
public class ParamsLocalEncryptTextMsg extends SdkBaseParams {

    public String m_strData;
    public boolean doEncrypt = true;

    public int m_nSessionId = 0;//会话id
    public int m_nSeqNo = 0;//消息发送id,用于重传标识
    /**
     * This class has no setter for this list, so it stays empty unless other code in the package
     * fills it.
     */
    ArrayList<SdpMessageCmProcessIMReq.UserInfo> m_lstUserInfo = new ArrayList<>();


    public static int s_nSessionId;
    public static int s_nSeqNo;

    public String getM_strData() {
        return m_strData;
    }

    /**
     * 设置需要加密或解密的字符串
     * <p>最长4096个字节</p>
     *
     * @param m_strData {@code String}
     */
    public ParamsLocalEncryptTextMsg setM_strData(String m_strData) {
        this.m_strData = m_strData;
        return this;
    }

    public boolean isDoEncrypt() {
        return doEncrypt;
    }

    /**
     * 设置{@link #setM_strData(String) m_strData}是需要加密还是需要解密
     *
     * @param doEncrypt true表示加密 false表示解密
     */
    public ParamsLocalEncryptTextMsg setDoEncrypt(boolean doEncrypt) {
        this.doEncrypt = doEncrypt;
        return this;
    }


    @Override
    public SdpMessageCmProcessIMReq build() {
        SdpMessageCmProcessIMReq req = new SdpMessageCmProcessIMReq();
        req.m_nCmProcCmd = doEncrypt ? 1 : 2;//1加密 2解密
        // Pre-increment gives 1 on the first build, and every later build from any instance of
        // this class gets the next number.
        m_nSessionId = ++s_nSessionId;
        m_nSeqNo = ++s_nSeqNo;

        req.m_nCmSessionId = m_nSessionId;
        req.m_nDataType = 1;//数据类型 1文本消息 2文件消息
        req.m_nSeqNo = m_nSeqNo;

        req.m_nCallType = 255;
        req.m_strData = m_strData;
        req.m_strParam = "";
        req.m_strUserId = HYClient.getSdkOptions().User().getUserId();
        req.m_strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.m_strPeerId = "";
        req.m_strPeerDomainCode = "";
        req.m_strGroupId = "";
        req.m_strGroupDomainCode = "";
        req.m_lstMember = m_lstUserInfo;
        // Neither bit is set, so going by the mask meaning the data is both compressed and
        // encrypted.
        req.m_nLocalEncryptFlag = 0;//压缩加密标识 位掩码 1:不压缩 2:不加密
        req.m_strLocalEncryptOutputFile = "";
        return req;
    }
}
