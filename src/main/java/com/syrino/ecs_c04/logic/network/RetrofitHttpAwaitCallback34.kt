/*
 * Adapts a Retrofit Call to a suspend function by holding the caller's continuation and resuming
 * it from the callback. A successful response resumes it with the body. A null body, or any
 * failure reported to onFailure, resumes it with an exception. Before that, onResponse compares
 * the Repository login date with today's date, opening LoginActivity instead when they differ. It
 * also writes a non-empty hyusertoken header into MyApplication.token, which other code shares.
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

public class RetrofitHttpAwaitCallback34(private val continuation: Continuation<Any>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        //检测token是否超时
        if (!equal(Any::class.java.simpleName, "LoginResponse") &&
            !equal(Any::class.java.simpleName, "TestHttpResponse") &&
            !equal(Any::class.java.simpleName, "CodeLoginResponse") &&
            !equal(Any::class.java.simpleName, "CourtListResponse")
        ) {
            // Checks that the stored login date equals today's date formatted by stampToDateYMD. A
            // login saved yesterday therefore fails, and a null stored date makes the !! throw.
            if (!equal(
                    Repository.getLoginDate()!!,
                    ECSUtils.stampToDateYMD(System.currentTimeMillis())
                )
            ) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG)
                    .show()
                MyApplication.context?.apply {
                    this.startActivity(
                        Intent(
                            this,
                            LoginActivity::class.java
                        ).apply {
                            // Starting an Activity from a non-Activity context such as
                            // MyApplication.context requires this flag.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        })
                }
                // Return happens before the hyusertoken header is read, and the continuation is
                // not resumed on this path.
                return
            }
        }

        val body: Any? = response.body()
        try {
            val hyusertoken: String? = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(hyusertoken)) {
                //从响应头中重新设置token
                MyApplication.token = "" + hyusertoken
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // The token update above runs even when the body is null, as it is for non-2xx responses,
        // before that case is turned into an exception.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(
            RuntimeException("response body is null")
        )
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT", "请求" + Any::class.java + " failure:" + t)
        // Resuming with the Throwable makes the suspended caller throw it at its await point.
        continuation.resumeWithException(t)
    }

}
