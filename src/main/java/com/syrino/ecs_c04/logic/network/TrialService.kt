/*
 * Declares the Retrofit endpoints for trials, meetings, parties, chat, signatures, case files, app
 * updates and log uploads. Every method is a POST to a relative path, so the base URL comes from
 * the Retrofit instance that builds the service. Most take a prebuilt RequestBody and return a
 * Call that the caller runs or enqueues. The methods returning Observable need an RxJava call
 * adapter registered on that Retrofit instance. Some paths are declared twice with different
 * result types, such as rtpcourtqtrial/list.action read as TrialResponse or as CaseResponse, so
 * the request body decides what comes back and the caller must pick the matching method.
 */
package com.syrino.ecs_c04.logic.network

import com.syrino.ecs_c04.logic.model.AddCaseFileResponse
import com.syrino.ecs_c04.logic.model.AddTrialSignatureResponse
import com.syrino.ecs_c04.logic.model.CaseResponse
import com.syrino.ecs_c04.logic.model.GetTrialCodeResponse
import com.syrino.ecs_c04.logic.model.MeetChatContentResponse
import com.syrino.ecs_c04.logic.model.MeetingResponse
import com.syrino.ecs_c04.logic.model.MeetingSignatureResponse
import com.syrino.ecs_c04.logic.model.ModifyTrialResponse
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.logic.model.SendMeetChatResponse
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse
import com.syrino.ecs_c04.logic.model.TrialRecordResponse
import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04.logic.model.UpdateAppResponse
import com.syrino.ecs_c04.logic.model.UpdateTrialMeetResponse
import com.syrino.ecs_c04.logic.model.UploadNetResponse
import com.syrino.ecs_c04.logic.model.VirtualBackgroundResponse

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Pairs such as getTrialRecord and getTrialRecordByRxjava, or queryTrialMeetChat and
 * queryTrialMeetChatByRx, hit the same path and parse the same type. They differ only in whether
 * the caller gets a Call or an Observable, and sendPartyMsg reuses ModifyTrialResponse for its
 * reply.
 */
interface TrialService {
    /**
     * Multipart upload: the single part carries the file together with the form-data name and
     * content type the caller gave it, and Retrofit adds the multipart boundary.
     */
    @Multipart
    @POST("rtpMonitorFileLog/upMonitorFile.action")
    fun uploadLogFile(@Part file: MultipartBody.Part): Call<UploadNetResponse>


    /**
     * Uses the same path as uploadLogFile but sends a plain body rather than multipart, with the
     * content type taken from the RequestBody the caller builds.
     */
    @POST("rtpMonitorFileLog/upMonitorFile.action")
    fun uploadNetInfo(@Body body: RequestBody): Call<UploadNetResponse>

    //获取庭次信息
    @POST("rtpcourtqtrial/list.action")
    fun getTrial(@Body body: RequestBody): Call<TrialResponse>

    //获取案件信息
    @POST("rtpcourtqtrial/list.action")
    fun getCase(@Body body: RequestBody): Call<CaseResponse>

    //获取庭审下具体会议
    @POST("rtpcasetrial/list.action")
    fun getTrialRecord(@Body body: RequestBody): Call<TrialRecordResponse>

    //获取庭审下具体会议
    @POST("rtpcasetrial/list.action")
    fun getTrialRecordByRxjava(@Body body: RequestBody): Observable<TrialRecordResponse>

    //根据庭审码获取会议
    @POST("rtpgetmeetbytrial/list.action")
    fun getMeetingByTrialCode(@Body body: RequestBody): Call<MeetingResponse>

    //根据会议id获取庭审码
    @POST("rtptrialmeet/list.action")
    fun getTrialCodeByMeetingId(@Body body: RequestBody): Call<GetTrialCodeResponse>

    //编辑庭审
    @POST("rtpcasetrial/modifytrial.action")
    fun modifyTrial(@Body body: RequestBody): Call<ModifyTrialResponse>

    //查询会议签到人员
    @POST("rtptrialqparty/getpartylist.action")
    fun getTrialPeople(@Body body: RequestBody): Call<TrialPeopleResponse>

    //查询会议签到人员
    @POST("rtptrialqparty/getpartylist7roomnode.action")
    fun getPartyList7RoomNode(@Body body: RequestBody): Call<PartyList7RoomNodeResponse>

    //更新app
    @POST("platsoftlist/list.action")
    fun updateApp(@Body body: RequestBody): Call<UpdateAppResponse>

    //获取会议聊天记录
    @POST("rtptrialcodeqmessage/list.action")
    fun queryTrialMeetChat(@Body body: RequestBody): Call<MeetChatContentResponse>

    //获取会议聊天记录
    @POST("rtptrialcodeqmessage/list.action")
    fun queryTrialMeetChatByRx(@Body body: RequestBody): Observable<MeetChatContentResponse>

    //群发消息
    @POST("rtpusercheck/sendPartyMsg.action")
    fun sendPartyMsg(@Body body: RequestBody): Call<ModifyTrialResponse>

    //发送会议消息
    @POST("rtpmeetmessage/sendTrialMsg.action")
    fun sendTrialMeetMessage(@Body body: RequestBody): Call<SendMeetChatResponse>

    //发送会议消息
    @POST("rtpmeetmessage/sendTrialMsg.action")
    fun sendTrialMeetMessagebyRx(@Body body: RequestBody): Observable<SendMeetChatResponse>


    //插入会议
    @POST("rtptrialmeet/insertTrialMeet.action")
    fun insertTrialMeet(@Body body: RequestBody): Call<UpdateTrialMeetResponse>

    //更新会议信息
    @POST("rtptrialmeet/updateTrialMeetBySIE.action")
    fun updateTrialMeetBySIE(@Body body: RequestBody): Call<UpdateTrialMeetResponse>

    //获取虚拟背景列表
    @POST("rptuservib/queryVib.action")
    fun getVirtualBackground(@Body body: RequestBody): Call<VirtualBackgroundResponse>

    //添加庭审签名
    @POST("rtpmeetautograph/insert.action")
    fun addTrialSignature(@Body body: RequestBody): Call<AddTrialSignatureResponse>

    //添加卷宗
    @POST("rtpcasedossier/insert.action")
    fun addCaseFile(@Body body: RequestBody): Call<AddCaseFileResponse>

    //上传会议签名图片
    @POST("rtpmeetautograph/uploadAutographImg.action")
    fun upLoadMeetSig(@Body body: RequestBody): Call<MeetingSignatureResponse>
}
