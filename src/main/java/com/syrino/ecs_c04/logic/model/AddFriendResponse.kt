/*
 * Server reply with just a status code and a description string.
 */
package com.syrino.ecs_c04.logic.model

data class AddFriendResponse(
    val code: Int,
    val desc: String
)
