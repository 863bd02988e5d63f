package com.syrino.ecs_c04.logic.model

/**
 * 语音播报字幕，operateType: pauseTostart/pausePlay/closePlay/resterPlayResp
 */
data class VoiceBroadCastBean(
    val trialCode: String,
    val operateType: String,
    val voiceContent: String
)
