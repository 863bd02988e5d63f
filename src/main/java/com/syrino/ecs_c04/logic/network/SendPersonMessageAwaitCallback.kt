/*
 * Adapts a Retrofit Callback for SendMessageResponse to a coroutine Continuation. On a delivered
 * response it checks that the login date still equals today's date; if the dates differ, it opens
 * LoginActivity and returns without resuming. If the dates match, it saves any non-empty
 * hyusertoken header into MyApplication.token, then resumes with the body or with a
 * RuntimeException when the body is null. On failure the Throwable is passed on unchanged.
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
import com.syrino.ecs_c04.logic.model.SendMessageResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendPersonMessageAwaitCallback (private val continuation: Continuation<SendMessageResponse>) : Callback<SendMessageResponse> {
    override fun onResponse(call: Call<SendMessageResponse>, response: Response<SendMessageResponse>) {
        // 登录相关接口不检查登录是否过期
        if (!SendMessageResponse::class.java.simpleName.equal("LoginResponse")
            && !SendMessageResponse::class.java.simpleName.equal("TestHttpResponse")
            && !SendMessageResponse::class.java.simpleName.equal("CodeLoginResponse")
            && !SendMessageResponse::class.java.simpleName.equal("CourtListResponse")
        ) {
            // SendMessageResponse is outside the excluded names, so every response reaches this
            // line, and the !! throws when getLoginDate yields null.
            val loginDate = Repository.getLoginDate()!!
            // Expiry is decided by string equality between the saved date and
            // ECSUtils.stampToDateYMD of the current millis.
            if (!loginDate.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {

                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()

                MyApplication.context?.let { context ->
                    val intent = Intent(context, LoginActivity::class.java)
                    // The new-task flag lets startActivity work from a context that is not an
                    // Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }

                return
            }
        }
        val body = response.body()
        try {
            // A header value of null or "" is ignored by the check below, so the existing token
            // stays in place.
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                MyApplication.token = token + ""
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // For non-2xx status codes Retrofit returns a null body, which reaches the caller as this
        // exception rather than as a response object.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<SendMessageResponse>, t: Throwable) {
        // Covers cases where no HTTP response was delivered; the same Throwable is rethrown in the
        // awaiting coroutine.
        Log.d("FXT", "请求" + SendMessageResponse::class.java + " failure:$t")
        continuation.resumeWithException(t)
    }
}
