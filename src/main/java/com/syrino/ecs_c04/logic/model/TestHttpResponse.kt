/*
 * Reply that gives only a result code and a desc text.
 */
package com.syrino.ecs_c04.logic.model

data class TestHttpResponse(
    val code: Int,
    val desc: String
)
