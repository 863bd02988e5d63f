/*
 * Response holding only a numeric code and its desc text.
 */
package com.syrino.ecs_c04.logic.model

class UploadNetResponse(
    val code: Int,
    val desc: String
)
