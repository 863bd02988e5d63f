/*
 * Upload reply; result holds the single server-side path of the stored file.
 */
package com.syrino.ecs_c04.logic.model

data class UpLoadFileResponseBean(
    val code: Int,
    val desc: String,
    val result: Result
) {
    data class Result(
        val filePath: String//文件服务器上的路径，ECSUtils.getImgUrl补全为地址
    )
}
