/*
 * Immutable data classes describe a login response as a tree: LoginResponse holds a status code,
 * desc and result alongside obj, which holds the session, the logged-in user, a flat menu list and
 * the platform configuration, with PlatEnt and PlatProduct nested one level further inside
 * PlatConfig. There is no logic here; data class gives equals, hashCode, copy and toString over
 * each constructor property.
 */
package com.syrino.ecs_c04.logic.model

/**
 * The nested classes below are not inner, so an Obj, Menu or PlatConfig can be created and passed
 * around without any LoginResponse instance.
 */
data class LoginResponse(
    val code: Int,
    val desc: String,
    val result: String,
    val obj: Obj
) {
    /**
     * Every property has a non-null type, so building an Obj requires the session id, user, menu
     * list and platform config all at once.
     */
    data class Obj(
        val LOGIN_USER_ID: Int,
        val SESSIONID: String,
        val loing_user: LoginUser,
        val menu_list: List<Menu>,
        val platConfig: PlatConfig
    )

    /**
     * password is typed Any, and negativeFields and treeList are List<Any>, so readers must check
     * or cast elements before using them.
     */
    data class LoginUser(
        val activeEntCode: String,
        val address: String,
        val createTime: String,
        val createUserId: Int,
        val domainCode: String,
        val entCode: String,
        val entName: String,
        val entParams: String,
        val id: Int,
        val idNumber: String,
        val idType: Int,
        val idTypeName: String,
        val imgUrl: String,
        val isdel: Int,
        val jobCode: String,
        val jobName: String,
        val loginName: String,
        val mobilePhone: String,
        val name: String,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val password: Any,
        val roleNames: String,
        val sex: Int,
        val sexName: String,
        val treeList: List<Any>,
        val userCode: String,
        val userDepCode: String,
        val userServiceType: String,
        val userServiceTypeName: String,
        val userType: Int,
        val userTypeName: String
    )

    /**
     * Each Menu carries its own menuCode next to parentCode, level and priority, while menu_list
     * stores them as one flat List.
     */
    data class Menu(
        val createTime: String,
        val createUserId: Int,
        val description: String,
        val id: Int,
        val imgUrl: String,
        val isdel: Int,
        val level: Int,
        val menuCode: String,
        val menuParams: String,
        val menuType: Int,
        val menuUrl: String,
        val modelCode: String,
        val name: String,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val parentCode: String,
        val priority: Int,
        val treeList: List<Any>,
        val updateTime: String,
        val updateUserId: Int
    )

    /**
     * Both extranetIp and intranetIp are held alongside the isExternalNetwork flag, and the
     * enterprise and product records are nested here rather than in Obj.
     */
    data class PlatConfig(
        val entCode: String,
        val extranetIp: String,
        val fileServerUrl: String,
        val filesServerVisit: String,
        val hasContact: Boolean,
        val hasMessage: Boolean,
        val intranetIp: String,
        val isExternalNetwork: Boolean,
        val platEnt: PlatEnt,
        val platProduct: PlatProduct,
        val productCode: String,
        val sieGroupCode: String,
        val tcpClientAccount: String,
        val tcpPort: Int,
        val tcpServerAccount: String,
        val webServerUrl: String,
        val webSocketPort: Int
    )

    data class PlatEnt(
        val entCode: String,
        val entName: String,
        val entParams: String,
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
     * productCode also appears directly on PlatConfig, so the two copies are separate fields.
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
