package com.syrino.ecs_c04.logic.model

/**
 * desc 为失败原因（如密码规则），可能为空
 */
data class ChangePasswordResponse(
    val code: Int,
    val desc: String?
)
