package com.syrino.sdk.sdkabi._api;

import com.syrino.sdk.core.Abilities;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.core.SdkCaller;
import com.syrino.sdk.sdkabi.abilities.face.AbilityControlServerFaceRecognition;
import com.syrino.sdk.sdpmsgs.face.CControlFaceRecognitionRsp;

/**
 * 人脸识别
 */
public interface ApiFace {

    /**
     * 开关服务器对本用户视频的人脸识别，callback可为null
     */
    @Abilities.By(AbilityControlServerFaceRecognition.class)
    SdkCaller controlServerFaceRecognition(boolean open, SdkCallback<CControlFaceRecognitionRsp> callback);
}
