package com.syrino.ecs_c04.logic.model;

/**
 * 举手状态变化：code 1 移除userId的举手，2 清除全部
 */
public class RaiseMessage {
    public int code;
    public String userId;
}
