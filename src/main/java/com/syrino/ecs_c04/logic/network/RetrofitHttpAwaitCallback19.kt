/*
 * Bridges a Retrofit callback to a suspended coroutine. The continuation is resumed with the body
 * when one arrives, and with an exception when the body is null or the call fails. onResponse
 * first checks that the login date stored in Repository equals today's date; if not, it shows a
 * toast, starts LoginActivity and returns early. A non-empty hyusertoken header is copied into
 * MyApplication.token before resuming, so the caller's next request uses it.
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

class RetrofitHttpAwaitCallback19(private val continuation: Continuation<Any>) : Callback<Any>{
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (!Any::class.java.simpleName.equal("LoginResponse") && !Any::class.java.simpleName.equal("TestHttpResponse") && !Any::class.java.simpleName.equal("CodeLoginResponse") && !Any::class.java.simpleName.equal("CourtListResponse")) {
            if (!Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    Intent(it, LoginActivity::class.java).apply {
                        // 由于没有在Activity环境下启动Activity,设置下面的标签
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        it.startActivity(this)
                    }
                }
                // Returning here skips both the token refresh and the body handling below.
                return
            }

        }
        val body = response.body()
        try {
            val token = response.headers().get("hyusertoken")

            if (!TextUtils.isEmpty(token)) {
                MyApplication.token = token+""
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }

        // body() is null whenever Retrofit sees a non-2xx status such as 500, so that case also
        // reaches the caller as an exception.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(
            RuntimeException("response body is null")
        )
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT", "请求${Any::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
