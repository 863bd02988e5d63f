/*
 * Turns one Retrofit call into a coroutine result. Retrofit invokes exactly one of onResponse or
 * onFailure, and that method resumes the held Continuation with the body or with an exception.
 * Before resuming, onResponse sends the user to LoginActivity when the saved login date is not
 * today. It also stores a non-empty hyusertoken header in MyApplication.token.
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

class RetrofitHttpAwaitCallback10(private val continuation:Continuation<Any?>): Callback<Any> {
	override fun onResponse(call: Call<Any>, response: Response<Any>) {
		//当次日,登录判断
		if(!Any::class.java.simpleName.equal("LoginResponse") &&
			!Any::class.java.simpleName.equal("TestHttpResponse") &&
			!Any::class.java.simpleName.equal("CodeLoginResponse") &&
			!Any::class.java.simpleName.equal("CourtListResponse")){
			// A login saved on any earlier day fails this comparison. The !! requires a stored
			// date and throws if it is null.
			if (!Repository.getLoginDate()!!.equal(ECSUtils.stampToDateYMD(System.currentTimeMillis()))){
				Toast.makeText(MyApplication.context!!, "登录失效，请重新登录", Toast.LENGTH_LONG).show()
				MyApplication.context?.let {
					val intent = Intent(it, LoginActivity::class.java)
					intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
					it.startActivity(intent)
				}
				return
			}
		}
		// Retrofit leaves body() null for non-2xx replies, so HTTP errors end in the "response
		// body is null" exception below.
		val body = response.body()
		try {
			val newToken = response.headers()["hyusertoken"]
			if (!TextUtils.isEmpty(newToken)) {
				MyApplication.token = newToken + ""
				Log.d("FXT","已重新设置hyusertoken")
			}
		} catch (e: JsonSyntaxException) {
			Log.d("FXT","重设token error:${e.message}")
			e.printStackTrace()
		}
		if (body != null) {
			continuation.resume(body)
		} else {
			continuation.resumeWithException(RuntimeException("response body is null"))
		}
	}
	override fun onFailure(call: Call<Any>, t: Throwable) {
		Log.d("FXT","请求${Any::class.java} failure:$t")
		// The throwable is rethrown at the caller's suspension point.
		continuation.resumeWithException(t)
	}
}
