package com.syrino.ecs_c04.logic.model

/**
 * 通过 SDK 发给其他用户的消息，收到时按 SieMessageBean 解析
 */
class SieMessageResponse(
    val content: String?,//内容json字符串
    val type: Int,
    val fromUserDomain: String?,
    val fromUserId: String?,
    val fromUserName: String?
)
