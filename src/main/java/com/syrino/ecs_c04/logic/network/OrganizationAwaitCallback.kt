/*
 * Resumes a suspended coroutine from Retrofit's asynchronous callback for OrganizationResponse.
 * onResponse runs a login-date gate: unless the login date from Repository equals today's date
 * string from ECSUtils, it shows a long toast, starts LoginActivity in a new task and returns
 * without resuming. When the gate passes, a non-empty hyusertoken header is stored in
 * MyApplication.token. The body then resumes the continuation, while a null body or a transport
 * failure resumes it with an exception.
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
import com.syrino.ecs_c04.logic.model.OrganizationResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrganizationAwaitCallback(private val continuation: Continuation<Any>) :
    Callback<OrganizationResponse> {
    override fun onResponse(
        call: Call<OrganizationResponse>,
        response: Response<OrganizationResponse>
    ) {

        // 登录日期不是今天，登录失效，跳转到登录页
        if (
            !(OrganizationResponse::class.java.simpleName equal "LoginResponse")
            && !(OrganizationResponse::class.java.simpleName equal "TestHttpResponse")
            && !(OrganizationResponse::class.java.simpleName equal "CodeLoginResponse")
            && !(OrganizationResponse::class.java.simpleName equal "CourtListResponse")
            && !((Repository.getLoginDate()!!) equal ECSUtils.stampToDateYMD(System.currentTimeMillis().toLong()))) {

            // MyApplication.context!! throws if the context was never set, before the redirect
            // below is attempted.
            Toast.makeText(
                MyApplication.context!!,
                "登录失效，请重新登录",
                Toast.LENGTH_LONG
            )
                .show()
            MyApplication.context?.let {
                val intent = Intent(it, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(intent)
            }
            return
        }


        // The body is read before the token step, and the token is updated whether or not the body
        // is null.
        val body = response.body()
        // 获取 token
        try {
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                MyApplication.token = "$token"
                Log.d("FXT", "已重新设置hyusertoken")

            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // Resumption happens once per response on this path.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(
            RuntimeException("response body is null")
        )
    }

    override fun onFailure(call: Call<OrganizationResponse>, t: Throwable) {
        Log.d("FXT", "请求${OrganizationResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
