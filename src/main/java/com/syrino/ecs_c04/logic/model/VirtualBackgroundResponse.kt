package com.syrino.ecs_c04.logic.model

/**
 *   "code"
 *   "desc"
 *   "result": 注意，返回的是数组
 *
 * @ProjectName: c04
 */
data class VirtualBackgroundResponse(val code: String, val desc: String, val result: List<String>)
