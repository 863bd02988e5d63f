/*
 * Bridges the Retrofit callback for sending a pre-trial meeting chat message to a suspended
 * coroutine through the stored continuation. A successful reply must first pass a same-day login
 * check, then any refreshed token header is copied into MyApplication.token, and only then is the
 * caller resumed with the body or an exception.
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
import com.syrino.ecs_c04.logic.model.SendMeetChatResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 发送:庭前会议文字聊天消息回调
 */
class SendTrialMeetMessageAwaitCallback(private val continuation: Continuation<Any>): Callback<SendMeetChatResponse> {
    /**
     * SendMeetChatResponse is not one of the four exempt names, so the check comes down to whether
     * the stored login date equals today's date; a login made on an earlier day counts as expired.
     */
    override fun onResponse(call: Call<SendMeetChatResponse>, response: Response<SendMeetChatResponse>) {
        // 登录类请求以外，登录日期不是今天则视为登录失效
        if (!SendMeetChatResponse::class.java.simpleName.equal("LoginResponse")
            && !SendMeetChatResponse::class.java.simpleName.equal("TestHttpResponse")
            && !SendMeetChatResponse::class.java.simpleName.equal("CodeLoginResponse")
            && !SendMeetChatResponse::class.java.simpleName.equal("CourtListResponse")
            && !Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis())) ) {
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            MyApplication.context?.let { ctx ->
                val intent = Intent(ctx, LoginActivity::class.java)
                // NEW_TASK lets the login activity start from the application context, which is
                // not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ctx.startActivity(intent)
            }
            // The continuation is not resumed on this path.
            return
        }
        val body = response.body()
        try {
            //存在head，更新相应的token
            val newToken = response.headers()["hyusertoken"]
            // The token is stored before resume, so any request the caller makes after the await
            // reads the new value.
            if (!TextUtils.isEmpty(newToken)){
                MyApplication.token = newToken + ""
                Log.d("FXT","已重新设置hyusertoken")
            }
        }catch (e: JsonSyntaxException){
            Log.d("FXT","重设token error:${e.message}")
            e.printStackTrace()
        }
        // Retrofit gives a null body for non-2xx replies, so an HTTP 500 resumes the caller with
        // RuntimeException; resume returns Unit, so the elvis side runs only when the body is
        // null.
        body?.let {
            continuation.resume(it)
        }?: continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<SendMeetChatResponse>, t: Throwable) {
        Log.d("FXT","请求${SendMeetChatResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }

}
