/*
 * Exposes the stored server address parts to the settings screen by passing straight through to
 * Repository. The properties have getters only, so each read fetches the currently saved value
 * rather than a copy taken when the model was created.
 */
package com.syrino.ecs_c04.ui.setting

import androidx.lifecycle.ViewModel
import com.syrino.ecs_c04.logic.Repository

/**
 * 服务器地址设置：读写保存的 ip、端口、路径和拼好的完整地址
 */
class SettingUrlViewModel : ViewModel() {

    val ip get() = Repository.getIp()

    val port get() = Repository.getPort()

    val domain get() = Repository.getDomain()

    val httpPath get() = Repository.getHttpPath()

    fun isHttpPathExist() = Repository.isHttpPathExist()

    fun saveIp(ip: String) = Repository.saveIp(ip)

    fun savePort(port: String) = Repository.savePort(port)

    fun saveDomain(domain: String) = Repository.saveDomain(domain)

    fun saveHttpPath(path: String) = Repository.saveHttpPath(path)
}
