/*
 * Builds an SdpMessageCmProcessIMReq that asks for a text message to be encrypted or decrypted for
 * either a peer user or a group. The chained setters only store values on the instance. build()
 * then copies them into the request, together with the current user's id and domain taken from
 * HYClient's SDK options. Each build() call also advances the class-wide counters s_nSessionId and
 * s_nSeqNo and writes the new values back to m_nSessionId and m_nSeqNo. Building the same instance
 * twice therefore gives two requests with different ids, and the instance keeps the ids of the
 * most recent build.
 */
package com.syrino.sdk.sdkabi._params.encrypt;

import com.syrino.cmf.sdp.SdpMessageCmProcessIMReq;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <p>
 * 加密解密短消息
 */
public class ParamsEncryptTextMsg extends SdkBaseParams {

    /**
     * Text to process; it stays null until set and is copied into the request unchanged.
     */
    public String m_strData;
    public boolean doEncrypt = true;
    public boolean bGroup = false;
    /**
     * Like the other peer and group strings, it defaults to empty rather than null, so a field
     * that is never set goes out as an empty string.
     */
    String m_strPeerId = "";//对端用户id/群id 单呼必填
    String m_strPeerDomainCode = "";//对端域
    String m_strGroupId = "";//群id
    String m_strGroupDomainCode = "";//群域
    public int m_nSessionId = 0;//会话id
    public int m_nSeqNo = 0;//消息发送id,用于重传标识
    /**
     * The bits combine, so 3 (1|2) asks for neither compression nor encryption, while the default
     * 0 clears both bits.
     */
    public int m_nLocalEncryptFlag = 0;//压缩加密标识 位掩码 1:不压缩 2:不加密
    /**
     * Starts empty and is handed to the request by reference in build().
     */
    ArrayList<SdpMessageCmProcessIMReq.UserInfo> m_lstUserInfo = new ArrayList<>();


    /**
     * Shared by every instance of this class and pre-incremented in build(), so the first build in
     * the process gets session 1 and sequence 1.
     */
    public static int s_nSessionId;
    public static int s_nSeqNo;

    public String getM_strData() {
        return m_strData;
    }

