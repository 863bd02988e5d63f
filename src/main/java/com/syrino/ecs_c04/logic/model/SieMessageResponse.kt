package com.syrino.ecs_c04.logic.model

/**
 * 经SIE发给其他用户的消息，content为消息体json，type为消息类型(如23023/23024)
 */
data class SieMessageResponse(
    val content: String,
    val type: Int,
    val domainCode: String,
    val userCode: String,
    val userName: String
)
