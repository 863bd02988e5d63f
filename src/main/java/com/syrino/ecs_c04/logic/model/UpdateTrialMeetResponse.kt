package com.syrino.ecs_c04.logic.model

/**
 * With no import, Result means a class named Result in this package if one exists, and otherwise
 * kotlin.Result.
 */
data class UpdateTrialMeetResponse(
    val code: Int,
    val desc: String,
    val result: Result
)
