/*
 * Send reply holding only a status code and its description.
 */
package com.syrino.ecs_c04.logic.model

data class SendMessageResponse(
    val code: Int,
    val desc: String
)
