/*
 * Turns a Retrofit callback for VirtualBackgroundResponse into the result of a suspended coroutine
 * through the Continuation given to the constructor. onResponse first compares the stored login
 * date with today. If they differ, it shows a toast and opens LoginActivity. Otherwise it copies
 * any hyusertoken header into MyApplication.token and resumes with the body. onFailure resumes
 * with the error.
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
import com.syrino.ecs_c04.logic.model.VirtualBackgroundResponse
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
class GetVirtualBackgroundAddressCallback(private val continuation: Continuation<VirtualBackgroundResponse>) :
    Callback<VirtualBackgroundResponse> {

    /**
     * 请求成功时会回调
     */
    override fun onResponse(
        call: Call<VirtualBackgroundResponse>,
        response: Response<VirtualBackgroundResponse>
    ) {
        // The name comes from the type argument, so it is fixed: here it is
        // "VirtualBackgroundResponse", which matches none of the four names below, so every
        // response takes the date check.
        val simpleName = VirtualBackgroundResponse::class.java.simpleName
        // login-related responses skip the login-date check
        when{
            simpleName.equal("LoginResponse") || simpleName.equal("TestHttpResponse") ||
                    simpleName.equal("CodeLoginResponse") || simpleName.equal("CourtListResponse")->{}
            else->{
                // The session counts as expired when the stored date is not equal to the
                // ECSUtils.stampToDateYMD string for the current time. The !! requires
                // getLoginDate() to return a value.
                if(!Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))){
                    Toast.makeText(MyApplication.context!!,"登录失效，请重新登录",Toast.LENGTH_LONG).show()
                    MyApplication.context?.let {
                        val intent = Intent(it, LoginActivity::class.java)
                        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                        it.startActivity(intent)
                    }
                    return
                }
            }
        }

        val body = response.body()

        try{
            val newToken = response.headers()["hyusertoken"]
            if(!TextUtils.isEmpty(newToken)){
                MyApplication.token = "$newToken"
                Log.d("FXT", "已重新设置hyusertoken")
            }
        }catch (ex :JsonSyntaxException){
            Log.d("FXT", "重设token error:${ex.message}")
            ex.printStackTrace()
        }
        // Retrofit also gives a null body for non-2xx responses, so HTTP errors reach the caller
        // as this RuntimeException.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    /**
     * 请求失败时会回调
     */
    override fun onFailure(call: Call<VirtualBackgroundResponse>, t: Throwable) {
        Log.d("FXT", "请求${VirtualBackgroundResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }

}
