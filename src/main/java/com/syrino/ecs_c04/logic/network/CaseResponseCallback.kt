/*
 * Turns a Retrofit callback for a CaseResponse call into a coroutine Continuation, so a suspending
 * caller gets the parsed body or an exception. onResponse first requires that the stored login
 * date equals today's date. If it does not, it shows a toast, opens LoginActivity and returns.
 * When the check passes, it copies any hyusertoken header into MyApplication.token and then
 * resumes with the body. onFailure resumes with the transport error.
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
import com.syrino.ecs_c04.logic.model.CaseResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CaseResponseCallback(private val continuation: Continuation<CaseResponse>) :
    Callback<CaseResponse> {

    override fun onResponse(call: Call<CaseResponse>, response: Response<CaseResponse>) {
        // The simple name here is always "CaseResponse", so none of the four login-related names
        // match and the login-date comparison always runs.
        if (CaseResponse::class.java.simpleName.equal("LoginResponse") || CaseResponse::class.java.simpleName.equal(
                "TestHttpResponse"
            ) || CaseResponse::class.java.simpleName.equal("CodeLoginResponse") || CaseResponse::class.java.simpleName.equal(
                "CourtListResponse"
            )
        ) {
            // 登录相关接口不检查登录日期
        } else if (Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {//不用登录
        } else {
            // Reached when the stored date differs from today's, for example a date saved on an
            // earlier day; getLoginDate()!! throws first if no date is stored.
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            val context = MyApplication.context
            if (null != context) {
                val intent = Intent(context, LoginActivity::class.java)
                // This flag is required when starting an activity from a Context that is not an
                // Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            return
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

        // Retrofit gives a null body for non-2xx responses, so these reach the caller as a
        // RuntimeException.
        if (body != null)
            continuation.resume(body)
        else
            continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<CaseResponse>, t: Throwable) {
        Log.d("FXT", "请求${CaseResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }

}
