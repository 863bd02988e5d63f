/*
 * Holds the splash screen's state and passes its reads and writes through to Repository.
 * permissionList, testNameList, resultList and startPos form the permission checklist that the
 * activity drives by index. login turns credentials into a JSON body and posts it to a private
 * LiveData; a switchMap maps each new body to a Repository.login call, whose result
 * loginResponseLiveData emits. loginSDK then registers the user with the HYClient auth module and
 * moves the given activity to the main or login screen.
 */
package com.syrino.ecs_c04.ui.splash

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.LoginRequest
import com.syrino.ecs_c04.logic.model.LoginResponse
import com.syrino.ecs_c04.logic.model.PhoneLoginRequest
import com.syrino.ecs_c04.logic.model.SelfTestBean
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.logger.Logger
import com.syrino.sdk.sdkabi._api.ApiAuth
import com.syrino.sdk.sdkabi._params.SdkParamsCenter
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp

import kotlin.Result

import okhttp3.MediaType
import okhttp3.RequestBody

class SplashViewModel : ViewModel() {
    /**
     * Private trigger: each value set here starts a new Repository.login through the switchMap
     * below.
     */
    private val loginRequestLiveData = MutableLiveData<RequestBody>()

    var startPos = 0
    /**
     * Read once when the view model is built; later saveLoginAccount calls do not change this val.
     */
    val loginAccount = Repository.getLoginAccount()
    val loginPassword =Repository. getLoginPassword()
    val resultList = ArrayList<SelfTestBean>()

    /**
     * Order matters: entry i pairs with testNameList[i] and resultList[i], and the activity's
     * checks pos<3 and startPos>=4 depend on there being four entries.
     */
    val permissionList: Array<String> = arrayOf<String>(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )


    /**
     * Row labels, index-aligned with permissionList.
     */
    val testNameList: Array<String> = arrayOf<String>(
        "获取手机状态",
        "读写手机存储",
        "摄像头能否调用",
        "麦克风和扬声器"
    )
    fun getSavedLoginAccount(): String? {
        return Repository.getLoginAccount()
    }

    fun saveLoginAccount(loginAccount: String) {
        Repository.saveLoginAccount(loginAccount)
    }

    fun saveLoginPassword(loginPassword: String) {
        Repository.saveLoginPassword(loginPassword)
    }

    fun saveFilePath(filePath: String) {
        Repository.saveFilePath(filePath)
    }

    fun saveUserCode(userCode: String) {
        Repository.saveUserCode(userCode)
    }

    fun saveSieIp(sieIp: String) {
        Repository.saveSieIp(sieIp)
    }

    fun getSieIp(): String? {
        return Repository.getSieIp()
    }

    fun saveSiePort(siePort: Int) {
        Repository.saveSiePort(siePort)
    }

    fun getSiePort(): Int? {
        return Repository.getSiePort()
    }

    fun saveDomainCode(domainCode: String) {
        Repository.saveDomainCode(domainCode)
    }

    fun saveUserName(userName: String) {
        Repository.saveUserName(userName)
    }

    fun saveLoginName(loginName: String) {
        Repository.saveLoginName(loginName)
    }

    fun saveUserId(userId: Int) {
        Repository.saveUserId(userId)
    }

    fun saveUserImg(userImg: String) {
        Repository.saveUserImg(userImg)
    }

    fun saveExternalIp(externalIp: String) {
        Repository.saveExternalIp(externalIp)
    }

    fun saveWebSocketPort(port: Int) {
        Repository.saveWebSocketPort(port)
    }

    fun setLoginDate(loginDate: String) {
        Repository.setLoginDate(loginDate)
    }

    /**
     * An empty entCode selects the phone request, which carries only mobilePhone and password;
     * otherwise the full LoginRequest is sent with a fixed trailing 0. Both are serialized by Gson
     * as UTF-8 JSON, and setting value requires the main thread.
     */
    fun login(entCode: String, loginName: String, mobilePhone: String, password: String) {
        if (TextUtils.isEmpty(entCode)) {
            val loginRequest = PhoneLoginRequest(mobilePhone, password)
            val body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"),Gson().toJson(loginRequest))
            loginRequestLiveData.value = body
        } else {
            val loginRequest = LoginRequest(entCode, loginName, mobilePhone, password,0)
            val body=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),Gson().toJson(loginRequest))
            loginRequestLiveData.value = body
        }
    }

    //login logic
    val loginResponseLiveData: LiveData<Result<LoginResponse>> = Transformations.switchMap(loginRequestLiveData) { param ->
        Repository.login(param)
    }


    /**
     * Reads the address and port saved just before in the activity's success branch and logs in
     * with userCode as the id, without automatic kickout. Only NumberFormatException is caught
     * here.
     */
    fun loginSDK(loginUser: LoginResponse.LoginUser, activity: Activity) {

        try {
            HYClient.getModule(ApiAuth::class.java).login(
                getSiePort()?.let {
                    SdkParamsCenter.Auth.Login().setAddress(getSieIp(), it)
                        .setAutoKickout(false)
                        .setUserId(loginUser.userCode)
                        .setUserName(loginUser.name)

                },
                object : SdkCallback<CUserRegisterRsp> {
                    // Either callback closes the splash activity: success opens MainActivity, and
                    // an error opens LoginActivity.
                    override fun onSuccess(resp: CUserRegisterRsp?) {
                        Logger.debug("AHT", "loginSDK onSuccess")
                        activity.startActivity(Intent(activity, MainActivity::class.java))
                        activity.finish()
                    }

                    override fun onError(errorInfo: SdkCallback.ErrorInfo?) {
                        Logger.debug("AHT", "loginSDK onError " + errorInfo?.message)
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                        activity.finish()
                    }
                }
            )
        }catch (e:NumberFormatException){
            e.printStackTrace()
        }
    }
}
