/*
 * Turns a Retrofit callback for a CodeLoginResponse request into the result of a suspended
 * coroutine, whose Continuation the caller supplies. Because this response type is on the exempt
 * list, onResponse goes straight on to the hyusertoken header and stores any non-empty value in
 * MyApplication.token. It then resumes the coroutine with the body or with a RuntimeException.
 * onFailure passes the transport error to the same continuation.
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
import com.syrino.ecs_c04.logic.model.CodeLoginResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * continuation takes Any?, so the parsed body is handed over untyped.
 */
class CodeLoginAwaitCallback(val continuation: Continuation<Any?>)  : Callback<CodeLoginResponse> {
    override fun onResponse(
        call: Call<CodeLoginResponse>,
        response: Response<CodeLoginResponse>
    ) {
        // Login-related responses skip the check; others require a login made today
        if (!(CodeLoginResponse::class.java.simpleName equal "LoginResponse") &&
            !(CodeLoginResponse::class.java.simpleName equal "TestHttpResponse") &&
            !(CodeLoginResponse::class.java.simpleName equal "CodeLoginResponse") &&
            !(CodeLoginResponse::class.java.simpleName equal "CourtListResponse") &&
            !(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
            Toast.makeText(MyApplication.context!!,"登录失效，请重新登录",Toast.LENGTH_LONG).show()
            MyApplication.context?.let {
                val intent = Intent(it, LoginActivity::class.java)
                // NEW_TASK is required when starting an activity from the application context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(intent)
            }
            return
        }
        // CodeLoginResponse equals the third name in the check above, so the && chain stops before
        // Repository.getLoginDate() is evaluated and execution continues here.
        val body = response.body()

        try {
            // The header lookup is case-insensitive in OkHttp; a missing or empty header keeps the
            // existing token.
            val newToken = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(newToken)) {
                // The token is stored before the body is checked, so a response without a body
                // still updates it.
                MyApplication.token = "$newToken"
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (exception: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + exception.message)
            exception.printStackTrace()
        }

        // A non-2xx status gives a null body in Retrofit, which the awaiting coroutine receives as
        // this RuntimeException.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<CodeLoginResponse>, t: Throwable) {
        // The coroutine resumes by throwing t, for example on a network error or a body that fails
        // to convert.
        Log.d("FXT","请求" + CodeLoginResponse::class.java +" failure:" + t)
        continuation.resumeWithException(t)
    }
}
