/*
 * Request bean sending one text to several users at once; the sender fields say who sends, and
 * lstUser holds one SendUserBean per recipient.
 */
package com.syrino.sdk.sdpmsgs.social;

import com.syrino.cmf.sdp.SdpMessageNetwork;

import java.util.ArrayList;

/**
 * 向多个用户发消息
 */
public class CSendMsgToMuliteUserReq extends SdpMessageNetwork {
    public String strUserDomainCode;     // 发送人
    public String strUserTokenID;
    public String strUserName;
    public int nIsImportant;             // 1:重要消息
    public String strMsg;
    /**
     * Left null by the constructor, so the caller must assign a list.
     */
    public ArrayList<SendUserBean> lstUser;

    public static final int SelfMessageId = 54601;

    public CSendMsgToMuliteUserReq() {
        super(SelfMessageId);
    }
}
