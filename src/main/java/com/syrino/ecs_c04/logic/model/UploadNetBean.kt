/*
 * Holds upload rate, download rate and delay, all as strings.
 */
package com.syrino.ecs_c04.logic.model

class UploadNetBean(
    val upRate: String,
    val downRate: String,
    val netDelay: String
)
