package com.syrino.ecs_c04.logic.model

data class MeetingSignatureResponse(
    val code: Int,
    val desc: String
)
