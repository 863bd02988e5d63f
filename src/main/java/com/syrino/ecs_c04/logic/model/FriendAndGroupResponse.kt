/*
 * Code-and-description reply; it declares no result field to read.
 */
package com.syrino.ecs_c04.logic.model

data class FriendAndGroupResponse(
    val code: Int,
    val desc: String
)
