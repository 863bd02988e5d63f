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

/**
 * 字符串是否相等，写作 a equal b 或 a.equal(b)
 */
@JvmName("equalTo")
infix fun String.equal(other: String?): Boolean = this == other

/**
 * 两个字符串是否相等，两个都为 null 时也相等
 */
fun equal(a: String?, b: String?): Boolean = a == b

/**
 * a 是否包含 b，a 为 null 时不包含
 */
fun contain(a: String?, b: String): Boolean = a != null && a.contains(b)
