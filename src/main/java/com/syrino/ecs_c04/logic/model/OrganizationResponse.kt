/*
 * Reply limited to a result code and a desc message.
 */
package com.syrino.ecs_c04.logic.model

data class OrganizationResponse(
    val code: Int,
    val desc: String
)
