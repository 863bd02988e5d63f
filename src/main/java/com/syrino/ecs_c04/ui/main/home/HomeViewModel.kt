/*
 * Turns home-screen actions into network requests and exposes their results as LiveData. Each of
 * the seven request kinds pairs a private MutableLiveData holding a JSON RequestBody with a public
 * LiveData built by Transformations.switchMap, whose function passes the body to a Repository
 * method. A public method builds a request model, serializes it with Gson and sets it as the
 * trigger value. switchMap then calls the Repository and forwards that result. Results flow only
 * while the public LiveData is observed, and the request methods must run on the main thread
 * because they use setValue.
 */
package com.syrino.ecs_c04.ui.main.home

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.CaseResponse
import com.syrino.ecs_c04.logic.model.InsertTrialMeetRequest
import com.syrino.ecs_c04.logic.model.MeetingRequest
import com.syrino.ecs_c04.logic.model.MeetingResponse
import com.syrino.ecs_c04.logic.model.ModifyTrialRequest
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeRequest
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.logic.model.TrialRequest
import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04.logic.model.UpdateTrialMeetRequest
import com.syrino.ecs_c04.util.ECSUtils

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Extends ViewModel, so the triggers and result streams outlive configuration changes of the
 * owning screen.
 */
class HomeViewModel : ViewModel() {
    //1.试验

    //试验列表
    val trialList = ArrayList<TrialResponse.Result>()

    /**
     * Trigger for the trial list: each new body set here leads to a new Repository.getTrialList
     * call.
     */
    private val trialLiveData: MutableLiveData<RequestBody> = MutableLiveData<RequestBody>()

    //1.定义数据发生变化时的调用方法
    private val trialResponseLiveDataMapper = Function<RequestBody, LiveData<kotlin.Result<List<TrialResponse.Result>>>> {
        // Runs once per new trigger value; the LiveData it returns becomes the current source of
        // trialResponseLiveData.
        Repository.getTrialList(it)
    }

    //2.定义事件的响应结果
    val trialResponseLiveData = Transformations.switchMap(trialLiveData, trialResponseLiveDataMapper)


    //2.案件
    private val caseLiveData: MutableLiveData<RequestBody> = MutableLiveData<RequestBody>()

    private val caseResponseLiveDataMapper = Function<RequestBody, LiveData<kotlin.Result<List<CaseResponse.Result>>>> {
        Repository.getCaseList(it)
    }
    /**
     * When getCase sets a new body, switchMap drops the previous request's LiveData, so a late
     * result from an older case request is not delivered.
     */
    val caseResponseLiveData = Transformations.switchMap(caseLiveData, caseResponseLiveDataMapper)

    //3.会议信息
    private val meetingLiveData: MutableLiveData<RequestBody> = MutableLiveData<RequestBody>()

    /**
     * Same mapper pattern as the trial list, keyed by a body holding a trial code.
     */
    private val meetingResponseLiveDataMapper = Function<RequestBody, LiveData<kotlin.Result<List<MeetingResponse.Result>>>> {
        Repository.getMeetingByTrialCode(it)
    }

    val meetingResponseLiveData = Transformations.switchMap(meetingLiveData, meetingResponseLiveDataMapper)

    //4.试验编号查询会议室节点
    private val partyList7RoomNodeData: MutableLiveData<RequestBody> = MutableLiveData<RequestBody>()

    /**
     * Lambda form of switchMap, equivalent to the named Function mappers above.
     */
    val partyList7RoomNodeResponseData = Transformations.switchMap(
        partyList7RoomNodeData
    ) {
        Repository.getPartyList7RoomNode(it)
    }

    //5.修改试验信息
    private val modifyTrialData: MutableLiveData<RequestBody> = MutableLiveData<RequestBody>()

    /**
     * Emits the Repository result for each modifyTrial call.
     */
    val modifyTrialResponseData = Transformations.switchMap(modifyTrialData) {
        Repository.modifyTrial(it)
    }

