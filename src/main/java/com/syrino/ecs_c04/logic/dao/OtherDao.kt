/*
 * Keeps update info, a record trial code, a keyboard height and a login date in the same "ecs_c04"
 * preferences file as LoginDao, reached through a private accessor. Each setter writes one key
 * with apply, and each getter reads it back, giving "" or 0 when absent. Because the file is
 * shared, keys here must stay distinct from LoginDao's.
 */
package com.syrino.ecs_c04.logic.dao

import android.content.Context
import android.content.SharedPreferences

import com.syrino.ecs_c04.MyApplication

object OtherDao{
    private fun sharedPreferences() : SharedPreferences{
        return MyApplication.context!!.getSharedPreferences("ecs_c04",Context.MODE_PRIVATE)
    }

    /**
     * 获取更新信息
     */
    fun getUpdateInfo() : String?{
        return sharedPreferences().getString("update_info","")
    }

    /**
     * 保存更新信息
     */
    fun setUpdateInfo(info:String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("update_info",info)
        editor.apply()
    }


    /**
     * 获取录音 trialcode
     */
    fun getRecordTrialCode() : String?{
        return sharedPreferences().getString("record_trialCode","")
    }

    /**
     * 保存录音 trialcode
     */
    fun setRecordTrialCode(recordTrialCode:String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("record_trialCode",recordTrialCode)
        editor.apply()
    }

    /**
     * 获取键盘弹起高度
     */
    fun getKeyBoardHeight() : Int?{
        // 0 means no height has been saved yet, so callers cannot treat 0 as a measured height.
        return sharedPreferences().getInt("keyBoard_height",0)
    }

    /**
     * 保存 键盘高度
     */
    fun setKeyBoardHeight(height:Int){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putInt("keyBoard_height",height)
        editor.apply()
    }

    /**
     * Returns the string exactly as setLoginDate stored it, or "" before the first save; no
     * parsing or format check happens here.
     */
    fun getLoginDate() : String?{
        return sharedPreferences().getString("login_date","")
    }

    /**
     * 保存 登录日期
     */
    fun setLoginDate(loginDate:String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("login_date",loginDate)
        editor.apply()
    }

}
