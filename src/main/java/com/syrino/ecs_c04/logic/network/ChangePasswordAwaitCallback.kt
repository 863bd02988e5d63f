/*
 * Turns a Retrofit callback for a ChangePasswordResponse request into the result of a suspended
 * coroutine, whose Continuation the caller supplies. onResponse first checks the stored login date
 * against today and sends the user to LoginActivity on a mismatch. Otherwise it copies any
 * hyusertoken response header into MyApplication.token, then resumes the coroutine with the parsed
 * body or a RuntimeException. onFailure resumes it with the transport error.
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
import com.syrino.ecs_c04.logic.model.ChangePasswordResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * continuation takes Any?, so the body is handed to the awaiting coroutine untyped.
 */
class ChangePasswordAwaitCallback(val continuation: Continuation<Any?>)  : Callback<ChangePasswordResponse> {
    override fun onResponse(
        call: Call<ChangePasswordResponse>,
        response: Response<ChangePasswordResponse>
    ) {
        // Login-related responses skip the check; others require a login made today
        if (!(ChangePasswordResponse::class.java.simpleName equal "LoginResponse") &&
            !(ChangePasswordResponse::class.java.simpleName equal "TestHttpResponse") &&
            !(ChangePasswordResponse::class.java.simpleName equal "CodeLoginResponse") &&
            !(ChangePasswordResponse::class.java.simpleName equal "CourtListResponse") &&
            !(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
            // ChangePasswordResponse matches none of the four exempt names, so this branch runs
            // whenever Repository.getLoginDate(), which must be non-null because of !!, is not
            // equal to ECSUtils.stampToDateYMD of the current time.
            Toast.makeText(MyApplication.context!!,"登录失效，请重新登录",Toast.LENGTH_LONG).show()
            MyApplication.context?.let {
                val intent = Intent(it, LoginActivity::class.java)
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(intent)
            }
            // Leaves before the body or the token header is read.
            return
        }
        val body = response.body()

        try {
            // OkHttp matches header names case-insensitively; a null or empty value leaves
            // MyApplication.token unchanged.
            val newToken = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(newToken)) {
                MyApplication.token = "$newToken"
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (exception: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + exception.message)
            exception.printStackTrace()
        }

        // Retrofit leaves body() null for non-2xx responses, so an HTTP error reaches the
        // coroutine as this RuntimeException, after any new token has already been stored.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<ChangePasswordResponse>, t: Throwable) {
        // Retrofit calls this for network or conversion failures, and the awaiting coroutine then
        // throws t.
        Log.d("FXT","请求" + ChangePasswordResponse::class.java +" failure:" + t)
        continuation.resumeWithException(t)
    }
}
