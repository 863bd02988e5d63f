/*
 * Turns a Retrofit callback for a DeleteFriendResponse request into the result of a suspended
 * coroutine, whose Continuation the caller supplies. onResponse first compares the stored login
 * date with today and, on a mismatch, shows a toast and opens LoginActivity. Otherwise it
 * refreshes MyApplication.token from a non-empty hyusertoken header and resumes the coroutine with
 * the body or a RuntimeException. onFailure forwards the transport error to the same continuation.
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
import com.syrino.ecs_c04.logic.model.DeleteFriendResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * continuation takes Any?, so the body is passed on untyped.
 */
class DeleteFriendAwaitCallback(val continuation: Continuation<Any?>)  : Callback<DeleteFriendResponse> {
    override fun onResponse(
        call: Call<DeleteFriendResponse>,
        response: Response<DeleteFriendResponse>
    ) {
        // Login-related responses skip the check; others require a login made today
        if (!(DeleteFriendResponse::class.java.simpleName equal "LoginResponse") &&
            !(DeleteFriendResponse::class.java.simpleName equal "TestHttpResponse") &&
            !(DeleteFriendResponse::class.java.simpleName equal "CodeLoginResponse") &&
            !(DeleteFriendResponse::class.java.simpleName equal "CourtListResponse") &&
            !(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
            // DeleteFriendResponse matches no exempt name, so this branch depends only on the date
            // test: it runs when Repository.getLoginDate(), which must be non-null for !!, does
            // not equal ECSUtils.stampToDateYMD of the current time.
            Toast.makeText(MyApplication.context!!,"登录失效，请重新登录",Toast.LENGTH_LONG).show()
            MyApplication.context?.let {
                val intent = Intent(it, LoginActivity::class.java)
                // NEW_TASK is required because the intent is started from MyApplication.context
                // instead of an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(intent)
            }
            // Returns without touching the token or the response body.
            return
        }
        val body = response.body()

        try {
            // OkHttp matches header names case-insensitively; an absent or empty header leaves the
            // token unchanged.
            val newToken = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(newToken)) {
                MyApplication.token = "$newToken"
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (exception: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + exception.message)
            exception.printStackTrace()
        }

        // Retrofit leaves body() null for non-2xx responses, so a failed status reaches the
        // coroutine as this RuntimeException, after any new token has been stored.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<DeleteFriendResponse>, t: Throwable) {
        // Retrofit calls this for network or conversion failures, and the suspended caller then
        // throws t.
        Log.d("FXT","请求" + DeleteFriendResponse::class.java +" failure:" + t)
        continuation.resumeWithException(t)
    }
}
