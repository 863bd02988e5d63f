/*
 * Turns a Retrofit callback for UpdateAppResponse into a coroutine result: the code holding
 * continuation enqueues the call with this object, and Retrofit then invokes onResponse or
 * onFailure. onResponse checks the stored login date against today's, copies any hyusertoken
 * header into the shared MyApplication.token, and then resumes with the body or with an exception.
 * When the date check fails, it opens LoginActivity instead.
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
import com.syrino.ecs_c04.logic.model.UpdateAppResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateAppCallback(private val continuation:Continuation<UpdateAppResponse>) : Callback<UpdateAppResponse>{

    override fun onResponse(call: Call<UpdateAppResponse>, response: Response<UpdateAppResponse>) {
        // Login-related responses skip the check; others require the stored login date to be today
        if (equal(UpdateAppResponse::class.java.simpleName, "LoginResponse")
            || equal(UpdateAppResponse::class.java.simpleName, "TestHttpResponse")
            || equal(UpdateAppResponse::class.java.simpleName, "CodeLoginResponse")
            || equal(UpdateAppResponse::class.java.simpleName, "CourtListResponse")
            || equal(Repository.getLoginDate()!!, ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
            val data = response.body()
            try {
                val mtoken = response.headers()["hyusertoken"]
                // Only a non-empty header replaces the token, so replies without it keep the
                // current one.
                if (!TextUtils.isEmpty(mtoken)) {
                    MyApplication.token = "$mtoken"
                    Log.d("FXT","已重新设置hyusertoken")
                }
            } catch (e: JsonSyntaxException) {
                Log.d("FXT","重设token error:${e.message}")
                e.printStackTrace()
            }
            // Retrofit returns a null body for non-2xx replies, so an HTTP error status resumes
            // with the RuntimeException below.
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

    override fun onFailure(call: Call<UpdateAppResponse>, t: Throwable) {
        Log.d("FXT","请求${UpdateAppResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
