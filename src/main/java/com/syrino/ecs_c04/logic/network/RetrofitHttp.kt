/*
 * Exposes the backend HTTP endpoints as suspend functions. Each one passes a prepared RequestBody
 * or multipart part to one of four Retrofit service interfaces, then suspends on the returned Call
 * through the private await extension until a callback delivers the parsed body or an error. The
 * services live in mutable fields that are built when the object initializes, and refresh rebuilds
 * them and writes them back by reflection, looking each field up by name. A separate login
 * overload picks between two JSON request shapes depending on whether an enterprise code is given.
 * Callers must run these functions inside a coroutine and catch exceptions, because transport
 * failures and responses without a body both surface as thrown exceptions.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.IdenStatusResponse
import com.syrino.ecs_c04.logic.model.AddCaseFileResponse
import com.syrino.ecs_c04.logic.model.AddFriendResponse
import com.syrino.ecs_c04.logic.model.AddTrialSignatureResponse
import com.syrino.ecs_c04.logic.model.CaseResponse
import com.syrino.ecs_c04.logic.model.ChangePasswordResponse
import com.syrino.ecs_c04.logic.model.ChatContentResponse
import com.syrino.ecs_c04.logic.model.CodeLoginResponse
import com.syrino.ecs_c04.logic.model.CourtListResponse
import com.syrino.ecs_c04.logic.model.DeleteFriendResponse
import com.syrino.ecs_c04.logic.model.FaceCheckResponse
import com.syrino.ecs_c04.logic.model.FriendAndGroupResponse
import com.syrino.ecs_c04.logic.model.GetTrialCodeResponse
import com.syrino.ecs_c04.logic.model.IdenAddressResponse
import com.syrino.ecs_c04.logic.model.LoginRequest
import com.syrino.ecs_c04.logic.model.LoginResponse
import com.syrino.ecs_c04.logic.model.MeetChatContentResponse
import com.syrino.ecs_c04.logic.model.MeetingResponse
import com.syrino.ecs_c04.logic.model.MeetingSignatureResponse
import com.syrino.ecs_c04.logic.model.ModifyTrialResponse
import com.syrino.ecs_c04.logic.model.OrganizationResponse
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.logic.model.PhoneLoginRequest
import com.syrino.ecs_c04.logic.model.QueryPersonResponse
import com.syrino.ecs_c04.logic.model.SendMeetChatResponse
import com.syrino.ecs_c04.logic.model.SendMessageResponse
import com.syrino.ecs_c04.logic.model.TestHttpResponse
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse
import com.syrino.ecs_c04.logic.model.TrialRecordResponse
import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04.logic.model.UpLoadFileResponseBean
import com.syrino.ecs_c04.logic.model.UpdateAppResponse
import com.syrino.ecs_c04.logic.model.UpdateTrialMeetResponse
import com.syrino.ecs_c04.logic.model.UploadNetResponse
import com.syrino.ecs_c04.logic.model.VirtualBackgroundResponse

import java.lang.reflect.Field

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A singleton, so every caller shares the same four service fields.
 */
object RetrofitHttp {

    /**
     * These are var rather than val so that refresh can overwrite them. Their names must stay in
     * step with the strings passed to getDeclaredField in refresh.
     */
    private var loginService: LoginService = ServiceCreator.create(LoginService::class.java)
    private var contactsService = ServiceCreator.create(ContactsService::class.java)
    private var trialService = ServiceCreator.create(TrialService::class.java)
    private var identificationService = ServiceCreator.create(IdentificationService::class.java)

    /**
     * Each wrapper returns the body type declared on the matching service method's Call. A failed
     * request propagates as an exception from await.
     */
    suspend fun login(body: RequestBody) = loginService.login(body).await()
    suspend fun courtList(body: RequestBody) = loginService.courtList(body).await()
    suspend fun testHttp(body: RequestBody) = loginService.testHttp(body).await()
    suspend fun changePassword(body: RequestBody) = loginService.changePassword(body).await()
    suspend fun codeLogin(body: RequestBody) = loginService.codeLogin(body).await()

    /**
     * Contacts wrappers use contactsService, while login-related calls above use loginService.
     * Which service a wrapper uses decides which interface definition the request follows.
     */
    suspend fun getOrganization(body: RequestBody)
            = contactsService.getOrganization(body).await()

    suspend fun getFriendAndGroupResponse(body: RequestBody)
            = contactsService.getFriendAndGroupResponse(body).await()

    suspend fun searchPeople(body: RequestBody) = contactsService.searchPeople(body).await()
    suspend fun addFriend(body: RequestBody) = contactsService.addFriend(body).await()
    suspend fun deleteFriend(body: RequestBody) = contactsService.deleteFriend(body).await()

    suspend fun getChatContent(body: RequestBody)
            = contactsService.getChatContent(body).await()

    suspend fun sendPersonMessage(body: RequestBody)
            = contactsService.sendPersonMessage(body).await()

    /**
     * Takes a single multipart part instead of a JSON RequestBody. The caller builds the part,
     * including its field name and file content.
     */
    suspend fun upLoadFile(file: MultipartBody.Part)
            = contactsService.upLoadFile(file).await()

    /**
     * Trial, meeting, app update and log upload calls all go through trialService.
     */
    suspend fun getTrial(body: RequestBody) = trialService.getTrial(body).await()

    suspend fun getCase(body: RequestBody) = trialService.getCase(body).await()

    suspend fun getMeetingByTrialCode(body: RequestBody)
            = trialService.getMeetingByTrialCode(body).await()

    suspend fun getPartyList7RoomNode(body: RequestBody)
            = trialService.getPartyList7RoomNode(body).await()

    suspend fun sendPartyMsg(body: RequestBody) = trialService.sendPartyMsg(body).await()

