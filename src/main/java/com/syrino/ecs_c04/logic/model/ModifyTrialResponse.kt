/*
 * Holds a status code, a description and a single string result, unlike GetTrialCodeResponse.
 */
package com.syrino.ecs_c04.logic.model

data class ModifyTrialResponse(
    val code: Int,
    val desc: String,
    val result: String
)
