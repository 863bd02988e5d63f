/*
 * Request body naming one meeting by its id and domain code.
 */
package com.syrino.ecs_c04.logic.model

class GetTrialCodeRequest(val meetingId: String, val meetingDomainCode: String)
