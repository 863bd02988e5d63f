/*
 * Lets a coroutine await a Retrofit call for TrialRecordResponse: the Continuation passed in is
 * resumed exactly once, from onResponse or from onFailure. onResponse rejects the call when the
 * stored login date is not today, showing a toast and opening LoginActivity. Otherwise it saves
 * any non-empty hyusertoken header as MyApplication.token and then resumes with the body. A null
 * body resumes with a RuntimeException, and onFailure forwards the throwable.
 */
package com.syrino.ecs_c04.logic.network

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.kotlin.equal
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.TrialRecordResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrialRecordAwaitCallback(private val continuation: Continuation<TrialRecordResponse>) : Callback<TrialRecordResponse> {

    override fun onResponse(call: Call<TrialRecordResponse>, response: Response<TrialRecordResponse>) {
        // The login-date check below is bypassed only when TrialRecordResponse's simple name
        // matches one of these four names.
        if (
            !(TrialRecordResponse::class.java.simpleName equal "LoginResponse")
            && !(TrialRecordResponse::class.java.simpleName equal "TestHttpResponse")
            && !(TrialRecordResponse::class.java.simpleName equal "CodeLoginResponse")
            && !(TrialRecordResponse::class.java.simpleName equal "CourtListResponse")
        ) {
            // An expired login means the stored login date differs from today's stampToDateYMD
            // string, such as a date saved on an earlier day. A null stored date throws through
            // !!.
            if (!(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    it.startActivity(Intent(it, LoginActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                }
                // Exiting here leaves the hyusertoken header and the body untouched.
                return
            }
        }
        val body = response.body()
        // 从响应头更新token
        try {
            val token = response.headers()["hyusertoken"]
            if (!token.isNullOrEmpty()) {
                // The token is replaced only when the header carries a non-empty value; a missing
                // header keeps the earlier token.
                MyApplication.token = (token + "")
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // Non-2xx responses also give a null body in Retrofit, so they resume with the
        // RuntimeException too.
        if (null != body) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    override fun onFailure(call: Call<TrialRecordResponse>, t: Throwable) {
        Log.d("FXT", "请求" + TrialRecordResponse::class.java + " failure:" + t)
        // Network or parsing failures are rethrown into the awaiting coroutine after logging.
        continuation.resumeWithException(t)
    }

}
