package com.syrino.ecs_c04.logic.model

data class TrialPeopleRequest(
    val trialCode: String
)
