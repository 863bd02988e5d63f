/*
 * Maps operation error codes to Chinese failure messages, held in a static SparseArray that is
 * filled once when the class loads.
 */
package com.syrino.ecs_c04.common;

import android.util.SparseArray;

/**
 * 会议操作失败时的提示语，按错误码查询
 */
public class ErrorMsg {
    public static final int create_meet_err_code = 1;

    private static final SparseArray<String> msgs = new SparseArray<>();

    static {
        msgs.put(create_meet_err_code, "创建会议失败");
        msgs.put(8, "邀请失败");
        msgs.put(11, "踢出失败");
        msgs.put(14, "禁言失败");
        msgs.put(15, "取消禁言失败");
        msgs.put(30, "禁视频失败");
        msgs.put(31, "取消禁视频失败");
    }

    public static String getMsg(int code) {
        // Any code without an entry, such as 2, falls back to the generic 操作失败 message.
        return msgs.get(code, "操作失败");
    }
}
