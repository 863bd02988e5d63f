/*
 * Bridges the Retrofit callback for a file upload to a suspended coroutine through the stored
 * continuation. A successful reply must pass a same-day login check, then a non-empty hyusertoken
 * header replaces MyApplication.token, and then the caller resumes with the body or an exception.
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
import com.syrino.ecs_c04.logic.model.UpLoadFileResponseBean
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 上传文件：回调
 */
class UpLoadFileAwaitCallback(private val continuation: Continuation<Any>): Callback<UpLoadFileResponseBean> {
    /**
     * UpLoadFileResponseBean is not among the four exempt names, so only the comparison of the
     * stored login date with today's date decides whether the session counts as expired.
     */
    override fun onResponse(call: Call<UpLoadFileResponseBean>, response: Response<UpLoadFileResponseBean>) {
        // 登录类请求以外，登录日期不是今天则视为登录失效
        if (!UpLoadFileResponseBean::class.java.simpleName.equal("LoginResponse")
            && !UpLoadFileResponseBean::class.java.simpleName.equal("TestHttpResponse")
            && !UpLoadFileResponseBean::class.java.simpleName.equal("CodeLoginResponse")
            && !UpLoadFileResponseBean::class.java.simpleName.equal("CourtListResponse")
            && !Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis())) ) {
            Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
            MyApplication.context?.let { ctx ->
                val intent = Intent(ctx, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ctx.startActivity(intent)
            }
            // No resume happens on this path, so the awaiting caller gets neither a result nor an
            // exception.
            return
        }
        val body = response.body()
        try {
            //存在head，更新相应的token
            val newToken = response.headers()["hyusertoken"]
            // TextUtils.isEmpty treats a missing header (null) and an empty value alike, so
            // MyApplication.token keeps its old value in both cases.
            if (!TextUtils.isEmpty(newToken)){
                MyApplication.token = newToken + ""
                Log.d("FXT","已重新设置hyusertoken")
            }
        }catch (e: JsonSyntaxException){
            Log.d("FXT","重设token error:${e.message}")
            e.printStackTrace()
        }
        // A non-2xx reply has a null body in Retrofit and resumes the caller with
        // RuntimeException; a 2xx reply with a parsed body resumes with that body.
        body?.let {
            continuation.resume(it)
        }?: continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<UpLoadFileResponseBean>, t: Throwable) {
        Log.d("FXT","请求${UpLoadFileResponseBean::class.java} failure:$t")
        // Failures such as a dropped connection or an unparsable reply are rethrown where the
        // caller suspended.
        continuation.resumeWithException(t)
    }

}
