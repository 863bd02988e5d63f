package com.syrino.ecs_c04.logic.model

/**
 * ocrInfo 来自认证地址接口，base64 为身份证正面照片
 */
class IdCardCheckRequest(val ocrInfo: String, val base64: String)
