package com.syrino.ecs_c04.logic.model.meet;

/**
 * 群聊消息
 */
public class ChatGroupMsgBean extends ChatMessageBase {
}
