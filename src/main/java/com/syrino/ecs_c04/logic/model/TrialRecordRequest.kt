package com.syrino.ecs_c04.logic.model

data class TrialRecordRequest(
    val trialCode: String
)
