/*
 * Request body selecting meetings by the single trialCode they share.
 */
package com.syrino.ecs_c04.logic.model

class MeetingRequest(val trialCode: String)
