/*
 * Answer containing only a status code and a description string.
 */
package com.syrino.ecs_c04.logic.model

data class QueryPersonResponse(
    val code: Int,
    val desc: String
)
