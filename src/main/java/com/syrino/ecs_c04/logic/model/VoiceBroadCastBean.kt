package com.syrino.ecs_c04.logic.model

/**
 * 推送的语音播报，operateType：pauseTostart、pausePlay、closePlay、resterPlayResp
 */
class VoiceBroadCastBean(val trialCode: String, val operateType: String, val voiceContent: String)
