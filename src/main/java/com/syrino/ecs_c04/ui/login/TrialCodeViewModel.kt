/*
 * Backs a trial-code login screen and a separate SDK login, and passes many stored account and
 * server settings straight through to Repository. login() turns the code into a JSON body and puts
 * it into a private MutableLiveData. loginResponseLiveData maps each new body to
 * Repository.codeLogin, so observers see only the latest request's result. loginSDK reads the
 * saved IP and port, builds the SDK login parameters and reports the outcome through
 * mOnLoginResponse. That listener has to be set with setOnLoginResponse before the SDK answers, or
 * the result is only logged.
 */
package com.syrino.ecs_c04.ui.login

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.CodeLoginRequest
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.sdkabi._api.ApiAuth
import com.syrino.sdk.sdkabi._params.SdkParamsCenter
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp
import okhttp3.MediaType
import okhttp3.RequestBody

class TrialCodeViewModel : ViewModel() {
    /**
     * Listener for the loginSDK outcome; loginFailed receives the SDK error info, which can be
     * null.
     */
    interface OnLoginResponse {
        fun loginSuccess()
        fun loginFailed(errorInfo: SdkCallback.ErrorInfo?)
    }

    /**
     * Only login() writes this; each value is one request body for codeLogin.
     */
    private val codeLoginRequestLiveData = MutableLiveData<RequestBody>()

    /**
     * switchMap drops the previous Repository LiveData whenever a new body arrives, and no request
     * runs until login() sets a value while this LiveData has an active observer.
     */
    val loginResponseLiveData = Transformations.switchMap(codeLoginRequestLiveData) { body ->
        Repository.codeLogin(body)
    }

    fun login(trialCode : String){
        val codeLoginRequest = CodeLoginRequest(trialCode)
        // The body is the Gson JSON of CodeLoginRequest, sent with a UTF-8 JSON content type.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(codeLoginRequest))
        // Assigning value uses LiveData.setValue, so login must be called on the main thread.
        codeLoginRequestLiveData.value = requestBody
    }

    fun saveLoginAccount(loginAccount: String) {
        Repository.saveLoginAccount(loginAccount)
    }

    fun getSavedLoginAccount() = Repository.getLoginAccount()

    fun saveLoginPassword(loginPassword: String){
        Repository.saveLoginPassword(loginPassword)
    }

    fun saveFilePath(filePath: String){
        Repository.saveFilePath(filePath)
    }

    fun saveUserCode(userCode: String){
        Repository.saveUserCode(userCode)
    }

    fun getUserCode() = Repository.getUserCode()

    fun saveSieIp(sieIp: String){
        Repository.saveSieIp(sieIp)
    }

    fun getSieIp() = Repository.getSieIp()

    fun saveSiePort(siePort: Int){
        Repository.saveSiePort(siePort)
    }

    fun getSiePort() = Repository.getSiePort()

    fun saveDomainCode(domainCode: String){
        Repository.saveDomainCode(domainCode)
    }

    fun saveUserName(userName: String){
        Repository.saveUserName(userName)
    }

    fun saveUserImg(imgUrl: String){
        Repository.saveUserImg(imgUrl)
    }

    fun getUserName() = Repository.getUserName()

    fun saveLoginName(loginName: String){
        Repository.saveLoginName(loginName)
    }

    fun getLoginName() = Repository.getLoginName()

    fun saveUserId(userId: Int){
        Repository.saveUserId(userId)
    }

    fun saveExternalIp(externalIp: String){
        Repository.saveExternalIp(externalIp)
    }

    fun saveWebSocketPort(port: Int){
        Repository.saveWebSocketPort(port)
    }

    fun setLoginDate(loginDate: String){
        Repository.setLoginDate(loginDate)
    }

    fun saveLoginTrialCode(trialCode: String){
        Repository.saveLoginTrialCode(trialCode)
    }

    fun getLoginTrialCode() = Repository.getLoginTrialCode()

    fun loginSDK(userCode: String, name: String, isKickOut: Boolean) {
        // Logs the user code, name and stored server address in plain text.
        Log.d("FXT", "userCode:$userCode ,name:$name ,ip:${Repository.getSieIp()} ,port:${Repository.getSiePort()}")
        HYClient.getModule(ApiAuth::class.java)
            .login(
                when (val port = Repository.getSiePort()) {
                    // With no saved port, null is passed instead of a parameter object. Otherwise
                    // the saved IP and port, the kick-out flag, the user code as user id and the
                    // name are set.
                    null -> null
                    else -> SdkParamsCenter.Auth.Login()
                        .setAddress(Repository.getSieIp(), port)
                        .setAutoKickout(isKickOut)
                        .setUserId(userCode)
                        .setUserName(name)
                },
                object : SdkCallback<CUserRegisterRsp> {
                    override fun onSuccess(response: CUserRegisterRsp?) {
                        Log.d("FXT", "login sie success:$response")
                        // With no listener set, the safe call skips notification and success is
                        // only logged.
                        mOnLoginResponse?.loginSuccess()
                    }

                    override fun onError(errorInfo: SdkCallback.ErrorInfo?) {
                        Log.d("FXT", "login sie failure code:${errorInfo?.code}")
                        mOnLoginResponse?.loginFailed(errorInfo)
                    }
                })
    }

    /**
     * Same effect as assigning the public mOnLoginResponse directly; a later call replaces the
     * earlier listener.
     */
    fun setOnLoginResponse(onLoginResponse: OnLoginResponse){
        this.mOnLoginResponse = onLoginResponse
    }
    var mOnLoginResponse : OnLoginResponse? = null

}
