/*
 * Reply carrying only a code and a desc, with no result payload.
 */
package com.syrino.ecs_c04.logic.model

data class AddTrialSignatureResponse(
    val code: Int,
    val desc: String
)
