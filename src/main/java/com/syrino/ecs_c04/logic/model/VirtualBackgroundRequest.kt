package com.syrino.ecs_c04.logic.model

/**
 * @ProjectName: c04
 * 传入参数类一旦生成不可再改变
 */
class VirtualBackgroundRequest(val userCode: String, val type: String)
