/*
 * Request pairing a fileCode with an integer status.
 */
package com.syrino.ecs_c04.logic.model

class UploadNetRequest(
    val fileCode: String,
    val status: Int
)
