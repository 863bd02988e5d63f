/*
 * Turns a Retrofit callback for a CourtListResponse request into the result of a suspended
 * coroutine, whose Continuation the caller supplies. This response type is exempt from the
 * login-date check, so onResponse first copies any non-empty hyusertoken header into
 * MyApplication.token. It then resumes the coroutine with the body, or with a RuntimeException
 * when the body is null. onFailure resumes the coroutine with the transport error.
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
import com.syrino.ecs_c04.logic.model.CourtListResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * continuation takes Any?, so the awaiting code receives the body untyped.
 */
class CourtListAwaitCallback(val continuation: Continuation<Any?>)  : Callback<CourtListResponse> {
    override fun onResponse(
        call: Call<CourtListResponse>,
        response: Response<CourtListResponse>
    ) {
        // Login-related responses skip the check; others require a login made today
        if (!(CourtListResponse::class.java.simpleName equal "LoginResponse") &&
            !(CourtListResponse::class.java.simpleName equal "TestHttpResponse") &&
            !(CourtListResponse::class.java.simpleName equal "CodeLoginResponse") &&
            !(CourtListResponse::class.java.simpleName equal "CourtListResponse") &&
            !(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
            Toast.makeText(MyApplication.context!!,"登录失效，请重新登录",Toast.LENGTH_LONG).show()
            MyApplication.context?.let {
                val intent = Intent(it, LoginActivity::class.java)
                // NEW_TASK is required because the application context, not an Activity, starts
                // the login screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(intent)
            }
            return
        }
        // CourtListResponse equals the fourth name in the check above, so the && chain ends there,
        // Repository.getLoginDate() is never called and execution reaches this line.
        val body = response.body()

        try {
            // OkHttp looks the header up case-insensitively; a null or empty result keeps the
            // current MyApplication.token.
            val newToken = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(newToken)) {
                // This runs before the body null check, so error responses that carry the header
                // still replace the token.
                MyApplication.token = "$newToken"
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (exception: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + exception.message)
            exception.printStackTrace()
        }

        // Retrofit returns a null body for non-2xx statuses, so such replies surface as this
        // RuntimeException in the caller.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<CourtListResponse>, t: Throwable) {
        // The throwable is passed through unchanged, so the suspended caller sees the original
        // network or conversion error.
        Log.d("FXT","请求" + CourtListResponse::class.java +" failure:" + t)
        continuation.resumeWithException(t)
    }
}
