/*
 * Bridges the Retrofit callback for the test request to a suspended coroutine through the stored
 * continuation. A reply refreshes MyApplication.token from the hyusertoken header when one is
 * present, then resumes the caller with the body or an exception, while onFailure resumes with the
 * transport error.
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
import com.syrino.ecs_c04.logic.model.TestHttpResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 测试通信请求回调
 */
class TestHttpAwaitCallback constructor(private val continuation: Continuation<Any>): Callback<TestHttpResponse> {
    /**
     * 接口请求成功，
     */
    override fun onResponse(call: Call<TestHttpResponse>, response: Response<TestHttpResponse>) {
        // 登录类请求以外，登录日期不是今天则视为登录失效
        if (!TestHttpResponse::class.java.simpleName.equal("LoginResponse")
            && !TestHttpResponse::class.java.simpleName.equal("TestHttpResponse")
            && !TestHttpResponse::class.java.simpleName.equal("CodeLoginResponse")
            && !TestHttpResponse::class.java.simpleName.equal("CourtListResponse")
            && !Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis())) ) {
            // The second name in the condition above is this class's own, so when equal reports
            // that match the && chain stops before the login date is read and this request is not
            // expired.
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            MyApplication.context?.let { ctx ->
                val intent = Intent(ctx, LoginActivity::class.java)
                // NEW_TASK is required because the start comes from a context that is not an
                // Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ctx.startActivity(intent)
            }
            // Returning here leaves the continuation unresumed.
            return
        }
        val body = response.body()
        try {
            //存在head，更新相应的token
            val newToken = response.headers()["hyusertoken"]
            if (!TextUtils.isEmpty(newToken)){
                // Appending an empty string turns the nullable header value into a non-null
                // String; this happens before resume so code after the await sees the new token.
                MyApplication.token = newToken + ""
                Log.d("FXT","已重新设置hyusertoken")
            }
        }catch (e: JsonSyntaxException){
            Log.d("FXT","重设token error:${e.message}")
            e.printStackTrace()
        }
        // A 404 reply has a null body under Retrofit, so it reaches the caller as
        // RuntimeException; since resume returns Unit, the elvis branch fires only for a null
        // body.
        body?.let {
            continuation.resume(it)
        }?: continuation.resumeWithException(RuntimeException("response body is null"))
    }
    /**
     * 接口请求失败，
     */
    override fun onFailure(call: Call<TestHttpResponse>, t: Throwable) {
        Log.d("FXT","请求${TestHttpResponse::class.java} failure:$t")
        // The awaiting caller gets this throwable rethrown at its suspension point.
        continuation.resumeWithException(t)
    }

}
