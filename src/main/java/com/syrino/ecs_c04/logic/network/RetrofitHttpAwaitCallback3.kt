/*
 * Completes a suspended coroutine from a Retrofit callback. A response is first checked against
 * the stored login date, and when that is not today a toast is shown and the login screen is
 * opened. Otherwise the hyusertoken header, if present, replaces the app-wide token, and the
 * continuation resumes with the body or with an exception for an empty body.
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

class RetrofitHttpAwaitCallback3(private val continuation: Continuation<Any?>) : Callback<Any?> {
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        // Today's date comes from ECSUtils.stampToDateYMD, so a login stored on the previous day
        // fails this equality. The !! makes a missing login date throw.
        if(!(Any::class.java.simpleName.equal("LoginResponse") ||
            Any::class.java.simpleName.equal("TestHttpResponse") ||
            Any::class.java.simpleName.equal("CodeLoginResponse") ||
                        Any::class.java.simpleName.equal("CourtListResponse")) &&
            !(Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis())))){//非登录界面的接口
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            MyApplication.context?.let {
                val intent = Intent(it, LoginActivity::class.java)
                // This flag is required to launch an activity from a context that is not an
                // Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(intent)
            }
            return
        }

        val body = response.body()
        try {
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                // The + "" turns the nullable header into a String, and later requests can read
                // the updated token.
                MyApplication.token = token + ""
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }
        // An absent body resumes the coroutine with a RuntimeException, so the awaiting caller
        // sees an error.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(
                RuntimeException("response body is null")
        )
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        Log.d("FXT", "请求${Any::class.java} failure:$t")
        // Network or conversion errors surface at the suspension point.
        continuation.resumeWithException(t)
    }
}
