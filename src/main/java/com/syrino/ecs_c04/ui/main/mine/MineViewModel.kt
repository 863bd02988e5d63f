/*
 * Backs the user's settings screen by passing display and message-alert preferences straight
 * through to Repository, clearing login state on logout and deleting cached files behind a
 * confirmation dialog. The two network calls share one pattern: a public method builds a request
 * body and sets it on a private MutableLiveData, and a switchMap runs the matching Repository call
 * for each new value, so observers of the exposed result LiveData get one Result per request.
 * Logout notifies whichever OnOutLogin listener was last registered through setOnOutLogin.
 */
package com.syrino.ecs_c04.ui.main.mine

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.logic.IdenStatusResponse
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.IdenStatusRequest
import com.syrino.ecs_c04.logic.model.UploadNetResponse
import com.syrino.ecs_c04.view.dialog.ChooseDialog
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import java.io.File
import kotlin.Result
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MineViewModel : ViewModel() {
    var dstFile: File? = null

    interface OnOutLogin {
        fun outLogin()
    }

    /**
     * Holds only the most recently registered listener; when none was set, outLogin skips the
     * notification.
     */
    private var mOnOutLogin: OnOutLogin? = null

    fun saveIsHighDefinition(isHighDefinition: Boolean) {
        Repository.saveIsHighDefinition(isHighDefinition)
    }

    fun getIsHighDefinition(): Boolean? {
        return Repository.getIsHighDefinition()
    }

    fun saveVoiceType(voiceType: Boolean) {
        Repository.saveVoiceType(voiceType)
    }

    fun getVoiceType(): Boolean? {
        return Repository.getVoiceType()
    }

    fun saveIsOpenMsgVoice(openMsgVoice: Boolean) {
        Repository.saveIsOpenMsgVoice(openMsgVoice)
    }

    fun getIsOpenMsgVoice(): Boolean? {
        return Repository.getIsOpenMsgVoice()
    }

    fun saveIsOpenMsgShake(openMsgShake: Boolean) {
        Repository.saveIsOpenMsgShake(openMsgShake)
    }

    fun getIsOpenMsgShake(): Boolean? {
        return Repository.getIsOpenMsgShake()
    }

    fun getUserName(): String? {
        return Repository.getUserName()
    }

    fun getUserCode(): String? {
        return Repository.getUserCode()
    }

    /**
     * Logs out through the SDK's ApiAuth module, then blanks each stored credential and identifier
     * with empty strings and a zero user id and clears the in-memory token, all before the
     * listener is called, so it sees the cleared state.
     */
    fun outLogin() {
        HYClient.getModule(ApiAuth::class.java).logout(null)
        Repository.saveLoginPassword("")
        Repository.saveFilePath("")
        Repository.saveUserCode("")
        Repository.saveDomainCode("")
        Repository.saveLoginName("")
        Repository.saveUserName("")
        Repository.saveUserId(0)
        MyApplication.token = ""
        mOnOutLogin?.outLogin()
    }

    fun setOnOutLogin(onOutLogin: OnOutLogin) {
        mOnOutLogin = onOutLogin
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; only the confirm button deletes
     * anything, emptying the files/cache directory while keeping the directory itself, and then
     * sets the given TextView to 0 MB.
     */
    fun clearCache(context: Context, cacheSizeView: TextView) {
        val dialog = ChooseDialog(context)
            .setMessageText("是否清除缓存")
        dialog?.setCancelClickListener(View.OnClickListener {
            dialog?.dismiss()
        })
        dialog?.setConfirmClickListener(View.OnClickListener {
            // removes the cached files and resets the shown cache size
            val cacheDir = File(context.filesDir.absolutePath + "/cache")
            // listFiles returns null when the directory is missing, and then nothing is deleted.
            cacheDir.listFiles()?.forEach { file -> file.deleteRecursively() }
            cacheSizeView.text = "0 MB"
            dialog?.dismiss()
        })
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    private val idenStatusLiveData = MutableLiveData<RequestBody>()

    /**
     * Each body set on idenStatusLiveData starts a new Repository call, and switchMap forwards
     * results only from the latest one.
     */
    val idenStatusResponseLiveData: LiveData<Result<IdenStatusResponse>> = Transformations.switchMap(idenStatusLiveData) {
        Repository.getIdentificationStatus(it)
    }

    /**
     * With no stored user code the request is null, and Gson writes it as the JSON literal null,
     * which is still sent as the body.
     */
    fun getIdentificationStatus() {
        val userCode = Repository.getUserCode()
        val request = if (userCode != null) {
            IdenStatusRequest(userCode)
        } else null
        val body = (RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(request)
        ))

        // Setting value must happen on the main thread; it triggers the switchMap above.
        idenStatusLiveData.value = body
    }

    private val upLoadFileLiveData = MutableLiveData<MultipartBody.Part>()

    val upLoadFileResponseLiveData: LiveData<Result<UploadNetResponse>> = Transformations.switchMap(upLoadFileLiveData) {
        Repository.uploadLogFile(it)
    }

    /**
     * Sends the whole file as one multipart part named upfile under the file's own name, then
     * triggers the upload through upLoadFileLiveData.
     */
    fun upLoadFile(file: File) {
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part =
            MultipartBody.Part.createFormData("upfile", file.name, body)
        upLoadFileLiveData.value = part
    }
}
