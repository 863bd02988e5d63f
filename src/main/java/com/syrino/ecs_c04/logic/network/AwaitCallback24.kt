/*
 * Connects a Retrofit Callback to a Kotlin Continuation, resuming a suspended caller with the
 * response body or an exception. Before anything else, the stored login date is compared with
 * today. A mismatch shows a toast and opens LoginActivity. Otherwise a hyusertoken header, when
 * present, updates MyApplication.token, and the body then resumes the continuation.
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

/**
 * Retrofit回调：校验登录日期，刷新hyusertoken，并以响应体恢复协程
 */
class AwaitCallback24<T:Any>(val continuation:Continuation<T>):Callback<T>{
    override fun onResponse(call:Call<T>,response: Response<T>){
        if(!((Any::class.java.simpleName).equal("LoginResponse")) &&
                !(Any::class.java.simpleName).equal("TestHttpResponse") && !(Any::class.java.simpleName).equal
            ("CodeLoginResponse") &&!(Any::class.java.simpleName).equal("CourtListResponse")) {
            // Any login date other than today's stampToDateYMD value means re-login is required; a
            // null stored date makes the !! throw.
            if(!(Repository.getLoginDate()!!).equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.run {
                    val intent = Intent(this, LoginActivity::class.java)
                    // This flag is required because the application context, not an Activity,
                    // starts LoginActivity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
                return
            }
        }
        val body=response.body()

        try {
            val token = response.headers().get("hyusertoken")
            // Skips the update both when the header is missing (null) and when it is empty.
            if (!TextUtils.isEmpty(token)) {
                MyApplication.token = "$token"
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }
        // For non-2xx statuses Retrofit returns a null body, so HTTP errors become this
        // RuntimeException.
        if(body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    /**
     * Transport and conversion errors are passed to the suspended caller unchanged.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.d("FXT", "请求${Any::class.java} failure:$t")
        continuation.resumeWithException(t)
    }

}
