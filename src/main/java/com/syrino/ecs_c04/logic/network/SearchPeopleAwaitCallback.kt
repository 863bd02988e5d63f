/*
 * Completes a suspended coroutine with the QueryPersonResponse of a Retrofit call. A successful
 * delivery passes through three steps in order: a login-date check that may redirect to
 * LoginActivity and return early, a refresh of the global MyApplication.token from the hyusertoken
 * header, and finally resuming with the body or an exception. Transport failures skip these steps
 * and resume with the Throwable.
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
import com.syrino.ecs_c04.logic.model.QueryPersonResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchPeopleAwaitCallback (private val continuation: Continuation<QueryPersonResponse>) : Callback<QueryPersonResponse> {
    override fun onResponse(call: Call<QueryPersonResponse>, response: Response<QueryPersonResponse>) {
        // 登录相关接口不检查登录是否过期
        if (!QueryPersonResponse::class.java.simpleName.equal("LoginResponse")
            && !QueryPersonResponse::class.java.simpleName.equal("TestHttpResponse")
            && !QueryPersonResponse::class.java.simpleName.equal("CodeLoginResponse")
            && !QueryPersonResponse::class.java.simpleName.equal("CourtListResponse")
        ) {
            // QueryPersonResponse is not one of the listed login-related names, so this branch is
            // taken on every response; a null login date makes the !! throw here.
            val loginDate = Repository.getLoginDate()!!
            // Compares the saved login date with ECSUtils.stampToDateYMD of the current time; if
            // the two strings differ, the session is treated as expired.
            if (!loginDate.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {

                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()

                MyApplication.context?.let { context ->
                    val intent = Intent(context, LoginActivity::class.java)
                    // FLAG_ACTIVITY_NEW_TASK is needed when startActivity is called from a Context
                    // that is not an Activity, as MyApplication.context may be.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }

                return
            }
        }
        val body = response.body()
        try {
            val token = response.headers().get("hyusertoken")
            // TextUtils.isEmpty is true for both null and "", so a missing or blank header leaves
            // the current MyApplication.token unchanged.
            if (!TextUtils.isEmpty(token)) {
                // Appending "" turns the String? into a String; null was already excluded above.
                MyApplication.token = token + ""
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // A body only exists for 2xx responses in Retrofit, so error status codes end up here as
        // an exception.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<QueryPersonResponse>, t: Throwable) {
        Log.d("FXT", "请求" + QueryPersonResponse::class.java + " failure:$t")
        continuation.resumeWithException(t)
    }
}
