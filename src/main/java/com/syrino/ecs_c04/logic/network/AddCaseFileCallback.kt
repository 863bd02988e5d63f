/*
 * Turns a Retrofit callback for AddCaseFileResponse into a coroutine resume: the suspended caller
 * hands over its Continuation, and Retrofit then calls onResponse or onFailure. onResponse first
 * checks the stored login date against a date string built from the current time. If they differ,
 * it shows a toast and opens LoginActivity. Otherwise it copies a non-empty hyusertoken header
 * into the shared MyApplication.token and resumes the continuation with the body or an exception.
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
import com.syrino.ecs_c04.logic.model.AddCaseFileResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddCaseFileCallback (val continuation: Continuation<Any>) : Callback<AddCaseFileResponse> {

    override fun onResponse(
        call: Call<AddCaseFileResponse>,
        response: Response<AddCaseFileResponse>
    ) {
        //请求非登录状态下才需要检查token过期
        if (!AddCaseFileResponse::class.java.simpleName.equal("LoginResponse")
            && !AddCaseFileResponse::class.java.simpleName.equal("TestHttpResponse")
            && !AddCaseFileResponse::class.java.simpleName.equal("CodeLoginResponse")
            && !AddCaseFileResponse::class.java.simpleName.equal("CourtListResponse")
        ) {
            //token过期的情况下不需要检测重设token是否存在
            val curDate = ECSUtils.stampToDateYMD(System.currentTimeMillis())
            // The !! throws NullPointerException if Repository.getLoginDate() returns null.
            if (Repository.getLoginDate()!!.equal(curDate) == false) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    val intent = Intent(it, LoginActivity::class.java)
                    // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    it.startActivity(intent)
                }

                return
            }
        }

        val body = response.body()
        try {
            val token = response.headers().get("hyusertoken")
            // TextUtils.isEmpty is true for null and for "", so only a present, non-empty header
            // replaces the token.
            if (!TextUtils.isEmpty(token)) {
                MyApplication.token = "" + token
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // Retrofit returns a null body for non-2xx responses, so those responses reach the caller
        // as a RuntimeException.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    override fun onFailure(call: Call<AddCaseFileResponse>, t: Throwable) {
        Log.d("FXT", "请求" + AddCaseFileResponse::class.java + " failure:" + t)

        continuation.resumeWithException(t)
    }
}
