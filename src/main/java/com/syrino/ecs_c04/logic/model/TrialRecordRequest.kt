/*
 * Request body fetching trial records, keyed only by the trial's trialCode.
 */
package com.syrino.ecs_c04.logic.model

class TrialRecordRequest(val trialCode: String)
