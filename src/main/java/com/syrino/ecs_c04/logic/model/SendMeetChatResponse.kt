/*
 * Reply of just code and desc; it has no result payload.
 */
package com.syrino.ecs_c04.logic.model

data class SendMeetChatResponse(
    val code: Int,
    val desc: String
)
