package com.syrino.ecs_c04.logic.model.meet;

/**
 * 私聊消息
 */
public class ChatSingleMsgBean extends ChatMessageBase {
}
