/*
 * Recipient record for the lstUser list of the multi-user send request; the constructor takes the
 * ID first, then the domain code, then the name.
 */
package com.syrino.sdk.sdpmsgs.social;

/**
 * 消息的接收人
 */
public class SendUserBean {
    public String strUserID;
    public String strUserDomainCode;
    public String strUserName;

    public SendUserBean(String strUserID, String strUserDomainCode, String strUserName) {
        this.strUserID = strUserID;
        this.strUserDomainCode = strUserDomainCode;
        this.strUserName = strUserName;
    }
}
