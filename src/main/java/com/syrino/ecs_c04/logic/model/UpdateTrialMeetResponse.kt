package com.syrino.ecs_c04.logic.model

/**
 * result is the trial-meeting record, shaped like GetTrialCodeResponse.Result; null when there is
 * none.
 */
data class UpdateTrialMeetResponse(
    val code: Int,
    val desc: String,
    val result: GetTrialCodeResponse.Result?
)
