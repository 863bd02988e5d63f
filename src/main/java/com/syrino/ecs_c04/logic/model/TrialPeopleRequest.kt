/*
 * Request body asking for the people of one trial by trialCode.
 */
package com.syrino.ecs_c04.logic.model

class TrialPeopleRequest(val trialCode: String)
