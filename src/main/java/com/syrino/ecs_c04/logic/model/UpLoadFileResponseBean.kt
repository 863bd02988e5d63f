package com.syrino.ecs_c04.logic.model

data class UpLoadFileResponseBean(
    val code: Int,
    val desc: String
)
