/*
 * Holds shared integer codes: two request types, each with a reply code one above it, plus a flag
 * value.
 */
package com.syrino.ecs_c04.constants

object Constants{
    /**
     * 向服务器上传文件
     */
    const val UPLOAD_FILE_REQUEST = 6001
    // 服务器上传文件的返回
    const val UPLOAD_FILE_RESULT = 6002

    // 请求监听状态
    const val LISTEN_STATUS_TYPE = 23023
    // 请求监听状态的返回
    const val LISTEN_STATUS_TYPE_REP = 23024

    const val APP_LOGO: Int = 0x1
}
