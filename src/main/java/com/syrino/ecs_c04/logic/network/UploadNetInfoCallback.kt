/*
 * Turns a Retrofit callback for UploadNetResponse into the result of a suspended coroutine. A
 * non-null body resumes the continuation, while a null body or a failure resumes it with an
 * exception. Before that, onResponse compares the stored login date with today and, on a mismatch,
 * opens LoginActivity; it also copies any hyusertoken header into MyApplication.token.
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
import com.syrino.ecs_c04.logic.model.UploadNetResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadNetInfoCallback(private val continuation: Continuation<UploadNetResponse>) : Callback<UploadNetResponse> {
    override fun onResponse(call: Call<UploadNetResponse>, response: Response<UploadNetResponse>) {
        // Four type names are exempt. For any other name, a stored login date that does not match
        // today's date from ECSUtils.stampToDateYMD counts as an expired login; the !! throws if
        // no date is stored.
        if (!(UploadNetResponse::class.java.simpleName equal "LoginResponse"
                        || UploadNetResponse::class.java.simpleName equal "TestHttpResponse"
                        || UploadNetResponse::class.java.simpleName equal "CodeLoginResponse"
                        || UploadNetResponse::class.java.simpleName equal "CourtListResponse")
                && !(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            MyApplication.context?.run {
                val intent = Intent(this, LoginActivity::class.java)
                // Starting an activity from the application context rather than from an activity
                // requires this flag.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            // Returns without resuming the continuation.
            return
        }

        val requestBody = response.body()
        //重设token
        try {
            val hyusertoken = response.headers()["hyusertoken"]
            // Only a non-empty header replaces the token, so responses without it keep the current
            // one.
            if (!TextUtils.isEmpty(hyusertoken)) {
                MyApplication.token = hyusertoken + ""
                Log.d("FXT", "已重新设置hyusertoken:$hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }

        if (requestBody != null) {
            continuation.resume(requestBody)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }

    }

    override fun onFailure(call: Call<UploadNetResponse>, t: Throwable) {
        Log.d("FXT", "请求${UploadNetResponse::class.java} failure:$t")
        // Failures reach the suspended caller as the thrown exception.
        continuation.resumeWithException(t)
    }
}