    //6.按`试验事件`编码进行修改
    private val updateTrialMeetData: MutableLiveData<RequestBody> = MutableLiveData<RequestBody>()

    val updateTrialMeetResponseData = Transformations.switchMap(updateTrialMeetData) {
        Repository.updateTrialMeetBySIE(it)
    }

    //7.添加视频会议关联表
    private val insertTrialMeetData: MutableLiveData<RequestBody> = MutableLiveData<RequestBody>()

    val insertTrialMeetResponseData = Transformations.switchMap(insertTrialMeetData) {
        Repository.insertTrialMeet(it)
    }



    /**
     * 1.获取试验信息
     */
    fun getTrial() {

        // The clock is read once, so the start and end dates are always the same day.
        val currentTimeMillis = System.currentTimeMillis()
        // 无用户编码时请求体为 "null"
        val requestData = Repository.getUserCode()?.let {
            TrialRequest(
                it,
                ECSUtils.stampToDateYMD(currentTimeMillis),
                ECSUtils.stampToDateYMD(currentTimeMillis)
            )
        }

        // A new body object is built on every call, so setting it always counts as a change and
        // repeats the request, even with identical parameters.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(requestData)
        )

        // setValue only records the value; the Repository call happens once the response LiveData
        // has an active observer.
        trialLiveData.value = body
    }


    /**
     * Sends the same payload as getTrial, with the user code and today as both start and end date,
     * but to the case list.
     */
    fun getCase() {
        var requestData = Repository.getUserCode()?.let {
            TrialRequest(
                it,
                ECSUtils.stampToDateYMD(System.currentTimeMillis()),
                ECSUtils.stampToDateYMD(System.currentTimeMillis())
            )
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(requestData))

        caseLiveData.value = body
    }

    /**
     * Looks up meetings for one trial; the trial code is the only field sent.
     */
    fun getMeeting(trialCode: String) {

        val meetingRequestData = MeetingRequest(trialCode)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(meetingRequestData))

        meetingLiveData.value = body
    }

    //4.试验编号查询会议室节点
    fun getPartyList7RoomNode(trialCode: String) {
        //请求数据
        val partyList7RoomNodeRequest = PartyList7RoomNodeRequest(trialCode)
        //通过Gson将数据转换成json
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(partyList7RoomNodeRequest))
        partyList7RoomNodeData.value = body
    }

    //5.修改试验信息
    fun modifyTrial(trialId: Int, selectList: List<PartyList7RoomNodeResponse.SelectListInfo>) {
        //拼接json数据
        val trialRuningInfo = ModifyTrialRequest.TrialRuningInfo(selectList)
        //拼接请求参数
        val modifyTrialRequest = ModifyTrialRequest(trialId, Gson().toJson(trialRuningInfo))

        // The running info was already turned into a JSON string, so it appears here as an escaped
        // string inside the outer JSON, not as a nested object.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(modifyTrialRequest))

        modifyTrialData.value = body
    }

    //6.更新视频会议信息
    fun updateTrialMeetBySIE(trialCode: String) {
        //请求数据
        val updateTrialMeetRequest = UpdateTrialMeetRequest(trialCode)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(updateTrialMeetRequest))

        // Triggers Repository.updateTrialMeetBySIE with a body that holds only the trial code.
        updateTrialMeetData.value = body
    }

    //7.添加视频会议关联表
    fun insertTrialMeet(trialCode: String, meetingDomainCode: String, meetingId: String, meetingStatus: Int, mediaMode: Int) {
        // Arguments pass straight to the constructor, so their order must match
        // InsertTrialMeetRequest's parameter order.
        val insertTrialMeetRequest = InsertTrialMeetRequest(trialCode, meetingDomainCode,
        meetingId, meetingStatus, mediaMode)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(insertTrialMeetRequest))
        // Starts Repository.insertTrialMeet; the outcome arrives through
        // insertTrialMeetResponseData.
        insertTrialMeetData.value = body
    }

}
