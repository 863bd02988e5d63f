/*
 * Server answer with only code and desc fields, no result data.
 */
package com.syrino.ecs_c04.logic.model

data class DeleteFriendResponse(
    val code: Int,
    val desc: String
)
