package com.syrino.ecs_c04.logic.model.meet;

public class ChatMessageBase {
    public String fromUserName;
    public String content;
}
