/*
 * Turns a Retrofit callback for AddFriendResponse into a coroutine resume through the Continuation
 * given at construction. A successful body resumes it normally. A null body or a transport error
 * resumes it with an exception. Before the body is handled, a login date that differs from a date
 * string built from the current time sends the user to LoginActivity. A non-empty hyusertoken
 * header replaces the shared MyApplication.token.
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
import com.syrino.ecs_c04.logic.model.AddFriendResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddFriendCallback (val continuation: Continuation<Any>) : Callback<AddFriendResponse> {

    override fun onResponse(
        call: Call<AddFriendResponse>,
        response: Response<AddFriendResponse>
    ) {
        //请求非登录状态下才需要检查token过期
        if (!AddFriendResponse::class.java.simpleName.equal("LoginResponse")
            && !AddFriendResponse::class.java.simpleName.equal("TestHttpResponse")
            && !AddFriendResponse::class.java.simpleName.equal("CodeLoginResponse")
            && !AddFriendResponse::class.java.simpleName.equal("CourtListResponse")
        ) {
            //token过期的情况下不需要检测重设token是否存在
            val curDate = ECSUtils.stampToDateYMD(System.currentTimeMillis())
            // If getLoginDate() returns null, the !! throws before any toast or navigation
            // happens.
            if (Repository.getLoginDate()!!.equal(curDate) == false) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    val intent = Intent(it, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    it.startActivity(intent)
                }

                // Returns before the body is read and before the header is checked.
                return
            }
        }

        val body = response.body()
        try {
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                // The token is updated before the continuation is resumed, so code that runs after
                // the suspension already sees the new value.
                MyApplication.token = "" + token
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    override fun onFailure(call: Call<AddFriendResponse>, t: Throwable) {
        Log.d("FXT", "请求" + AddFriendResponse::class.java + " failure:" + t)

        // The suspended caller rethrows t, whether it came from a network error or from a failed
        // conversion.
        continuation.resumeWithException(t)
    }
}
