/*
 * Hands the result of a Retrofit FriendAndGroupResponse request to a waiting coroutine. On every
 * response, it compares the login date held by Repository with today's formatted date. A mismatch
 * warns the user and opens the login screen without resuming anything. A match lets the code
 * refresh MyApplication.token from the hyusertoken header and deliver the body, or a
 * RuntimeException when the body is null. A failed request passes its Throwable to
 * resumeWithException unchanged.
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
import com.syrino.ecs_c04.logic.model.FriendAndGroupResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each instance wraps one Continuation and must be enqueued for a single call, because a
 * continuation can be resumed only once.
 */
class FriendAndGroupResponseCallback(private val continuation: Continuation<FriendAndGroupResponse>) :
    Callback<FriendAndGroupResponse> {
    override fun onResponse(
        call: Call<FriendAndGroupResponse>,
        response: Response<FriendAndGroupResponse>
    ) {
        // The checked type is fixed, so its simple name is always FriendAndGroupResponse and this
        // first branch is never taken.
        if (FriendAndGroupResponse::class.java.simpleName.equal("LoginResponse") || FriendAndGroupResponse::class.java.simpleName.equal(
                "TestHttpResponse"
            ) || FriendAndGroupResponse::class.java.simpleName.equal("CodeLoginResponse") || FriendAndGroupResponse::class.java.simpleName.equal(
                "CourtListResponse"
            )
        ) {
            // 登录相关接口不检查登录日期
        } else if (Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {//不用登录
        } else {
            // A login date recorded on any earlier day fails the equality test and lands here.
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            val context = MyApplication.context
            if (null != context) {
                val intent = Intent(context, LoginActivity::class.java)
                // Without NEW_TASK, startActivity from a non-Activity Context throws an exception.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            return
        }

        val body = response.body()

        try {
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                // Appending "" converts the nullable header value into a non-null String before it
                // is stored.
                MyApplication.token = token + ""
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        if (body != null)
            continuation.resume(body)
        else
            continuation.resumeWithException(RuntimeException("response body is null"))
    }

    /**
     * Called for I/O errors or when the body cannot be converted, so the suspending caller sees
     * the same Throwable.
     */
    override fun onFailure(call: Call<FriendAndGroupResponse>, t: Throwable) {
        Log.d("FXT", "请求${FriendAndGroupResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }

}
