@file:JvmName("StringKt")

package com.syrino.ecs_c04.kotlin

import android.os.Build
import android.widget.Toast

import com.syrino.ecs_c04.MyApplication

import java.net.URLConnection

/**
 * Uses the application context, so it works without an Activity.
 */
fun String.showToast(){
    Toast.makeText(MyApplication.context, this, Toast.LENGTH_SHORT).show()
}

/**
 * 获取http响应的长度
 */
val URLConnection.responseLength: Long
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // contentLengthLong exists only from API 24 (N); older devices fall back to the Int value.
        this.contentLengthLong
    } else {
        this.contentLength.toLong()
    }
