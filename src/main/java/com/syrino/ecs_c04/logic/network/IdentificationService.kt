package com.syrino.ecs_c04.logic.network

import com.syrino.ecs_c04.logic.IdenStatusResponse
import com.syrino.ecs_c04.logic.model.FaceCheckResponse
import com.syrino.ecs_c04.logic.model.IdenAddressResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * @Description: 身份认证相关网络请求接口
 */
interface IdentificationService {
    //查询身份证、人脸认证状态
    @POST("rtpusercheck/getIdenStatus.action")
    fun getIdentificationStatus(@Body body: RequestBody): Call<IdenStatusResponse>

    //获取身份证识别、人脸识别地址
    @POST("rtpusercheck/getIdenAddress.action")
    fun getIdentificationAddress(@Body body: RequestBody): Call<IdenAddressResponse>

    //人脸认证
    @POST("rtpusercheck/updateUserAuthInfo.action")
    fun updateUserAuthInfo(@Body body: RequestBody): Call<FaceCheckResponse>

    //身份证识别，返回认证状态
    @POST("rtpusercheck/idCardOcrCheck.action")
    fun getIdCardOcrCheck(@Body body: RequestBody): Call<IdenStatusResponse>
}
