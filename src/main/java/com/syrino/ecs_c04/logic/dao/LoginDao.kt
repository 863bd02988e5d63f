/*
 * Stores login-related strings and integers under fixed keys in the private SharedPreferences file
 * "ecs_c04", which OtherDao also uses. Each save method opens the file, puts one key through an
 * editor and commits it with apply. Each get method reads the same key back. String getters fall
 * back to an empty string and Int getters fall back to 0 when a key was never saved. No call order
 * is enforced, but MyApplication.context must already be set before any method here runs.
 */
package com.syrino.ecs_c04.logic.dao

import android.content.Context
import android.content.SharedPreferences

import com.syrino.ecs_c04.MyApplication

object LoginDao{
    /**
     * Called afresh by every method. Android caches the instance per file name, so each call, here
     * and in OtherDao, sees the same in-memory map. The !! throws NullPointerException if
     * MyApplication.context is still null.
     */
    fun sharedPreferences() : SharedPreferences{
        return MyApplication.context!!.getSharedPreferences("ecs_c04", Context.MODE_PRIVATE)
    }

    /**
     * 保存登录的账户
     */
    fun saveLoginAccount(loginAccount : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("last_login_account",loginAccount)
        // apply updates the in-memory map at once, so a getter called right afterwards sees the
        // new value, while the disk write finishes in the background.
        editor.apply()
    }

    fun getLoginAccount() : String?{
        // Returns "" rather than null when no account was saved, so a caller testing for a missing
        // value must check for an empty string.
        return sharedPreferences().getString("last_login_account","")
    }

    /**
     * 保存登录的密码
     */
    fun saveLoginPassword(loginPassword : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("last_login_password",loginPassword)
        editor.apply()
    }

    fun getLoginPassword() : String?{
        return sharedPreferences().getString("last_login_password","")
    }

    /**
     * 保存服务器下载文件的地址
     */
    fun saveFilePath(filePath : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("file_path",filePath)
        editor.apply()
    }

    fun getFilePath() : String?{
        return sharedPreferences().getString("file_path","")
    }

    /**
     * 保存登录的用户code
     */
    fun saveUserCode(userCode : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("userCode",userCode)
        editor.apply()
    }

    fun getUserCode() : String?{
        return sharedPreferences().getString("userCode","")
    }

    /**
     * 保存登录的服务器地址
     */
    fun saveSieIp(sieIp : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("sieIp",sieIp)
        editor.apply()
    }

    fun getSieIp() : String?{
        return sharedPreferences().getString("sieIp","")
    }

    /**
     * 保存登录的服务器端口
     */
    fun saveSiePort(siePort : Int){
        val sp = sharedPreferences()
        val editor = sp.edit()
        // Written with putInt, so this key may only be read with getInt; reading it as a String
        // would throw ClassCastException.
        editor.putInt("siePort",siePort)
        editor.apply()
    }

    fun getSiePort() : Int?{
        // Gives 0 when no port was saved, which cannot be told apart from a saved port of 0; with
        // a non-null default this never yields null despite the Int? type.
        return sharedPreferences().getInt("siePort",0)
    }

    /**
     * 保存登录的域编码
     */
    fun saveDomainCode(domainCode : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("domainCode",domainCode)
        editor.apply()
    }

    fun getDomainCode() : String?{
        return sharedPreferences().getString("domainCode","")
    }
    /**
     * 保存登录的用户名
     */
    fun saveUserName(userName : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("userName",userName)
        editor.apply()
    }

    fun getUserName() : String?{
        return sharedPreferences().getString("userName","")
    }
    /**
     * 保存登录的用户name
     */
    fun saveLoginName(loginName : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("loginName",loginName)
        editor.apply()
    }

    fun getLoginName() : String?{
        return sharedPreferences().getString("loginName","")
    }

    /**
     * 保存登录用户的 头像url地址
     */
    fun saveUserImg(imgUrl : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("imgUrl",imgUrl)
        editor.apply()
    }

    fun getUserImg() : String?{
        return sharedPreferences().getString("imgUrl","")
    }

    /**
     * 保存登录用户的 座席
     */
    fun saveUserSeat(userSeat : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("userSeat",userSeat)
        editor.apply()
    }

    fun getUserSeat() : String?{
        return sharedPreferences().getString("userSeat","")
    }

    /**
     * 保存登录用户的 id
     */
    fun saveUserId(userId : Int){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putInt("userId",userId)
        editor.apply()
    }

    fun getUserId() : Int?{
        // As with the port, 0 stands both for "never saved" and for a stored id of 0.
        return sharedPreferences().getInt("userId",0)
    }

    /**
     * 保存外部地址
     */
    fun saveExternalIp(externalIp : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString("externalIp",externalIp)
        editor.apply()
    }

    fun getExternalIp() : String?{
        return sharedPreferences().getString("externalIp","")
    }

    /**
     * 保存WebSocket 端口号
     */
    fun saveWebSocketPort(webSocketPort : Int){
        val sp = sharedPreferences()
        val editor = sp.edit()
        // The key "webSockerPort" is used exactly as written here and in getWebSocketPort.
        // Changing it in only one place would make the getter return 0, and changing it in both
        // would leave values saved earlier unreadable.
        editor.putInt("webSockerPort",webSocketPort)
        editor.apply()
    }

    fun getWebSocketPort() : Int?{
        return sharedPreferences().getInt("webSockerPort",0)
    }

    /**
     * 保存登录 trialcode
     */
    fun saveLoginTrialCode(trialCode : String){
        val sp = sharedPreferences()
        val editor = sp.edit()
        // This key differs from "record_trialCode", which OtherDao keeps in the same file, so the
        // two codes never overwrite each other.
        editor.putString("login_trialCode",trialCode)
        editor.apply()
    }

    fun getLoginTrialCode() : String?{
        return sharedPreferences().getString("login_trialCode","")
    }
}
