/*
 * Subclass adding no fields; only its type tells it apart from ChatGroupMsgBean.
 */
package com.syrino.ecs_c04.logic.model.meet

class ChatSingleMsgBean : ChatMessageBase()
