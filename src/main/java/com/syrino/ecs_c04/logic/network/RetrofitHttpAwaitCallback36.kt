/*
 * Turns Retrofit's callback result into the resumption of a suspended coroutine: onResponse
 * resumes the held continuation with the body, or with an exception when the body is null, and
 * onFailure resumes it with the thrown error. Before that, a stored login date that does not match
 * today opens the login screen and returns.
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
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitHttpAwaitCallback36(private val continuation: Continuation<Any>) :
    Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // The login-date check runs unless the simple name of Any's Java class equals one of these
        // four names. A stored login day that differs from today's stampToDateYMD string counts as
        // expired, and a null stored date makes the !! throw.
        if(!Any::class.java.simpleName.equal("LoginResponse") &&!Any::class.java.simpleName.equal("TestHttpResponse") &&!Any::class.java.simpleName.equal("CodeLoginResponse") &&!Any::class.java.simpleName.equal("CourtListResponse")){
        //此请求时间早于今天的0点 token过期
            if(!Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))){
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    val intent = Intent(it, LoginActivity::class.java)
                    // This flag is needed to start an Activity from a context that is not itself
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
                return
            }
        }

        val body = response.body()
        //获取hyusertoken,并设置token
        try {
            val hyusertoken = response.headers()["hyusertoken"]
            // An absent or empty header leaves MyApplication.token as it was.
            if(!TextUtils.isEmpty(hyusertoken)){
                MyApplication.token = "$hyusertoken"
                Log.d("FXT","已重新设置hyusertoken")
            }
        }catch (e:JsonSyntaxException){
            Log.d("FXT","重设token error:${e.message}")
            e.printStackTrace()
        }

        // Retrofit yields a null body for non-2xx responses, so HTTP errors surface here as this
        // RuntimeException.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(
            RuntimeException("response body is null")
        )
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT","请求${Any::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
