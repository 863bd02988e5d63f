/*
 * Subclass adding no fields; only its type sets it apart from ChatSingleMsgBean.
 */
package com.syrino.ecs_c04.logic.model.meet

class ChatGroupMsgBean : ChatMessageBase()
