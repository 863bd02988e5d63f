/*
 * Request bean that starts a talkback: it names the talkback and the caller by domain code, name
 * and token, and sets recording, mode and media options; listToUser holds one ToUser per invitee.
 */
package com.syrino.sdk.sdpmsgs.talk;

import com.syrino.cmf.sdp.SdpMessageNetwork;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发起对讲请求
 */
public class CStartTalkbackReq extends SdpMessageNetwork {
    public String strTalkbackDomainCode;
    public String strTalkbackName;
    public String strTalkbackDesc;
    public int nTalkbackMode;
    public int nRecord;              // 是否录像 1-录像，0-不录像
    public String strFromUserDomainCode;
    public String strFromUserName;
    public String strFromUserTokenID;
    public String strTrunkPara;      // 透传参数
    public int nInviteStyle;
    public int nNoneDevice;          // 1:发起人无音视频设备
    public int nVoiceIntercom;       // 被邀请人媒体模式
    /**
     * Not initialised, so assign a list before adding invitees.
     */
    public ArrayList<ToUser> listToUser;

    /**
     * Declared Serializable, so invitee entries can go through Java serialization.
     */
    public static class ToUser implements Serializable {
        public String strToUserDomainCode;
        public String strToUserID;
        public String strToUserName;
    }

    public static final int SelfMessageId = 54301;

    public CStartTalkbackReq() {
        super(SelfMessageId);
    }
}
