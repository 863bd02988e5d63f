/*
 * Delivers the result of a Retrofit login call to the suspended coroutine whose Continuation it
 * holds. A successful response saves any non-empty hyusertoken header into MyApplication.token. It
 * then resumes with the LoginResponse body, or with an exception when there is none. Failures are
 * logged and passed on unchanged as exceptions.
 */
package com.syrino.ecs_c04.logic.network

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.kotlin.equal
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.LoginResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 网络请求对回调接口进一步的封装
 */
class LoginCallback(private val continuation: Continuation<LoginResponse>) :
    Callback<LoginResponse> {

    /**
     * 请求成功时会回调
     */
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        // Here the name is "LoginResponse", which matches the first exempt name, so the empty
        // branch is taken and the login-date check never runs. A login can therefore succeed even
        // when the stored date is old.
        val simpleName = LoginResponse::class.java.simpleName
        // login-related responses skip the login-date check
        when{
            simpleName.equal("LoginResponse") || simpleName.equal("TestHttpResponse") ||
                    simpleName.equal("CodeLoginResponse") || simpleName.equal("CourtListResponse")->{}
            else->{
                if(!Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))){
                    Toast.makeText(MyApplication.context!!,"登录失效，请重新登录",Toast.LENGTH_LONG).show()
                    MyApplication.context?.let {
                        val intent = Intent(it, LoginActivity::class.java)
                        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                        it.startActivity(intent)
                    }
                    return
                }
            }
        }

        val body = response.body()

        try{
            // The header is read before the null-body check, so a new token is stored even when
            // the body turns out to be missing.
            val newToken = response.headers()["hyusertoken"]
            if(!TextUtils.isEmpty(newToken)){
                MyApplication.token = "$newToken"
                Log.d("FXT", "已重新设置hyusertoken")
            }
        }catch (ex :JsonSyntaxException){
            Log.d("FXT", "重设token error:${ex.message}")
            ex.printStackTrace()
        }
        // Resuming on exactly one of these two branches completes the suspended call, with either
        // the body or the RuntimeException.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    /**
     * 请求失败时会回调
     */
    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        Log.d("FXT", "请求${LoginResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }

}
