/*
 * Adapts Retrofit's AddTrialSignatureResponse callback to a suspended coroutine. The Continuation
 * passed to the constructor is what onResponse and onFailure resume. onResponse first checks for
 * an expired login: it compares Repository.getLoginDate() with ECSUtils.stampToDateYMD of the
 * current time. If the two differ, it shows a toast and starts LoginActivity in a new task.
 * Otherwise it refreshes MyApplication.token from a non-empty hyusertoken header. It then resumes
 * with the body, or with a RuntimeException when the body is null.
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
import com.syrino.ecs_c04.logic.model.AddTrialSignatureResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddTrialSignatureCallback (val continuation: Continuation<Any>) : Callback<AddTrialSignatureResponse> {

    override fun onResponse(
        call: Call<AddTrialSignatureResponse>,
        response: Response<AddTrialSignatureResponse>
    ) {
        //请求非登录状态下才需要检查token过期
        if (!AddTrialSignatureResponse::class.java.simpleName.equal("LoginResponse")
            && !AddTrialSignatureResponse::class.java.simpleName.equal("TestHttpResponse")
            && !AddTrialSignatureResponse::class.java.simpleName.equal("CodeLoginResponse")
            && !AddTrialSignatureResponse::class.java.simpleName.equal("CourtListResponse")
        ) {
            //token过期的情况下不需要检测重设token是否存在
            val curDate = ECSUtils.stampToDateYMD(System.currentTimeMillis())
            // The mismatch test compares the result with false rather than negating it.
            if (Repository.getLoginDate()!!.equal(curDate) == false) {
                Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
                MyApplication.context?.let {
                    val intent = Intent(it, LoginActivity::class.java)
                    // Starting an activity from the application context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    it.startActivity(intent)
                }

                return
            }
        }

        val body = response.body()
        try {
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                // Prefixing with "" turns the nullable header value into a non-null String. The
                // isEmpty check above has already ruled out null and "".
                MyApplication.token = "" + token
                Log.d("FXT", "已重新设置hyusertoken")
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // For a non-2xx status Retrofit's body() is null, so the caller receives "response body is
        // null" instead of the error payload.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    override fun onFailure(call: Call<AddTrialSignatureResponse>, t: Throwable) {
        Log.d("FXT", "请求" + AddTrialSignatureResponse::class.java + " failure:" + t)

        continuation.resumeWithException(t)
    }
}
