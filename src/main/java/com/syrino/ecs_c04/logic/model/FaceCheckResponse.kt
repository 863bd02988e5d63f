/*
 * Reply whose whole content is a result code and desc text.
 */
package com.syrino.ecs_c04.logic.model

data class FaceCheckResponse(
    val code: Int,
    val desc: String
)
