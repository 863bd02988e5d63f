/*
 * Bridges a Retrofit call that returns ChatContentResponse to a suspended coroutine through the
 * Continuation passed in. Each response must pass a same-day login check before anything else
 * happens; a stale login shows a toast, launches LoginActivity and leaves the body unread.
 * Otherwise a non-empty hyusertoken header replaces the shared MyApplication.token, and the body
 * resumes the caller. Network or conversion errors arrive in onFailure and are rethrown in the
 * caller.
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
import com.syrino.ecs_c04.logic.model.ChatContentResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatContentResponseCallback(private val continuation: Continuation<ChatContentResponse>) :
    Callback<ChatContentResponse> {

    override fun onResponse(
        call: Call<ChatContentResponse>,
        response: Response<ChatContentResponse>
    ) {
        // ChatContentResponse never equals any of these names, so control always falls through to
        // the login-date test.
        if (ChatContentResponse::class.java.simpleName.equal("LoginResponse") || ChatContentResponse::class.java.simpleName.equal(
                "TestHttpResponse"
            ) || ChatContentResponse::class.java.simpleName.equal("CodeLoginResponse") || ChatContentResponse::class.java.simpleName.equal(
                "CourtListResponse"
            )
        ) {
            // 登录相关接口不检查登录日期
        } else if (Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {//不用登录
        } else {
            // The toast shows when the saved login date is not today's date; a null saved date
            // throws at the !! above instead.
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            val context = MyApplication.context
            if (null != context) {
                val intent = Intent(context, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            // Returning here also skips the token refresh below, so MyApplication.token stays
            // unchanged.
            return
        }

        val body = response.body()

        try {
            val token = response.headers().get("hyusertoken")
            // isEmpty treats both a missing header (null) and an empty value as absent, so an
            // existing token is kept.
            if (!TextUtils.isEmpty(token)) {
                MyApplication.token = token + ""
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // A null body comes from an empty or unsuccessful response; it is turned into an
        // exception.
        if (body != null)
            continuation.resume(body)
        else
            continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<ChatContentResponse>, t: Throwable) {
        Log.d("FXT", "请求${ChatContentResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }

}
