/*
 * Open base class holding sender name and content, both null until assigned.
 */
package com.syrino.ecs_c04.logic.model.meet

/**
 * 会中收到的聊天消息
 */
open class ChatMessageBase {
    @JvmField
    var fromUserName: String? = null

    @JvmField
    var content: String? = null
}
