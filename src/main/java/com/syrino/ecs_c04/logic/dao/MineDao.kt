/*
 * Persists the switches on the 我的 page as booleans in the same "ecs_c04" preferences file that
 * HttpDao uses, each under its own key. Writes go through apply. Keys that were never saved read
 * as false for definition and voice type, and as true for message sound and vibration. The getters
 * are typed nullable but always return a value.
 */
package com.syrino.ecs_c04.logic.dao

import android.content.Context
import android.content.SharedPreferences

import com.syrino.ecs_c04.MyApplication

/**
 * 我的页面中的开关设置
 */
object MineDao {
    private fun sharedPreferences(): SharedPreferences {
        // The !! throws if MyApplication.context has not been set yet.
        return MyApplication.context!!.getSharedPreferences("ecs_c04", Context.MODE_PRIVATE)
    }

    private fun save(key: String, value: Boolean) {
        sharedPreferences().edit().putBoolean(key, value).apply()
    }

    fun saveIsHighDefinition(isHighDefinition: Boolean) = save("is_high_definition", isHighDefinition)

    fun getIsHighDefinition(): Boolean? = sharedPreferences().getBoolean("is_high_definition", false)

    /**
     * true 为 G711A，false 为 OPUS
     */
    fun saveVoiceType(voiceType: Boolean) = save("voice_type", voiceType)

    /**
     * The false default means OPUS until G711A is saved.
     */
    fun getVoiceType(): Boolean? = sharedPreferences().getBoolean("voice_type", false)

    fun saveIsOpenMsgVoice(openMsgVoice: Boolean) = save("is_open_msg_voice", openMsgVoice)

    fun getIsOpenMsgVoice(): Boolean? = sharedPreferences().getBoolean("is_open_msg_voice", true)

    fun saveIsOpenMsgShake(openMsgShake: Boolean) = save("is_open_msg_shake", openMsgShake)

    fun getIsOpenMsgShake(): Boolean? = sharedPreferences().getBoolean("is_open_msg_shake", true)
}