    /**
     * 设置需要加密或解密的字符串
     *
     * @param m_strData {@code String} 最长4096个字节
     */
    public ParamsEncryptTextMsg setM_strData(String m_strData) {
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
    public ParamsEncryptTextMsg setDoEncrypt(boolean doEncrypt) {
        this.doEncrypt = doEncrypt;
        return this;
    }

    /**
     * 设置加密或解密的目标类型
     *
     * @param bGroup true表示群组(无加密前提), false表示用户(有加密前提)
     */
    public ParamsEncryptTextMsg setCallType(boolean bGroup) {
        this.bGroup = bGroup;
        return this;
    }

    /**
     * 设置对端用户id
     * <p>仅在{@link #setCallType(boolean)}设置为{@code false}时生效</p>
     *
     * @param m_strPeerId 不能为空
     */
    public ParamsEncryptTextMsg setPeerID(String m_strPeerId) {
        this.m_strPeerId = m_strPeerId;
        return this;
    }


    /**
     * 设置对端treeCode
     *
     * @param m_strPeerDomainCode 可空
     */
    public ParamsEncryptTextMsg setPeerDomainCode(String m_strPeerDomainCode) {
        this.m_strPeerDomainCode = m_strPeerDomainCode;
        return this;
    }

    /**
     * 设置对端群组id
     * <p>仅在{@link #setCallType(boolean)}设置为{@code true}时生效</p>
     *
     * @param m_strGroupId 不能为空
     */
    public ParamsEncryptTextMsg setGroupID(String m_strGroupId) {
        this.m_strGroupId = m_strGroupId;
        return this;
    }

    /**
     * 设置对端群组Code
     *
     * @param m_strGroupDomainCode 可空
     */
    public ParamsEncryptTextMsg setGroupDomainCode(String m_strGroupDomainCode) {
        this.m_strGroupDomainCode = m_strGroupDomainCode;
        return this;
    }

    /**
     * 追加指定用户成员
     *
     * @param users {@code UserInfo} 用户参数
     */
    public ParamsEncryptTextMsg addUsers(SdpMessageCmProcessIMReq.UserInfo... users) {
        // Appends in the order given, with no check for duplicates.
        Collections.addAll(m_lstUserInfo, users);
        return this;
    }

    /**
     * 设置用户成员
     *
     * @param users {@code ArrayList<SdpMessageCmProcessIMReq.UserInfo>} 当前使用的用户参数,该集合是可修改的
     */
    public ParamsEncryptTextMsg setUsers(ArrayList<SdpMessageCmProcessIMReq.UserInfo> users) {
        // A null or empty argument clears the current list in place. A non-empty one is adopted by
        // reference, so the caller's later edits, and any later addUsers() calls, change that same
        // list.
        if (users == null || users.isEmpty()) {
            m_lstUserInfo.clear();
        } else {
            m_lstUserInfo = users;
        }
        return this;
    }


    /**
     * 设置{@link #setM_strData(String) m_strData}的压缩处理标志
     *
     * @param nLocalEncryptFlag 位掩码 1:不压缩 2:不加密
     */
    public ParamsEncryptTextMsg setLocalEncryptFlag(int nLocalEncryptFlag) {
        this.m_nLocalEncryptFlag = nLocalEncryptFlag;
        return this;
    }

    @Override
    public String toString() {
        return "ParamsEncryptTextMsg{" +
                "m_strData='" + m_strData + '\'' +
                ", doEncrypt=" + doEncrypt +
                ", bGroup=" + bGroup +
                ", m_strPeerId='" + m_strPeerId + '\'' +
                ", m_strPeerDomainCode='" + m_strPeerDomainCode + '\'' +
                ", m_strGroupId='" + m_strGroupId + '\'' +
                ", m_strGroupDomainCode='" + m_strGroupDomainCode + '\'' +
                ", m_nSessionId=" + m_nSessionId +
                ", m_nLocalEncryptFlag=" + m_nLocalEncryptFlag +
                ", m_lstUserInfo=" + m_lstUserInfo +
                '}';
    }

    @Override
    public SdpMessageCmProcessIMReq build() {
        SdpMessageCmProcessIMReq req = new SdpMessageCmProcessIMReq();
        req.m_nCmProcCmd = doEncrypt ? 1 : 2;//1加密 2解密
        // Both counters go up together on every build, so within this class they stay in step, for
        // example 5 and 5 on the fifth build.
        m_nSessionId = ++s_nSessionId;
        m_nSeqNo = ++s_nSeqNo;

        req.m_nCmSessionId = m_nSessionId;
        req.m_nDataType = 1;//数据类型 1文本消息 2文件消息
        req.m_nSeqNo = m_nSeqNo;
        req.m_strData = m_strData;
        req.m_strParam = "";
        // Only the call type changes with bGroup. The peer and group fields below are all copied
        // regardless, and whichever were not set go as empty strings.
        req.m_nCallType = bGroup ? 6 : 3;//6群组 3用户
        // The sender identity is read from the SDK options at build time, not when the params
        // object is created.
        req.m_strUserId = HYClient.getSdkOptions().User().getUserId();
        req.m_strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.m_strPeerId = m_strPeerId;
        req.m_strPeerDomainCode = m_strPeerDomainCode;
        req.m_strGroupId = m_strGroupId;
        req.m_strGroupDomainCode = m_strGroupDomainCode;
        // The request shares this list object with the params, so changing one after build()
        // changes the other.
        req.m_lstMember = m_lstUserInfo;
        req.m_nLocalEncryptFlag = m_nLocalEncryptFlag;
        req.m_strLocalEncryptOutputFile = "";
        return req;
    }
}
