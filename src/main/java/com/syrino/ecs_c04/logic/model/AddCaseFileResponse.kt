/*
 * Reply holding only a result code and its desc text, nothing more.
 */
package com.syrino.ecs_c04.logic.model

data class AddCaseFileResponse(
    val code: Int,
    val desc: String
)
