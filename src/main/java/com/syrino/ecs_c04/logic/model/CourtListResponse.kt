/*
 * Models a reply holding a numeric status code, a description and a list of unit records. Each
 * record carries unit codes, names, a parent code and a level. Both classes implement
 * Serializable, so whole replies can go through Java serialization.
 */
package com.syrino.ecs_c04.logic.model

import java.io.Serializable

data class CourtListResponse(val code: Int,
                             val desc: String,
                             val result: List<Result>) : Serializable {

    /**
     * Represents one entry of result. Its treeList and negativeFields are lists of Any, so their
     * elements keep no declared type.
     */
    data class Result(val treeList: List<Any>,
                      val nofuzzy: Int,
                      val id: Int,
                      val isdel: Int,
                      val updateTime: String,
                      val updateUserId: Int,
                      val negativeFields: List<Any>,
                      val entCode: String,//单位代码
                      val entName: String,//单位名称
                      val entType: String,
                      val parentCode: String,//父单位代码
                      val priority: Int,
                      val shortName: String,//单位简称
                      val level: Int,//单位层级
                      val entParams: String,
                      val entParamsNat: String,
                      val entTypeName: String,
                      val activeEntCode: String) : Serializable

}
