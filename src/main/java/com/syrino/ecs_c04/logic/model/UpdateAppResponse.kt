/*
 * Update check reply listing versions as strings; mandatoryName is text rather than a boolean, so
 * it must be compared as a string.
 */
package com.syrino.ecs_c04.logic.model

data class UpdateAppResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    data class Result(
        val version: String,
        val description: String,//更新说明
        val mandatoryName: String,//是否强制更新："是"/"否"
        val autoUpdateUrl: String,//完整下载地址，为空时用 filePath
        val filePath: String//文件服务器上的相对路径
    )
}
