/*
 * Models a response with an integer code, a text description and a list of nested Result records,
 * all fields required and non-null.
 */
package com.syrino.ecs_c04.logic.model

/**
 * As a data class, it gets value-based equals, hashCode, toString and copy from its three
 * properties.
 */
data class TrialRecordResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    /**
     * negativeFields and treeList are typed List<Any>, so their elements need casting before use.
     */
    data class Result(
        val caseCode: String,
        val createTime: String,
        val entCode: String,
        val hycy: String,
        val id: Int,
        val iflyDomaincode: String,
        val iflyHttppostUrl: String,
        val iflyRoomid: String,
        val isdel: Int,
        val ktfgCode: String,
        val ktfgMc: String,
        val ktrq: String,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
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
        val trialType: Int,
        val updateTime: String
    )
}
