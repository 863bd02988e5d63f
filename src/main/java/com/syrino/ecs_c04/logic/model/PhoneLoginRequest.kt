/*
 * Holds only mobilePhone and password, a subset of the fields in LoginRequest.
 */
package com.syrino.ecs_c04.logic.model

class PhoneLoginRequest(
        val mobilePhone: String,
        val password: String
) {

}
