/*
 * Mutable state of one check row; all three flags start false until the check updates them.
 */
package com.syrino.ecs_c04.logic.model

/**
 * 启动页权限自检的一行
 */
class SelfTestBean {
    @JvmField
    var testName: String? = null

    @JvmField
    var isLoading: Boolean = false

    @JvmField
    var isChecked: Boolean = false

    @JvmField
    var isPass: Boolean = false
}
