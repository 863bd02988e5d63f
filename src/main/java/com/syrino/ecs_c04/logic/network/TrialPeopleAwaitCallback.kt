/*
 * Wraps a Retrofit Callback for TrialPeopleResponse so that a suspended coroutine can receive the
 * result through the Continuation given to the constructor. A response passes through three steps
 * in order: a check that the stored login date is today, an update of MyApplication.token from the
 * hyusertoken header, and a resume with the body. A failed login-date check shows a toast and
 * opens LoginActivity instead. A missing body resumes with a RuntimeException, and onFailure
 * forwards the error.
 */
package com.syrino.ecs_c04.logic.network

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.kotlin.equal
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrialPeopleAwaitCallback(private val continuation: Continuation<TrialPeopleResponse>) : Callback<TrialPeopleResponse> {
    override fun onResponse(call: Call<TrialPeopleResponse>, response: Response<TrialPeopleResponse>) {
        // The login-date check runs unless TrialPeopleResponse's simple name equals one of these
        // four names.
        if (
            !(TrialPeopleResponse::class.java.simpleName equal "LoginResponse")
            && !(TrialPeopleResponse::class.java.simpleName equal "TestHttpResponse")
            && !(TrialPeopleResponse::class.java.simpleName equal "CodeLoginResponse")
            && !(TrialPeopleResponse::class.java.simpleName equal "CourtListResponse")
        ) {
            // Compares Repository.getLoginDate() with today's date from ECSUtils.stampToDateYMD.
            // Any mismatch is treated as an expired login, and a null login date throws through
            // !!.
            if (!(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    it.startActivity(Intent(it, LoginActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                }
                // This return skips the token header and the body handling below.
                return
            }
        }
        val body = response.body()
        // 从响应头更新token
        try {
            val token = response.headers()["hyusertoken"]
            if (!token.isNullOrEmpty()) {
                // The token is overwritten only when the header is present and non-empty;
                // otherwise the earlier value stays.
                MyApplication.token = (token + "")
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // Retrofit also yields a null body for non-2xx responses, and this branch turns that into
        // a RuntimeException.
        if (null != body) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    override fun onFailure(call: Call<TrialPeopleResponse>, t: Throwable) {
        Log.d("FXT", "请求" + TrialPeopleResponse::class.java + " failure:" + t)
        // The original Throwable is passed on so the awaiting coroutine sees the real cause.
        continuation.resumeWithException(t)
    }

}
