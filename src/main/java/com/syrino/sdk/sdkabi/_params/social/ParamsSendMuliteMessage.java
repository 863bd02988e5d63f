/*
 * Collects the fields of a request that sends one text message to a list of users, and turns them
 * into a CSendMsgToMuliteUserReq when build is called.
 */
package com.syrino.sdk.sdkabi._params.social;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserReq;
import com.syrino.sdk.sdpmsgs.social.SendUserBean;

import java.util.ArrayList;

/**
 * 向多个用户发消息
 */
public class ParamsSendMuliteMessage extends SdkBaseParams {
    boolean isImportant;
    String strMsg;
    /**
     * Starts as an empty list, so build without setUser sends an empty user list; setUser swaps in
     * the caller's list object itself.
     */
    ArrayList<SendUserBean> users = new ArrayList<>();

    public ParamsSendMuliteMessage setIsImportant(boolean important) {
        isImportant = important;
        return this;
    }

    public ParamsSendMuliteMessage setMessage(String msg) {
        strMsg = msg;
        return this;
    }

    public ParamsSendMuliteMessage setUser(ArrayList<SendUserBean> users) {
        this.users = users;
        return this;
    }

    @Override
    public CSendMsgToMuliteUserReq build() {
        CSendMsgToMuliteUserReq req = new CSendMsgToMuliteUserReq();
        // The sender's domain code, token and name are read from the SDK's current user when build
        // runs, not when the setters run.
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strUserName = HYClient.getSdkOptions().User().getUserName();
        // true becomes 1 and false becomes 0.
        req.nIsImportant = isImportant ? 1 : 0;
        req.strMsg = strMsg;
        // The request holds this same list object, so later changes to the list also show in the
        // request.
        req.lstUser = users;
        return req;
    }
}
