/*
 * Resumes a coroutine with the FaceCheckResponse returned by the call this callback is enqueued
 * on, or with an exception. onResponse accepts the reply only when the saved login date equals the
 * date derived from the current clock. It then updates the shared MyApplication.token from the
 * hyusertoken header and hands the body, if there is one, to the continuation. Otherwise the user
 * sees a toast and LoginActivity is started in a new task, while onFailure forwards network errors
 * unchanged.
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
import com.syrino.ecs_c04.logic.model.FaceCheckResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateUserAuthInfoCallback(private val continuation:Continuation<FaceCheckResponse>) : Callback<FaceCheckResponse> {

    override fun onResponse(call: Call<FaceCheckResponse>, response: Response<FaceCheckResponse>) {
        // FaceCheckResponse never has one of these four simple names, so only the login-date test
        // matters; Repository.getLoginDate() must hold a value because !! throws on null.
        if (equal(FaceCheckResponse::class.java.simpleName, "LoginResponse")
            || equal(FaceCheckResponse::class.java.simpleName, "TestHttpResponse")
            || equal(FaceCheckResponse::class.java.simpleName, "CodeLoginResponse")
            || equal(FaceCheckResponse::class.java.simpleName, "CourtListResponse")
            || equal(Repository.getLoginDate()!!,ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
            val data = response.body()
            try {
                val mtoken = response.headers()["hyusertoken"]
                if (!TextUtils.isEmpty(mtoken)) {
                    MyApplication.token = "$mtoken"
                    Log.d("FXT","已重新设置hyusertoken")
                }
            } catch (e: JsonSyntaxException) {
                Log.d("FXT","重设token error:${e.message}")
                e.printStackTrace()
            }
            // A null body, which Retrofit also yields for non-2xx status codes, becomes a
            // RuntimeException for the awaiting caller.
            if (data != null) {
                continuation.resume(data)
            } else {
                continuation.resumeWithException(RuntimeException("response body is null"))
            }
        } else {
            Toast.makeText(MyApplication.context!!,"登录失效，请重新登录",Toast.LENGTH_LONG).show()
            MyApplication.context?.let {
                val intent = Intent(it, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(intent)
            }
        }
    }

    override fun onFailure(call: Call<FaceCheckResponse>, t: Throwable) {
        Log.d("FXT","请求${FaceCheckResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
