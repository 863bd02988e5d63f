/*
 * Bridges the Retrofit callback for uploading a meeting signature to a suspended coroutine through
 * the stored continuation. Each reply is first checked against the stored login date and may send
 * the user to the login screen; otherwise any hyusertoken header updates MyApplication.token
 * before the caller resumes with the body or an exception.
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
import com.syrino.ecs_c04.logic.model.MeetingSignatureResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 上传:会议签名回调
 */
class UpLoadMeetSigAwaitCallback(private val continuation: Continuation<Any>): Callback<MeetingSignatureResponse> {
    /**
     * MeetingSignatureResponse matches none of the exempt names, so a stored login date other than
     * today's date, such as one saved the previous day, routes the user to login.
     */
    override fun onResponse(call: Call<MeetingSignatureResponse>, response: Response<MeetingSignatureResponse>) {
        // 登录类请求以外，登录日期不是今天则视为登录失效
        if (!MeetingSignatureResponse::class.java.simpleName.equal("LoginResponse")
            && !MeetingSignatureResponse::class.java.simpleName.equal("TestHttpResponse")
            && !MeetingSignatureResponse::class.java.simpleName.equal("CodeLoginResponse")
            && !MeetingSignatureResponse::class.java.simpleName.equal("CourtListResponse")
            && !Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis())) ) {
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            MyApplication.context?.let { ctx ->
                val intent = Intent(ctx, LoginActivity::class.java)
                // The flag lets the login activity start from the application context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ctx.startActivity(intent)
            }
            // The continuation stays suspended on this path because neither resume nor
            // resumeWithException is called.
            return
        }
        val body = response.body()
        try {
            //存在head，更新相应的token
            val newToken = response.headers()["hyusertoken"]
            if (!TextUtils.isEmpty(newToken)){
                // Updating the shared token before resuming ensures later requests sent by the
                // caller carry the refreshed value.
                MyApplication.token = newToken + ""
                Log.d("FXT","已重新设置hyusertoken")
            }
        }catch (e: JsonSyntaxException){
            Log.d("FXT","重设token error:${e.message}")
            e.printStackTrace()
        }
        // Because resume returns Unit, the elvis branch runs only when the body is null, as it is
        // for a non-2xx reply.
        body?.let {
            continuation.resume(it)
        }?: continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<MeetingSignatureResponse>, t: Throwable) {
        Log.d("FXT","请求${MeetingSignatureResponse::class.java} failure:$t")
        // The caller's await throws this same throwable.
        continuation.resumeWithException(t)
    }

}
