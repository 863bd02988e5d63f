/*
 * Holds a pushed message whose content field is a JSON string; the nested classes give shapes that
 * this content can be parsed into.
 */
package com.syrino.ecs_c04.logic.model

data class SieMessageBean(
    val content: String,//内容json字符串
    val fromUserDomain: String,
    val fromUserId: String,
    val fromUserName: String,
    val sessionID: String,
    val time: Int,
    val type: Int//type=57是SIE推送的智能消息体
) {
    /**
     * 语言转文字消息体
     */
    data class TelephoneReceiveBean(
        val listenStatus: Int//1开始收听，4结束收听
    )

    /**
     * 文字转语言消息体
     */
    class MeetReceiveBean(
        val userId: String,
        val domainCode: String,
        val information: MeetInformation
    )

    /**
     * Nested inside MeetReceiveBean.information; it carries only listenStatus.
     */
    data class MeetInformation(
        val listenStatus: Int//1开始转写，4结束转写
    )
}
