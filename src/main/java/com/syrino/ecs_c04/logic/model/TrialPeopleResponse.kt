/*
 * People list of a trial; each entry gives userCode, name and the role held in ssdwMc.
 */
package com.syrino.ecs_c04.logic.model

data class TrialPeopleResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    data class Result(
        val userCode: String,
        val name: String,
        val ssdwMc: String//庭审中的身份，如 原告
    )
}
