/*
 * Declares the encryption operations. Each one takes a params object and a callback typed with its
 * response message, and each is tagged through @Abilities.By with an ability class. Text, file and
 * local-file encryption share one response type, SdpMessageCmProcessIMRsp. Error reports use a
 * notify callback instead of a one-shot response.
 */
package com.syrino.sdk.sdkabi._api;

import com.syrino.cmf.sdp.SdpMessageCmGetCallIdRsp;
import com.syrino.cmf.sdp.SdpMessageCmInitRsp;
import com.syrino.cmf.sdp.SdpMessageCmProcessIMRsp;
import com.syrino.cmf.sdp.SdpMessageCmStartSessionRsp;
import com.syrino.cmf.sdp.SdpMessageCmStopSessionRsp;
import com.syrino.sdk.core.Abilities;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.core.SdkCaller;
import com.syrino.sdk.core.SdkNotifyCallback;
import com.syrino.sdk.sdkabi._params.encrypt.AbilityLocalEncryptFile;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptAssignID;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptFile;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptInit;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptStartSession;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptStopSession;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptTextMsg;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsLocalEncryptFile;
import com.syrino.sdk.sdkabi.abilities.encrypt.AbilityEncryptAssignID;
import com.syrino.sdk.sdkabi.abilities.encrypt.AbilityEncryptCmErrorReport;
import com.syrino.sdk.sdkabi.abilities.encrypt.AbilityEncryptFile;
import com.syrino.sdk.sdkabi.abilities.encrypt.AbilityEncryptInit;
import com.syrino.sdk.sdkabi.abilities.encrypt.AbilityEncryptStartSession;
import com.syrino.sdk.sdkabi.abilities.encrypt.AbilityEncryptStopSession;
import com.syrino.sdk.sdkabi.abilities.encrypt.AbilityEncryptTextMsg;

/**
 * 加密插件
 */
public interface ApiEncrypt {

    /**
     * Initialization answers with SdpMessageCmInitRsp; no other call here takes that response as
     * input.
     */
    @Abilities.By(AbilityEncryptInit.class)
    SdkCaller encryptInit(ParamsEncryptInit params, SdkCallback<SdpMessageCmInitRsp> callback);

    /**
     * Answers with SdpMessageCmGetCallIdRsp rather than a session response.
     */
    @Abilities.By(AbilityEncryptAssignID.class)
    SdkCaller encryptAssignID(ParamsEncryptAssignID params, SdkCallback<SdpMessageCmGetCallIdRsp> callback);

    /**
     * Start and stop have separate params and response types, so nothing in the signatures links a
     * stop to the session a start opened.
     */
    @Abilities.By(AbilityEncryptStartSession.class)
    SdkCaller encryptStartSession(ParamsEncryptStartSession params, SdkCallback<SdpMessageCmStartSessionRsp> callback);

    @Abilities.By(AbilityEncryptStopSession.class)
    SdkCaller encryptStopSession(ParamsEncryptStopSession params, SdkCallback<SdpMessageCmStopSessionRsp> callback);

    @Abilities.By(AbilityEncryptTextMsg.class)
    SdkCaller encryptTextMsg(ParamsEncryptTextMsg params, SdkCallback<SdpMessageCmProcessIMRsp> callback);

    /**
     * Shares its response type with encryptTextMsg, so one callback implementation can serve both.
     */
    @Abilities.By(AbilityEncryptFile.class)
    SdkCaller encryptFile(ParamsEncryptFile params, SdkCallback<SdpMessageCmProcessIMRsp> callback);

    /**
     * Unlike encryptFile it takes ParamsLocalEncryptFile, yet it answers with the same response
     * type.
     */
    @Abilities.By(AbilityLocalEncryptFile.class)
    SdkCaller localEncryptFile(ParamsLocalEncryptFile params, SdkCallback<SdpMessageCmProcessIMRsp> callback);

    /**
     * 订阅加密模块的错误上报(45446)，返回的SdkCaller用于取消订阅
     */
    @Abilities.By(AbilityEncryptCmErrorReport.class)
    Object observeErrorReport(SdkNotifyCallback callback);
}
