/*
 * Adapts a Retrofit Callback<UpdateTrialMeetResponse> to a suspended Continuation so a coroutine
 * can await the reply. Each reply must pass a same-day login check based on
 * Repository.getLoginDate(). A reply that passes refreshes MyApplication.token from the
 * hyusertoken header and resumes the continuation with the body. A reply that fails shows a toast
 * and launches LoginActivity. Transport failures go through onFailure and resume with the
 * throwable.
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
import com.syrino.ecs_c04.logic.model.UpdateTrialMeetResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.ECSUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateTrialMeetCallback(private val continuation:Continuation<UpdateTrialMeetResponse>) : Callback<UpdateTrialMeetResponse>{

    override fun onResponse(call: Call<UpdateTrialMeetResponse>, response: Response<UpdateTrialMeetResponse>) {
        // For this type all four class-name tests are false, so the check reduces to whether the
        // stored login date string equals the one built from System.currentTimeMillis().
        if (equal(UpdateTrialMeetResponse::class.java.simpleName, "LoginResponse")
            || equal(UpdateTrialMeetResponse::class.java.simpleName, "TestHttpResponse")
            || equal(UpdateTrialMeetResponse::class.java.simpleName, "CodeLoginResponse")
            || equal(UpdateTrialMeetResponse::class.java.simpleName, "CourtListResponse")
            || equal(Repository.getLoginDate()!!, ECSUtils.stampToDateYMD(System.currentTimeMillis()))) {
            val data = response.body()
            try {
                // The header is read before the body is checked, so a refreshed token is stored
                // even when the body turns out null.
                val mtoken = response.headers()["hyusertoken"]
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
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when MyApplication.context
                // is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(intent)
            }
        }
    }

    override fun onFailure(call: Call<UpdateTrialMeetResponse>, t: Throwable) {
        Log.d("FXT","请求${UpdateTrialMeetResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
