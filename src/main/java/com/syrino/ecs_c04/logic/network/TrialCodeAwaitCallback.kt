/*
 * Turns a Retrofit Callback for GetTrialCodeResponse into a one-shot resume of a coroutine
 * Continuation handed in by the caller. onResponse first checks that the stored login date is
 * today's date; if not, it shows a login-expired toast, opens LoginActivity and stops. Otherwise
 * it refreshes MyApplication.token from the hyusertoken header and resumes with the body. A null
 * body resumes with an exception, and onFailure resumes with the failure itself.
 */
package com.syrino.ecs_c04.logic.network

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.kotlin.equal
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.GetTrialCodeResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrialCodeAwaitCallback(private val continuation: Continuation<GetTrialCodeResponse>) : Callback<GetTrialCodeResponse> {

    override fun onResponse(call: Call<GetTrialCodeResponse>, response: Response<GetTrialCodeResponse>) {
        // This condition compares GetTrialCodeResponse's simple name against four names that are
        // exempt from the login-date check.
        if (
            !(GetTrialCodeResponse::class.java.simpleName equal "LoginResponse")
            && !(GetTrialCodeResponse::class.java.simpleName equal "TestHttpResponse")
            && !(GetTrialCodeResponse::class.java.simpleName equal "CodeLoginResponse")
            && !(GetTrialCodeResponse::class.java.simpleName equal "CourtListResponse")
        ) {
            // Example: a stored login date from the previous day does not equal today's formatted
            // date, so the toast and redirect run. A null login date makes !! throw instead.
            if (!(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    it.startActivity(Intent(it, LoginActivity::class.java).apply {
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                }
                return
            }
        }
        val body = response.body()
        // 从响应头更新token
        try {
            val token = response.headers()["hyusertoken"]
            if (!token.isNullOrEmpty()) {
                // An empty or missing header leaves the current token unchanged.
                MyApplication.token = (token + "")
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // A null body, which Retrofit also returns for non-2xx status codes, becomes a
        // RuntimeException for the caller.
        if (null != body) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    override fun onFailure(call: Call<GetTrialCodeResponse>, t: Throwable) {
        Log.d("FXT", "请求" + GetTrialCodeResponse::class.java + " failure:" + t)
        // The failure is logged with the response class name and then rethrown into the coroutine
        // unchanged.
        continuation.resumeWithException(t)
    }

}
