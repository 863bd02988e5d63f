/*
 * NettyClient's decoder fills both fields from each received frame, while its encoder sends only
 * content, so length is ignored on the way out.
 */
package com.syrino.ecs_c04.netty.bean;

/**
 * 一帧：content 为 Message 的 json，length 为其 UTF-8 字节数
 */
public class MessageContainer {
    private String content;
    private int length;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
