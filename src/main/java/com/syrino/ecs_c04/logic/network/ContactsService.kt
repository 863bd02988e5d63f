/*
 * Declares the contact and messaging endpoints as a Retrofit interface. An implementation comes
 * from requestRetrofit, which resolves each relative path against the chosen base URL and uses
 * Gson to decode JSON replies into the listed response types. Most methods send a caller-built
 * RequestBody and return a Call, which is run with execute() or enqueue().
 */
package com.syrino.ecs_c04.logic.network

import com.syrino.ecs_c04.logic.model.AddFriendResponse
import com.syrino.ecs_c04.logic.model.ChatContentResponse
import com.syrino.ecs_c04.logic.model.DeleteFriendResponse
import com.syrino.ecs_c04.logic.model.FriendAndGroupResponse
import com.syrino.ecs_c04.logic.model.OrganizationResponse
import com.syrino.ecs_c04.logic.model.QueryPersonResponse
import com.syrino.ecs_c04.logic.model.SendMessageResponse
import com.syrino.ecs_c04.logic.model.UpLoadFileResponseBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * @Description: 人员相关网络请求接口
 */
interface ContactsService {
    @POST("platuser/getOSTree.action")
    fun getOrganization(@Body body: RequestBody): Call<OrganizationResponse>


    /**
     * This is a multipart upload: the caller builds the MultipartBody.Part with its form name and
     * file body, and Retrofit wraps it in a multipart request.
     */
    @POST("main/upJsonFile.action")
    @Multipart
    fun upLoadFile(@Part file: MultipartBody.Part): Call<UpLoadFileResponseBean>

    @POST("platsms/sendMsg.action")
    fun sendPersonMessage(@Body body: RequestBody): Call<SendMessageResponse>

    @POST("platuser/search.action")
    fun searchPeople(@Body body: RequestBody): Call<QueryPersonResponse>

    @POST("platuser/getCommonUser.action")
    fun getFriendAndGroupResponse(@Body body: RequestBody): Call<FriendAndGroupResponse>

    @POST("platsms/getContactInfo.action")
    fun getChatContent(@Body body: RequestBody): Call<ChatContentResponse>

    @POST("platcontact/addFriend.action")
    fun addFriend(@Body body: RequestBody): Call<AddFriendResponse>

    @POST("platcontact/deleteFriend.action")
    fun deleteFriend(@Body body: RequestBody): Call<DeleteFriendResponse>


    @GET
    fun downLoadFileTest(@Url fileURL: String): Observable<ResponseBody>

    @POST("main/upJsonFile.action")
    @Multipart
    fun upLoadFileByRx(@Part file: MultipartBody.Part): Observable<UpLoadFileResponseBean>
}
