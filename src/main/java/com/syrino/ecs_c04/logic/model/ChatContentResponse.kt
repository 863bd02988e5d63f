/*
 * Reply made of a status code and description only, no result.
 */
package com.syrino.ecs_c04.logic.model

data class ChatContentResponse(
    val code: Int,
    val desc: String
)
