/*
 * Bridges a Retrofit callback for TrialResponse into a suspended coroutine. The caller passes its
 * Continuation and enqueues the call with this callback, and then onResponse or onFailure resumes
 * that continuation. A response first goes through a same-day login check that can send the user
 * to LoginActivity. After that, any hyusertoken header is copied into MyApplication.token, and the
 * caller resumes with the body.
 */
package com.syrino.ecs_c04.logic.network

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.kotlin.equal
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrialAwaitCallback(private val continuation: Continuation<TrialResponse>) : Callback<TrialResponse> {

    override fun onResponse(call: Call<TrialResponse>, response: Response<TrialResponse>) {
        // The login-date check below runs unless the simple name of TrialResponse matches one of
        // these four names.
        if (
            !(TrialResponse::class.java.simpleName equal "LoginResponse")
            && !(TrialResponse::class.java.simpleName equal "TestHttpResponse")
            && !(TrialResponse::class.java.simpleName equal "CodeLoginResponse")
            && !(TrialResponse::class.java.simpleName equal "CourtListResponse")
        ) {
            // The session counts as expired when Repository.getLoginDate() differs from today's
            // date as formatted by ECSUtils.stampToDateYMD. getLoginDate must be non-null here, or
            // !! throws NullPointerException.
            if (!(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    it.startActivity(Intent(it, LoginActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                }
                // Returning here skips reading the body and the hyusertoken header.
                return
            }
        }
        val body = response.body()
        // 从响应头更新token
        try {
            val token = response.headers()["hyusertoken"]
            if (!token.isNullOrEmpty()) {
                // Only a present, non-empty header replaces the token, so a response without the
                // header keeps the previous one.
                MyApplication.token = (token + "")
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // Retrofit gives a null body for non-2xx responses as well, so those also resume with the
        // RuntimeException rather than a value.
        if (null != body) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    override fun onFailure(call: Call<TrialResponse>, t: Throwable) {
        Log.d("FXT", "请求" + TrialResponse::class.java + " failure:" + t)
        // Transport or conversion failures reach the suspended caller as the original Throwable.
        continuation.resumeWithException(t)
    }

}
