/*
 * Hands the result of a Retrofit call for UpdateTrialMeetResponse to the suspended coroutine whose
 * Continuation it holds. A successful response is only accepted while the stored login date still
 * matches today. A refreshed hyusertoken header is saved before the body is delivered. A missing
 * body or a transport failure resumes the coroutine with an exception, so the caller sees it
 * thrown.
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

/**
 * 网络请求对回调接口进一步的封装
 */
class InsertTrialMeetCallback(private val continuation: Continuation<UpdateTrialMeetResponse>) :
    Callback<UpdateTrialMeetResponse> {

    /**
     * 请求成功时会回调
     */
    override fun onResponse(
        call: Call<UpdateTrialMeetResponse>,
        response: Response<UpdateTrialMeetResponse>
    ) {
        // The value is "UpdateTrialMeetResponse", which is none of the four exempt names, so the
        // login-date check always runs for this callback.
        val simpleName = UpdateTrialMeetResponse::class.java.simpleName
        // login-related responses skip the login-date check
        when{
            simpleName.equal("LoginResponse") || simpleName.equal("TestHttpResponse") ||
                    simpleName.equal("CodeLoginResponse") || simpleName.equal("CourtListResponse")->{}
            else->{
                if(!Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))){
                    Toast.makeText(MyApplication.context!!,"登录失效，请重新登录",Toast.LENGTH_LONG).show()
                    MyApplication.context?.let {
                        val intent = Intent(it, LoginActivity::class.java)
                        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                        it.startActivity(intent)
                    }
                    // This return comes before the body is read and before the continuation is
                    // resumed, so the coroutine gets no result on this path.
                    return
                }
            }
        }

        val body = response.body()

        try{
            // TextUtils.isEmpty treats a missing header (null) like an empty one, so the current
            // token is kept unless the server sends a non-empty value.
            val newToken = response.headers()["hyusertoken"]
            if(!TextUtils.isEmpty(newToken)){
                MyApplication.token = "$newToken"
                Log.d("FXT", "已重新设置hyusertoken")
            }
        }catch (ex :JsonSyntaxException){
            Log.d("FXT", "重设token error:${ex.message}")
            ex.printStackTrace()
        }
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    /**
     * 请求失败时会回调
     */
    override fun onFailure(call: Call<UpdateTrialMeetResponse>, t: Throwable) {
        Log.d("FXT", "请求${UpdateTrialMeetResponse::class.java} failure:$t")
        // The awaiting coroutine receives t as a thrown exception.
        continuation.resumeWithException(t)
    }

}
