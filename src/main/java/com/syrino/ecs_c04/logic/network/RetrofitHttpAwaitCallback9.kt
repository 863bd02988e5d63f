/*
 * Adapts a Retrofit callback to a coroutine Continuation, so a suspended caller ends with the
 * response body or a thrown exception. On a response, it first checks that the stored login date
 * matches today's date, and starts the login screen when it does not. Otherwise it saves any
 * refreshed token from the response headers into MyApplication.token and resumes with the body. A
 * transport failure is handed to the continuation as is.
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

class RetrofitHttpAwaitCallback9(private val continuation: Continuation<Any>) : Callback<Any> {


    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        var isLoginResponse = false
        isLoginResponse = if (Any::class.java.simpleName equal "LoginResponse") true
        else if (Any::class.java.simpleName equal "TestHttpResponse") true
        else if(Any::class.java.simpleName equal "CodeLoginResponse") true
        else Any::class.java.simpleName equal "CourtListResponse"

        // the login is only valid on the day it was made
        if (!isLoginResponse&&!(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))){
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            MyApplication.context?.let {
                val intent = Intent(it, LoginActivity::class.java)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity, which this shared context may be.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent);
            }
            // On this path the body and the hyusertoken header are never read.
            return
        }
        val body = response.body()
        try {

            // A non-empty hyusertoken header returned by the server replaces the application-wide
            // token.
            val newToken = response.headers()["hyusertoken"]
            if (!TextUtils.isEmpty(newToken)) {
                MyApplication.token = newToken + ""
                Log.d("FXT", "已重新设置hyusertoken")
            }

        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }



        // Retrofit's body is null for a non-2xx status, so such a reply becomes a RuntimeException
        // for the caller instead of a value.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(
                RuntimeException("response body is null")
        )
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT", "请求" + Any::class.java + " failure:" + t)
        // The caller's suspended call throws this same Throwable.
        continuation.resumeWithException(t)
    }

}
