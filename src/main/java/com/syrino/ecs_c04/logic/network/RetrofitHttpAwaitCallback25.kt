/*
 * Turns one Retrofit callback into the result of a suspended coroutine through the Continuation it
 * is given. onResponse first compares the stored login date with today's date; when they differ,
 * it shows a toast, opens the login screen and returns. Otherwise it copies any non-empty
 * hyusertoken header into MyApplication.token, then resumes with the body or, when the body is
 * null, with an exception.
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
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitHttpAwaitCallback25<T>(
    private val continuation: Continuation<T>
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // Login-related responses skip the login expiry check
        if (!equal(Any::class.java.simpleName, "LoginResponse")
            && !equal(Any::class.java.simpleName, "TestHttpResponse")
            && !equal(Any::class.java.simpleName, "CodeLoginResponse")
            && !equal(Any::class.java.simpleName, "CourtListResponse")) {
            // A login saved on an earlier day gives a different date string, so it counts as
            // expired.
            if (!equal(Repository.getLoginDate()!!, ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    val intent = Intent(it, LoginActivity::class.java)
                    // This flag is required because the context taken from MyApplication need not
                    // be an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    it.startActivity(intent)
                }
                return
            }
        }
        // Retrofit gives null here for non-2xx statuses, so an HTTP error ends in the exception
        // branch below.
        val body = response.body()
        try {
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                MyApplication.token = token + ""
                Log.d("FXT", "已重新设置hyusertoken")
            }
        }catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    /**
     * Transport failures are rethrown unchanged from the suspended call.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.d("FXT", "请求${Any::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
