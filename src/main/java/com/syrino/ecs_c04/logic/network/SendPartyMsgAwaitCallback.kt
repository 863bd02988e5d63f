/*
 * Resumes a coroutine with the ModifyTrialResponse from a Retrofit call, or with an exception.
 * Before looking at the body, onResponse makes sure the stored login date still matches today's
 * formatted date and, if not, shows a toast, starts LoginActivity and stops. It then stores a
 * non-empty hyusertoken header in MyApplication.token. onFailure only logs and forwards the
 * Throwable.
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
import com.syrino.ecs_c04.logic.model.ModifyTrialResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendPartyMsgAwaitCallback (private val continuation: Continuation<ModifyTrialResponse>) : Callback<ModifyTrialResponse> {
override fun onResponse(call: Call<ModifyTrialResponse>, response: Response<ModifyTrialResponse>) {
    // 登录相关接口不检查登录是否过期
    if (!ModifyTrialResponse::class.java.simpleName.equal("LoginResponse")
        && !ModifyTrialResponse::class.java.simpleName.equal("TestHttpResponse")
        && !ModifyTrialResponse::class.java.simpleName.equal("CodeLoginResponse")
        && !ModifyTrialResponse::class.java.simpleName.equal("CourtListResponse")
    ) {
        // The four excluded names never equal ModifyTrialResponse, so the date check is always
        // done; the !! throws if no login date comes back.
        val loginDate = Repository.getLoginDate()!!
        if (!loginDate.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {

            // The !! here throws if MyApplication.context is null, whereas the let below would
            // just skip the navigation.
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()

            MyApplication.context?.let { context ->
                val intent = Intent(context, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }

            return
        }
    }
    // The body is read before the token step, and the header is applied whether or not the body is
    // null.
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

    // A null body, which Retrofit gives for non-2xx status codes, becomes a RuntimeException at
    // the caller's suspension point.
    if (body != null) continuation.resume(body)
    else continuation.resumeWithException(RuntimeException("response body is null"))
}

override fun onFailure(call: Call<ModifyTrialResponse>, t: Throwable) {
    Log.d("FXT", "请求" + ModifyTrialResponse::class.java + " failure:$t")
    continuation.resumeWithException(t)
}
}
