/*
 * Bean for one gateway message with a channel type, message type, source and a nested
 * MessageContent, each behind a plain getter and setter with no checks.
 */
package com.syrino.ecs_c04.netty.bean;

/**
 * 推送网关的一条消息，以 json 传输
 */
public class Message {
    private int channelType;
    private String msgType;
    private String src;
    /**
     * The nested payload stays null unless it is set.
     */
    private MessageContent content;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }
}
