/*
 * Declares the login, password, connection-test and court-list endpoints as a Retrofit interface.
 * Each one POSTs a caller-built RequestBody to a path relative to the base URL and returns a Call
 * whose JSON reply Gson maps to the named response class.
 */
package com.syrino.ecs_c04.logic.network

import com.syrino.ecs_c04.logic.model.ChangePasswordResponse
import com.syrino.ecs_c04.logic.model.CodeLoginResponse
import com.syrino.ecs_c04.logic.model.CourtListResponse
import com.syrino.ecs_c04.logic.model.LoginResponse
import com.syrino.ecs_c04.logic.model.TestHttpResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * @Description: 登录相关网络请求接口
 */
interface LoginService {
    /**
     * Nothing here keeps session cookies; that is left to the CookieManager set on the client.
     */
    @POST("main/appLogin.action")
    fun login(@Body body: RequestBody): Call<LoginResponse>

    @POST("platuser/modifyUser.action")
    fun changePassword(@Body body: RequestBody): Call<ChangePasswordResponse>

    @POST("main/testConn.action")
    fun testHttp(@Body body: RequestBody): Call<TestHttpResponse>

    @POST("rtppartysmsconfirm/trialCodeLogin.action")
    fun codeLogin(@Body body: RequestBody): Call<CodeLoginResponse>

    @POST("platentlist/alllist.action")
    fun courtList(@Body body: RequestBody): Call<CourtListResponse>

}
