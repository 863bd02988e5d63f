/*
 * Payload nested in Message that holds a message type, a uid and a content string, each with a
 * plain getter and setter; nothing here checks or fills them.
 */
package com.syrino.ecs_c04.netty.bean;

public class MessageContent {
    private String msgType;
    private String uid;
    private String content;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
