/*
 * Holds a response as immutable values: a numeric code, a description and a list of nested Result
 * records, each mostly string fields with a few integer fields.
 */
package com.syrino.ecs_c04.logic.model

/**
 * As a data class, it gets equality, hashCode, toString and copy from its three constructor
 * properties.
 */
data class TrialResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
){
    /**
     * Referenced as TrialResponse.Result; its two List<Any> fields carry no element type, so
     * readers must cast their contents.
     */
    data class Result(
        val activeEntCode: String,
        val ah: String,
        val ajMc: String,
        val ayMs: String,
        val hycy: String,
        val caseCode: String,
        val createTime: String,
        val domainCode: String,
        val entCode: String,
        val fymc: String,
        val id: Int,
        val isdel: Int,
        val ktfgCode: String,
        val ktfgMc: String,
        val ktrq: String,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val partyNames: String,
        val pqjssj: String,
        val pqkssj: String,
        val roomCode: String,
        val roomName: String,
        val sjyCode: String,
        val sjyMc: String,
        val tcbbmCode: String,
        val tcbbmMc: String,
        val treeList: List<Any>,
        val trialCode: String,
        val trialNote: String,
        val trialRuninfo: String,
        val trialStatus: Int,
        val trialType: Int,
        val updateTime: String,
        val userCode: String
    )
}
