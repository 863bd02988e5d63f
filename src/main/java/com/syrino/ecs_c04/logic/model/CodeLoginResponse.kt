/*
 * Holds the reply to a code login as read-only data classes. An outer record carries code, desc
 * and result, and wraps an Obj with the session id, the logged-in user, a menu list and a platform
 * configuration. PlatConfig nests one PlatEnt and one PlatProduct. The types hold values only and
 * run no logic.
 */
package com.syrino.ecs_c04.logic.model

/**
 * Every property is non-nullable, so each instance needs all four values, and data-class equality
 * compares all of them.
 */
data class CodeLoginResponse(
    val code: Int,
    val desc: String,
    val result: String,
    val obj: Obj
) {
    /**
     * These are nested, not inner, classes, so each can be created without a CodeLoginResponse
     * instance.
     */
    data class Obj(
        val LOGIN_TRIAL_CODE: String,
        val LOGIN_TRIAL_TYPE: String,
        val LOGIN_USER_ID: Int,
        val SESSIONID: String,
        val loing_user: LoginUser,
        val menu_list: List<Any>,
        val platConfig: PlatConfig
    )

    /**
     * password is typed Any and the list fields hold Any, so their contents carry no compile-time
     * type.
     */
    data class LoginUser(
        val activeEntCode: String,
        val createTime: String,
        val dataShow: String,
        val entCode: String,
        val entName: String,
        val entParams: String,
        val id: Int,
        val idNumber: String,
        val idType: Int,
        val idTypeName: String,
        val imgUrl: String,
        val isdel: Int,
        val loginName: String,
        val mobilePhone: String,
        val name: String,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val password: Any,
        val treeList: List<Any>,
        val userCode: String,
        val userServiceType: String,
        val userType: Int,
        val userTypeName: String
    )

    data class PlatConfig(
        val entCode: String,
        val filesServerVisit: String,
        val platEnt: PlatEnt,
        val platProduct: PlatProduct,
        val productCode: String
    )

    data class PlatEnt(
        val entCode: String,
        val entName: String,
        val entParams: String,
        val entParamsNat: String,
        val entType: String,
        val id: Int,
        val isdel: Int,
        val level: Int,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val parentCode: String,
        val priority: Int,
        val shortName: String,
        val treeList: List<Any>,
        val updateTime: String,
        val updateUserId: Int
    )

    /**
     * Equality and copy cover all thirteen fields, including both lists.
     */
    data class PlatProduct(
        val createTime: String,
        val createUserId: Int,
        val id: Int,
        val isdel: Int,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val productCode: String,
        val productName: String,
        val productParams: String,
        val productTitle: String,
        val treeList: List<Any>,
        val updateTime: String,
        val updateUserId: Int
    )
}
