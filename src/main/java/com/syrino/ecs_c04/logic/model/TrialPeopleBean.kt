package com.syrino.ecs_c04.logic.model

/**
 * 庭审参与人，isSelected为是否作为聊天消息的接收人
 */
data class TrialPeopleBean(
    val userCode: String,
    val name: String,
    var isSelected: Boolean
)
