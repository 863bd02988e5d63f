/*
 * Builds request bodies for an app update check, network info upload, meeting lookup by trial code
 * and a log-file upload. Each one goes into its own private MutableLiveData, and a matching public
 * LiveData switchMaps it to a Repository call. Only the newest request per channel is observed.
 * The other methods read stored values from Repository. The three trailing vars hold UI state that
 * no method in this class reads.
 */
package com.syrino.ecs_c04.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.MeetingRequest
import com.syrino.ecs_c04.logic.model.UpdateAppRequest
import com.syrino.ecs_c04.logic.model.UploadNetRequest
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MainViewModel : ViewModel() {
    private val updateRequestLiveData = MutableLiveData<RequestBody>()

    val updateAppResponseLiveData = Transformations.switchMap(updateRequestLiveData) { body ->
        Repository.updateApp(body)
    }

    fun setUpdateInfo(info: String) {
        Repository.setUpdateInfo(info)
    }

    fun getIp(): String? {
        return Repository.getIp()
    }

    fun update() {
        // The update request carries only this fixed key string.
        val updateAppRequest = UpdateAppRequest("YOUR_APP_KEY")
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(updateAppRequest)
        )
        // setValue, so update() must run on the main thread; the same applies to the other request
        // setters.
        updateRequestLiveData.value = requestBody
    }

    private val uploadNetRequestLiveData = MutableLiveData<RequestBody>()

    val uploadNetResponseLiveData = Transformations.switchMap(uploadNetRequestLiveData) { body ->
        Repository.uploadNetInfo(body)
    }

    fun uploadNet(fileCode: String) {
        // The second field is always 0 here; only the file code varies.
        val uploadNetRequest = UploadNetRequest(fileCode, 0)

        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(uploadNetRequest)
        )
        uploadNetRequestLiveData.value = requestBody
    }

    private val meetingLiveData = MutableLiveData<RequestBody>()

    val meetingResponseLiveData = Transformations.switchMap(meetingLiveData) { body ->
        Repository.getMeetingByTrialCode(body)
    }

    fun getMeeting(trialCode: String) {
        val meetingRequest = MeetingRequest(trialCode)

        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(meetingRequest)
        )
        meetingLiveData.value = requestBody
    }

    fun getFilePath(): String? {
        return Repository.getFilePath()
    }

    fun getUserName(): String? {
        return Repository.getUserName()
    }

    fun getUserCode(): String? {
        return Repository.getUserCode()
    }

    private val upLoadFileLiveData = MutableLiveData<MultipartBody.Part>()

    val upLoadFileResponseLiveData = Transformations.switchMap(upLoadFileLiveData) { part ->
        Repository.uploadLogFile(part)
    }

    fun upLoadFile(file: File) {
        // The file itself becomes the body under a multipart/form-data type.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The server receives the file under the form field "upfile", with the file's own name.
        val part = MultipartBody.Part.createFormData("upfile", file.name, requestBody)
        upLoadFileLiveData.value = part
    }

    /**
     * Starts at 0 and is only changed by callers, since nothing here updates it.
     */
    var lastTime: Long = 0L

    var loginTrialCode: String? = null

    var dstFile: File? = null
}
