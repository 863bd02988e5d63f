/*
 * Turns a Retrofit callback for MeetChatContentResponse into the result of a suspended coroutine
 * held in continuation. onResponse first runs a same-day login check that can end the call early
 * and open LoginActivity. Otherwise it copies any hyusertoken response header into the shared
 * MyApplication.token and then resumes with the body or with an exception. onFailure hands the
 * Throwable straight to the continuation.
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
import com.syrino.ecs_c04.logic.model.MeetChatContentResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QueryTrialMeetChatAwaitCallback (private val continuation: Continuation<MeetChatContentResponse>) : Callback<MeetChatContentResponse> {
override fun onResponse(call: Call<MeetChatContentResponse>, response: Response<MeetChatContentResponse>) {
    // 登录相关接口不检查登录是否过期
    if (!MeetChatContentResponse::class.java.simpleName.equal("LoginResponse")
        && !MeetChatContentResponse::class.java.simpleName.equal("TestHttpResponse")
        && !MeetChatContentResponse::class.java.simpleName.equal("CodeLoginResponse")
        && !MeetChatContentResponse::class.java.simpleName.equal("CourtListResponse")
    ) {
        // The simple name here is MeetChatContentResponse, which matches none of the four excluded
        // names, so this check always runs; the !! throws if getLoginDate returns null.
        val loginDate = Repository.getLoginDate()!!
        // A login counts as valid only while the stored date string equals the current time as
        // formatted by ECSUtils.stampToDateYMD; any mismatch takes the expired path.
        if (!loginDate.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {

            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()

            MyApplication.context?.let { context ->
                val intent = Intent(context, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }

            // On this path the continuation is not resumed, so the caller receives neither a body
            // nor an exception.
            return
        }
    }
    val body = response.body()
    try {
        val token = response.headers().get("hyusertoken")
        if (!TextUtils.isEmpty(token)) {
            MyApplication.token = token + ""
            Log.d("FXT", "已重新设置hyusertoken")
        }
    } catch (e: JsonSyntaxException) {
        Log.d("FXT", "重设token error:" + e.message)
        e.printStackTrace()
    }

    // Retrofit leaves body() null for non-2xx codes, so those responses reach the caller as this
    // RuntimeException.
    if (body != null) continuation.resume(body)
    else continuation.resumeWithException(RuntimeException("response body is null"))
}

override fun onFailure(call: Call<MeetChatContentResponse>, t: Throwable) {
    Log.d("FXT", "请求" + MeetChatContentResponse::class.java + " failure:$t")
    continuation.resumeWithException(t)
}
}
