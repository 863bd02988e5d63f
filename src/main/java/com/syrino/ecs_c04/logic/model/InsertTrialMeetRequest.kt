/*
 * A mutable holder for a trial code and its meeting's domain code, id, status and media mode.
 */
package com.syrino.ecs_c04.logic.model

class InsertTrialMeetRequest (
        var trialCode: String, var meetingDomainCode: String, var meetingId: String, var meetingStatus: Int, var mediaMode: Int)
