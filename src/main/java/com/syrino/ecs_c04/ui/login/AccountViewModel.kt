/*
 * Handles the two login steps of the login screen and stores the values the rest of the app reads
 * back. An HTTP login or court-list request is built as a JSON body and set on a private
 * MutableLiveData; switchMap then calls Repository, and observers of the matching response
 * LiveData receive the Result. A separate SDK login, started by loginSDK or onceLogin, reports
 * back only through the listener registered with setOnLoginResponse. Most other methods pass
 * values straight to Repository for saving and reading.
 */
package com.syrino.ecs_c04.ui.login

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.CourtListResponse
import com.syrino.ecs_c04.logic.model.LoginRequest
import com.syrino.ecs_c04.logic.model.LoginResponse
import com.syrino.ecs_c04.logic.model.PhoneLoginRequest
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.sdkabi._api.ApiAuth
import com.syrino.sdk.sdkabi._params.SdkParamsCenter
import com.syrino.sdk.sdkabi._params.auth.ParamsLogin
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp

import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody

class AccountViewModel : ViewModel() {
    var loginEntCode = ""
    var loginUserName = ""
    var loginAccount = ""
    var loginPassword = ""
    var mOnLoginResponse: OnLoginResponse? = null
    val courtList = ArrayList<CourtListResponse.Result>()

    private  val loginRequestLiveData = MutableLiveData<RequestBody> ()
    /**
     * Each RequestBody set on loginRequestLiveData makes switchMap call Repository.login and swap
     * in that call's LiveData, so observers only see the result of the newest request. switchMap
     * runs the call only while loginResponseLiveData has an active observer.
     */
    val loginResponseLiveData: LiveData<Result<LoginResponse>> = Transformations.switchMap(loginRequestLiveData) {
        Repository.login(it)
    }

    private val courtListRequestLiveData = MutableLiveData<RequestBody>()
    val courtListResponseLiveData: LiveData<Result<CourtListResponse>> = Transformations.switchMap(courtListRequestLiveData) {body ->
        Repository.getCourtList(body)
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. With no entCode, only mobilePhone and password
     * are sent and loginName is dropped. For example, login("", "name", "phone", "pw") sends a
     * PhoneLoginRequest, while login("E1", "name", "phone", "pw") sends a LoginRequest with all
     * four values.
     */
    fun login(entCode: String, loginName: String, mobilePhone: String, password : String) {
        if (TextUtils.isEmpty(entCode)) {
            val loginRequest = PhoneLoginRequest(mobilePhone, password)
            //构建requestBody对象，值类型是json格式
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8") , Gson().toJson(loginRequest))
            // LiveData.setValue must be called on the main thread, so login has to be called from
            // there.
            loginRequestLiveData.value = requestBody
        } else {
            val loginRequest = LoginRequest(entCode, loginName, mobilePhone, password, 0)
            //构建requestBody对象，值类型是json格式
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8") , Gson().toJson(loginRequest))
            loginRequestLiveData.value = requestBody
        }
    }

    fun loadCourtList() {
        // The body is always an empty JSON object. Each call sets a new value, so the list is
        // requested again even when nothing has changed.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}")
        courtListRequestLiveData.value = requestBody
    }

    fun saveLoginAccount(loginAccount: String) {
        Repository.saveLoginAccount(loginAccount)
    }

    fun getSavedLoginAccount() = Repository.getLoginAccount()

    fun saveLoginPassword(loginPassword: String) {
        Repository.saveLoginPassword(loginPassword)
    }

    fun saveFilePath(filePath: String) {
        Repository.saveFilePath(filePath)
    }

    fun saveUserCode(userCode: String) {
        Repository.saveUserCode(userCode)
    }

    fun getUserCode() = Repository.getUserCode()


    fun saveSieIp(sieIp: String) {
        Repository.saveSieIp(sieIp)
    }

    fun getSieIp() = Repository.getSieIp()

    fun saveSiePort(siePort: Int) {
        Repository.saveSiePort(siePort)
    }

    fun getSiePort() = Repository.getSiePort()

    fun saveDomainCode(domainCode: String) {
        Repository.saveDomainCode(domainCode)
    }

    fun saveUserName(userName: String) {
        Repository.saveUserName(userName)
    }

    fun saveUserImg(imgUrl: String) {
        Repository.saveUserImg(imgUrl)
    }

    fun getUserName() = Repository.getUserName()

    fun saveLoginName(loginName: String) {
        Repository.saveLoginName(loginName)
    }

    fun getLoginName() = Repository.getLoginName()

    fun saveUserId(userId: Int) {
        Repository.saveUserId(userId)
    }


    fun saveExternalIp(externalIp: String) {
        Repository.saveExternalIp(externalIp)
    }

    fun saveWebSocketPort(port : Int) {
        Repository.saveWebSocketPort(port)
    }

    fun setLoginDate(loginDate : String) {
        Repository.setLoginDate(loginDate)
    }

    /**
     * The address and port are read from Repository here, so saveSieIp and saveSiePort must run
     * before this call. isKickOut is passed to setAutoKickout, and onceLogin passes true.
     */
    fun loginSDK(userCode: String, name: String, isKickOut : Boolean) {
        Log.d("FXT", "userCode:" + userCode + " ,name:" + name
                + " ,ip:" + Repository.getSieIp() + " ,port:" + Repository.getSiePort())
        // Without a saved port the SDK is handed no login parameters
        val login: ParamsLogin? = Repository.getSiePort()?.let { port ->
            SdkParamsCenter.Auth.Login().
                setAddress(Repository.getSieIp(), port)
                .setAutoKickout(isKickOut)
                .setUserId(userCode)
                .setUserName(name)
        }
        // The outcome reaches the caller only through mOnLoginResponse. If no listener is set,
        // success and failure are only logged.
        HYClient.getModule(ApiAuth::class.java).login(
            login
                , object : SdkCallback<CUserRegisterRsp> {
            override fun onSuccess(response: CUserRegisterRsp?) {
                Log.d("FXT", "login sie success:" + response)
                // The callbacks run on whatever thread the SDK uses, and a listener set after the
                // login started still receives them.
                mOnLoginResponse?.loginSuccess()
            }

            override fun onError(errorInfo: SdkCallback.ErrorInfo?) {
                Log.d("FXT", "login sie failure code:" + errorInfo?.code)
                mOnLoginResponse?.loginFailed(errorInfo)
            }
        }

        )
    }


    /**
     * This is the callback for the SDK login started by loginSDK, not for the HTTP login in
     * loginResponseLiveData.
     */
    interface OnLoginResponse {
        fun loginSuccess()
        fun loginFailed(errorInfo: SdkCallback.ErrorInfo?)
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnLoginResponse(loginResponse: OnLoginResponse) {
        mOnLoginResponse = loginResponse
    }

    /**
     * 强制登录：用刚保存的用户再登录一次流媒体，挤掉在线的账号
     */
    fun onceLogin() {
        // If no user code or name has been saved, empty strings are passed to the SDK instead.
        loginSDK(getUserCode() ?: "", getUserName() ?: "", true)
    }

}
