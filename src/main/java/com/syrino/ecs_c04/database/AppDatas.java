/*
 * Stores the application context of whatever Context init receives in a static field, not the
 * caller itself.
 */
package com.syrino.ecs_c04.database;

import android.content.Context;

/**
 * 应用数据的入口，保存应用的 Context，在 Application.onCreate 中初始化
 */
public class AppDatas {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
