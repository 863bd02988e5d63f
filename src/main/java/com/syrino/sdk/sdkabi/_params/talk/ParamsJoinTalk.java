/*
 * Holds the answer to a talkback invitation, agree or refuse, along with the talkback's ID and
 * domain code, and turns them into a CJoinTalkbackReq that also carries the current user's
 * identity.
 */
package com.syrino.sdk.sdkabi._params.talk;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.talk.CJoinTalkbackReq;

/**
 * 加入或拒绝对讲
 */
public class ParamsJoinTalk extends SdkBaseParams {
    /**
     * Without setAgreeMode the request agrees, and without setTalkId it carries talkback ID -1.
     */
    AgreeMode mAgreeMode = AgreeMode.Agree;
    int nTalkbackID = -1;
    String strTalkbackDomainCode;

    public ParamsJoinTalk setAgreeMode(AgreeMode agreeMode) {
        mAgreeMode = agreeMode;
        return this;
    }

    public ParamsJoinTalk setTalkId(int talkId) {
        nTalkbackID = talkId;
        return this;
    }

    public ParamsJoinTalk setTalkDomainCode(String domainCode) {
        strTalkbackDomainCode = domainCode;
        return this;
    }

    @Override
    public CJoinTalkbackReq build() {
        CJoinTalkbackReq req = new CJoinTalkbackReq();
        // The mode's value() is what the request sends as nIsAgree.
        req.nIsAgree = mAgreeMode.value();
        req.nTalkbackID = nTalkbackID;
        req.strTalkbackDomainCode = strTalkbackDomainCode;
        // The user fields are read from the SDK options at build time.
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strUserName = HYClient.getSdkOptions().User().getUserName();
        return req;
    }
}
