package com.syrino.ecs_c04.logic.model

/**
 * 会中可聊天的人员
 */
class TrialPeopleBean(val userCode: String, val name: String, var isSelect: Boolean)
