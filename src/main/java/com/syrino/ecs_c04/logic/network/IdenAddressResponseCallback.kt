/*
 * Connects a Retrofit IdenAddressResponse request to a Kotlin coroutine by resuming the given
 * Continuation from the callback methods. A successful reply first goes through a daily login
 * gate: the saved login date must match today's date, or the user is told to log in again and sent
 * to LoginActivity. Once past the gate, a non-empty hyusertoken header updates MyApplication.token
 * for later requests. The body then resumes the coroutine, and a missing body resumes it with an
 * error.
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
import com.syrino.ecs_c04.logic.model.IdenAddressResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IdenAddressResponseCallback(private val continuation: Continuation<IdenAddressResponse>) :
    Callback<IdenAddressResponse> {

    override fun onResponse(
        call: Call<IdenAddressResponse>,
        response: Response<IdenAddressResponse>
    ) {
        // The name compared is always IdenAddressResponse, so no exemption applies and the login
        // date is checked.
        if (IdenAddressResponse::class.java.simpleName.equal("LoginResponse") || IdenAddressResponse::class.java.simpleName.equal(
                "TestHttpResponse"
            ) || IdenAddressResponse::class.java.simpleName.equal("CodeLoginResponse") || IdenAddressResponse::class.java.simpleName.equal(
                "CourtListResponse"
            )
        ) {
            // 登录相关接口不检查登录日期
        } else if (Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {//不用登录
        } else {
            // MyApplication.context!! throws here if no application context has been set, before
            // the null check that follows.
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            val context = MyApplication.context
            if (null != context) {
                val intent = Intent(context, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            return
        }

        val body = response.body()

        try {
            // The header lookup runs before the body null check, so a token is saved even when the
            // body is missing.
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                MyApplication.token = token + ""
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        if (body != null)
            // Retrofit leaves body() null for non-2xx status codes, so such replies resume with a
            // RuntimeException instead of a value.
            continuation.resume(body)
        else
            continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<IdenAddressResponse>, t: Throwable) {
        Log.d("FXT", "请求${IdenAddressResponse::class.java} failure:$t")
        // The Throwable passes through unchanged, so the caller can catch the original network or
        // parsing exception.
        continuation.resumeWithException(t)
    }

}
