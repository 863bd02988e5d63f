/*
 * Request carrying one trialCode, which stays reassignable after construction.
 */
package com.syrino.ecs_c04.logic.model

class UpdateTrialMeetRequest(
    var trialCode: String
)
