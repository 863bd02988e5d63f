/*
 * Delivers the UploadNetResponse of an enqueued Retrofit call to a waiting coroutine through
 * continuation. onResponse first requires the stored login date to match today's. It then picks up
 * a refreshed token from the hyusertoken header into MyApplication.token and resumes with the
 * body, or with a RuntimeException when the body is null. A failed date check shows a toast and
 * routes to LoginActivity, and onFailure resumes with the transport error.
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
import com.syrino.ecs_c04.logic.model.UploadNetResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadLogFileCallback(private val continuation:Continuation<UploadNetResponse>) : Callback<UploadNetResponse>{

    override fun onResponse(call: Call<UploadNetResponse>, response: Response<UploadNetResponse>) {
        // Since UploadNetResponse's simple name matches none of the four listed names, the date
        // comparison is what decides here, and it requires a non-null stored login date.
        if (equal(UploadNetResponse::class.java.simpleName, "LoginResponse")
            || equal(UploadNetResponse::class.java.simpleName, "TestHttpResponse")
            || equal(UploadNetResponse::class.java.simpleName, "CodeLoginResponse")
            || equal(UploadNetResponse::class.java.simpleName, "CourtListResponse")
            || equal(Repository.getLoginDate()!!, ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
            val data = response.body()
            try {
                val mtoken = response.headers()["hyusertoken"]
                // An empty or missing header leaves MyApplication.token as it was.
                if (!TextUtils.isEmpty(mtoken)) {
                    MyApplication.token = "$mtoken"
                    Log.d("FXT","已重新设置hyusertoken")
                }
            } catch (e: JsonSyntaxException) {
                Log.d("FXT","重设token error:${e.message}")
                e.printStackTrace()
            }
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

    override fun onFailure(call: Call<UploadNetResponse>, t: Throwable) {
        // The log line includes the response class and the throwable; the coroutine then rethrows
        // t where it awaits.
        Log.d("FXT","请求${UploadNetResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
