/*
 * Identity status reply; result is nullable, so callers must null-check it before reading either
 * status.
 */
package com.syrino.ecs_c04.logic

/**
 * ocrStatus、faceStatus 为 1 表示身份证、人脸已认证
 */
data class IdenStatusResponse(
    val code: Int,
    val desc: String,
    val result: Result?
) {
    data class Result(
        val ocrStatus: Int,
        val faceStatus: Int
    )
}
