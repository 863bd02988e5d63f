/*
 * Case list reply; each Result pairs an internal caseCode with the case number and name.
 */
package com.syrino.ecs_c04.logic.model

data class CaseResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    data class Result(
        val caseCode: String,
        val ah: String,//案号
        val ajMc: String//案件名称
    )
}
