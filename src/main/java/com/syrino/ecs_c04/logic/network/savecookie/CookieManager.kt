/*
 * OkHttp cookie jar whose map lives in the companion, shared by every instance and keyed by host
 * and then by cookie name. The first instance created with a non-null context fills the map from
 * the stored preferences. Each save updates the map and rewrites that host's stored set.
 */
package com.syrino.ecs_c04.logic.network.savecookie

import android.content.Context

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * 保存服务器下发的 cookie（如登录后的会话 JSESSIONID），之后的请求带上。
 * 所有实例共用一份，按主机保存在 SharedPreferences "cookies" 中，重启后仍在。
 */
class CookieManager(context: Context?) : CookieJar {

    companion object {
        private val cookies = HashMap<String, MutableMap<String, Cookie>>()
        private var loaded = false
    }

    private val prefs = context?.applicationContext?.getSharedPreferences("cookies", Context.MODE_PRIVATE)

    init {
        synchronized(cookies) {
            if (!loaded && prefs != null) {
                // Each preference key is a host and its value a set of cookie strings; values that
                // are not sets and lines that fail to parse are skipped.
                for ((host, value) in prefs.all) {
                    val url = HttpUrl.parse("http://$host/") ?: continue
                    (value as? Set<*>)?.forEach { line ->
                        Cookie.parse(url, line as String)?.let { cookies.getOrPut(host) { HashMap() }[it.name()] = it }
                    }
                }
                loaded = true
            }
        }
    }

    override fun saveFromResponse(url: HttpUrl, list: List<Cookie>) {
        if (list.isEmpty()) return
        synchronized(cookies) {
            val hostCookies = cookies.getOrPut(url.host()) { HashMap() }
            for (cookie in list) hostCookies[cookie.name()] = cookie
            prefs?.edit()?.putStringSet(url.host(), hostCookies.values.map { it.toString() }.toSet())?.apply()
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        synchronized(cookies) {
            // Expired cookies, and ones whose domain, path or secure flag do not fit the URL, are
            // filtered out here but stay in the map and the stored set.
            return cookies[url.host()]?.values?.filter { it.expiresAt() > now && it.matches(url) } ?: emptyList()
        }
    }
}
