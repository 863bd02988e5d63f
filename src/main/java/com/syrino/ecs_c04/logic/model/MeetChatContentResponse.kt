/*
 * Meeting chat history reply; each entry's context is a JSON string that must be parsed
 * separately.
 */
package com.syrino.ecs_c04.logic.model

data class MeetChatContentResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    data class Result(
        val sendType: Int,//0 自己发送，1 他人发送
        val context: String//SendMeetChatRequest.Context 的 json
    )
}
