/*
 * Gives the ID-card and face service addresses; only ocrInfo is nullable, so the two URLs are
 * expected to be present.
 */
package com.syrino.ecs_c04.logic.model

data class IdenAddressResponse(
    val code: Int,
    val desc: String,
    val result: Result
) {
    data class Result(
        val ocrWebServiceProxyUrl: String,//身份证识别地址
        val faceWebServiceProxyUrl: String,//人脸识别地址
        val ocrInfo: String?//本次认证的标识，提交身份证照片时带上
    )
}
