/*
 * Holds read-only enterprise code, login name, phone, password and codeShow values.
 */
package com.syrino.ecs_c04.logic.model

class LoginRequest(
    val entCode: String,
    val loginName: String,
    val mobilePhone: String,
    val password: String,
    val codeShow: Int

)
