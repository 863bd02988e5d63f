package com.syrino.ecs_c04.logic.model

/**
 * 日期格式 yyyy-MM-dd
 */
class TrialRequest(val userCode: String, val startDate: String, val endDate: String)
