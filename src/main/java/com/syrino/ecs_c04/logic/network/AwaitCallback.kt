/*
 * A generic form of the response callbacks, typed as Any. Retrofit's onResponse or onFailure
 * resumes the Continuation supplied at construction, after a login-date check and a refresh of the
 * hyusertoken header. If the stored login date differs from the current-time date string, it shows
 * a toast and opens LoginActivity. Otherwise a non-empty body resumes the caller, and a null body
 * or a Retrofit failure resumes it with an exception.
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

class AwaitCallback (val continuation: Continuation<Any>) : Callback<Any> {

    override fun onResponse(
        call: Call<Any>,
        response: Response<Any>
    ) {
        //请求非登录状态下才需要检查token过期
        if (!Any::class.java.simpleName.equal("LoginResponse")
            && !Any::class.java.simpleName.equal("TestHttpResponse")
            && !Any::class.java.simpleName.equal("CodeLoginResponse")
            && !Any::class.java.simpleName.equal("CourtListResponse")
        ) {
            //token过期的情况下不需要检测重设token是否存在
            val curDate = ECSUtils.stampToDateYMD(System.currentTimeMillis())
            // The !! makes a null login date throw NullPointerException inside the callback.
            if (Repository.getLoginDate()!!.equal(curDate) == false) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    val intent = Intent(it, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    it.startActivity(intent)
                }

                return
            }
        }

        val body = response.body()
        try {
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                // MyApplication.token is shared state, so every later request sees this new value.
                MyApplication.token = "" + token
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // A null body, as Retrofit returns for non-2xx responses, becomes a RuntimeException for
        // the suspended caller.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT", "请求" + Any::class.java + " failure:" + t)

        // Resumes the caller with Retrofit's failure, so the caller rethrows it.
        continuation.resumeWithException(t)
    }
}
