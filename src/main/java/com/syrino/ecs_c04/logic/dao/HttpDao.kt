/*
 * Reads and writes the server address settings as strings in the private "ecs_c04"
 * SharedPreferences file, which is fetched through MyApplication.context on every call. Each save
 * uses apply, so the disk write is asynchronous, while later reads in the same process see the
 * value at once. Every getter falls back to an empty string when its key was never saved.
 */
package com.syrino.ecs_c04.logic.dao

import android.content.Context
import android.content.SharedPreferences

import com.syrino.ecs_c04.MyApplication

/**
 * 服务器地址设置（设置页保存的 ip、端口、路径及拼好的 httpPath）
 */
object HttpDao {
    private fun sharedPreferences(): SharedPreferences {
        // The !! throws if MyApplication.context is still null, so no call may come before it is
        // set.
        return MyApplication.context!!.getSharedPreferences("ecs_c04", Context.MODE_PRIVATE)
    }

    private fun save(key: String, value: String) {
        sharedPreferences().edit().putString(key, value).apply()
    }

    fun saveIp(ip: String) = save("http_ip", ip)

    fun getIp(): String? = sharedPreferences().getString("http_ip", "")

    fun savePort(port: String) = save("http_port", port)

    fun getPort(): String? = sharedPreferences().getString("http_port", "")

    fun saveDomain(domain: String) = save("http_domain", domain)

    fun getDomain(): String? = sharedPreferences().getString("http_domain", "")

    /**
     * 完整的服务器地址，如 http://ip:port/api/rtpWeb/
     */
    fun saveHttpPath(path: String) = save("http_path", path)

    fun getHttpPath(): String? = sharedPreferences().getString("http_path", "")

    /**
     * An empty string counts as unset, so a saved blank path reads as missing.
     */
    fun isHttpPathExist(): Boolean = !getHttpPath().isNullOrEmpty()

    fun setTrialCode(trialCode: String) = save("trialCode", trialCode)

    fun getTrialCode(): String? = sharedPreferences().getString("trialCode", "")
}
