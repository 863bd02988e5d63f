/*
 * Resumes a suspended coroutine from a Retrofit callback, through the Continuation it is built
 * with. A response first passes a login-date check that sends the user to LoginActivity when the
 * stored date is not today. Otherwise, any non-empty hyusertoken header is copied into
 * MyApplication.token before the body is delivered.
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

class AwaitCallback14(val continuation:Continuation<Any>): Callback<Any>{
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Login-related responses skip the same-day session check
        if(!(Any::class.java.simpleName equal "LoginResponse")&&
            !(Any::class.java.simpleName equal "TestHttpResponse")&&
            !(Any::class.java.simpleName equal "CodeLoginResponse")&&!(Any::class.java.simpleName equal "CourtListResponse")
        ){
            // The !! requires a stored login date. A date recorded yesterday no longer matches
            // today's stampToDateYMD value, so the session is treated as expired.
            if(!(Repository.getLoginDate()!! equal ECSUtils.stampToDateYMD(System.currentTimeMillis()))){
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                if(MyApplication.context!=null){
                    val intent = Intent(MyApplication.context, LoginActivity::class.java)
                    // NEW_TASK is needed because startActivity is called on the application
                    // context rather than on an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    MyApplication.context!!.startActivity(intent)
                }
                return
            }
        }
        val body = response.body()
        try {
            val token = response.headers()["hyusertoken"]
            // TextUtils.isEmpty also returns true for null, so a response without the header keeps
            // the current token.
            if(!TextUtils.isEmpty(token)){
                MyApplication.token = "$token"
                Log.d("FXT", "已重新设置hyusertoken")
            }
        }catch (e:JsonSyntaxException){
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // Retrofit gives a null body for non-2xx or empty responses, and the awaiting caller then
        // receives a RuntimeException instead of a value.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(
            RuntimeException("response body is null")
        )
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT", "请求${Any::class.java} failure:${t}")
        // The awaiting coroutine rethrows t at its suspension point.
        continuation.resumeWithException(t)
    }
}