    suspend fun modifyTrial(body: RequestBody) = trialService.modifyTrial(body).await()

    suspend fun updateTrialMeetBySIE(body: RequestBody)
            = trialService.updateTrialMeetBySIE(body).await()

    suspend fun insertTrialMeet(body: RequestBody)
            = trialService.insertTrialMeet(body).await()

    suspend fun addCaseFile(body: RequestBody) = trialService.addCaseFile(body).await()

    suspend fun addTrialSignature(body: RequestBody)
            = trialService.addTrialSignature(body).await()

    suspend fun queryTrialMeetChat(body: RequestBody)
            = trialService.queryTrialMeetChat(body).await()

    suspend fun sendTrialMeetMessage(body: RequestBody)
            = trialService.sendTrialMeetMessage(body).await()

    suspend fun getTrialCodeByMeetingId(body: RequestBody)
            = trialService.getTrialCodeByMeetingId(body).await()

    suspend fun upLoadMeetSig(body: RequestBody)
            = trialService.upLoadMeetSig(body).await()

    suspend fun getTrialPeople(body: RequestBody)
            = trialService.getTrialPeople(body).await()

    suspend fun getTrialRecord(body: RequestBody)
            = trialService.getTrialRecord(body).await()

    suspend fun updateApp(body: RequestBody)
            = trialService.updateApp(body).await()

    suspend fun uploadNetInfo(body: RequestBody)
            = trialService.uploadNetInfo(body).await()

    suspend fun uploadLogFile(file: MultipartBody.Part)
            = trialService.uploadLogFile(file).await()

    /**
     * Identification status, address and auth-info updates use identificationService. The virtual
     * background call below does not, even though it sits among them.
     */
    suspend fun getIdentificationStatus(body: RequestBody)
            = identificationService.getIdentificationStatus(body).await()

    suspend fun getIdentificationAddress(body: RequestBody)
            = identificationService.getIdentificationAddress(body).await()

    /**
     * The public name differs from the service method it forwards to, getVirtualBackground on
     * trialService.
     */
    suspend fun getVirtualBackgroundAddress(body: RequestBody)
            = trialService.getVirtualBackground(body).await()

    suspend fun updateUserAuthInfo(body: RequestBody)
            = identificationService.updateUserAuthInfo(body).await()

    // Suspends until the Retrofit call completes and returns its body
    private suspend inline fun <reified T> Call<T>.await(): T {
        // suspendCoroutine hands over a continuation that must be resumed exactly once. Each
        // Retrofit callback path below resumes it once, either with a value or with an exception.
        return suspendCoroutine { continuation ->
            enqueue(object : Callback<T> {
                // Retrofit calls onResponse for any HTTP reply, including error status codes. In
                // those cases body() is null, so the reply ends up on the exception branch.
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val body = response.body()
                    // For example, a 500 reply with no parsed body resumes the caller with a
                    // RuntimeException instead of returning null. That keeps the non-null return
                    // type T honest.
                    if (body != null) continuation.resume(body)
                    else continuation.resumeWithException(RuntimeException("response body is null"))
                }

                // Reached on network errors, cancellation, or when the response cannot be
                // converted. The original Throwable is rethrown at the suspension point in the
                // caller.
                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }
    }

    // Recreates the services and stores them in the fields by reflection
    fun refresh(): Unit {
        // The class is looked up by its fully qualified name, so moving or renaming this object
        // breaks the lookup with ClassNotFoundException.
        val retrofitHttpClass = Class.forName("com.syrino.ecs_c04.logic.network.RetrofitHttp")
        // Each of the four blocks below follows the same pattern. It builds a new service with
        // ServiceCreator, opens the private field with setAccessible, and stores the service into
        // it through the Field.
        val instance = retrofitHttpClass.getDeclaredConstructor().newInstance()
        var loginService =
            ServiceCreator.create(LoginService::class.java)
        var fieldLoginService: Field = retrofitHttpClass.getDeclaredField("loginService")
        fieldLoginService.setAccessible(true)
        fieldLoginService.set(instance, loginService)
        var contactsService =
            ServiceCreator.create(ContactsService::class.java)
        var fieldContactsService: Field = retrofitHttpClass.getDeclaredField("contactsService")
        fieldContactsService.setAccessible(true)
        fieldContactsService.set(instance, contactsService)
        var trialService =
            ServiceCreator.create(TrialService::class.java)
        var fieldTrialService: Field = retrofitHttpClass.getDeclaredField("trialService")
        fieldTrialService.setAccessible(true)
        fieldTrialService.set(instance, trialService)
        var identificationService =
            ServiceCreator.create(IdentificationService::class.java)
        var fieldIdentificationService: Field = retrofitHttpClass.getDeclaredField("identificationService")
        fieldIdentificationService.setAccessible(true)
        fieldIdentificationService.set(instance, identificationService)
    }

     /**
      * Builds a JSON login body whose shape depends on entCode. This overload does not call
      * loginService.
      */
     fun login(entCode: String, loginName: String, mobilePhone: String, password: String) {

        // TextUtils.isEmpty is true for an empty entCode. With entCode "" only the mobile phone
        // and password are serialized through PhoneLoginRequest, and loginName is ignored.
        if (TextUtils.isEmpty(entCode)) {
            val loginRequest = PhoneLoginRequest(mobilePhone, password)
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(loginRequest)
            )
        } else {
            // With a non-empty entCode, all four strings go into LoginRequest together with a
            // fixed fifth argument of 0. Gson then serializes the object using its field names as
            // JSON keys.
            val loginRequest = LoginRequest(entCode, loginName, mobilePhone, password, 0)
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(loginRequest)
            )
        }
    }

}
