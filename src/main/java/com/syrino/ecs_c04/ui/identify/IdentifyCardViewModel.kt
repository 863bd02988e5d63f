/*
 * Holds identification state for one screen across configuration changes: the address result, the
 * card and face URLs, the captured image file and the returnImg flag, all set and read by callers.
 * getIdentificationAddress posts a JSON body into a LiveData that switchMap turns into a
 * Repository request. The request therefore runs only while the result LiveData has an active
 * observer.
 */
package com.syrino.ecs_c04.ui.identify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.IdenAddressResponse
import com.syrino.ecs_c04.logic.model.IdenStatusRequest
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 身份认证：识别服务地址（身份证、人脸），以及拍下的身份证照片
 */
class IdentifyCardViewModel : ViewModel() {

    private var idenAddressResult: IdenAddressResponse.Result? = null
    private var cardUrl: String? = null
    private var faceUrl: String? = null
    private var imgFile: File? = null
    private var returnImg = false

    private val idenAddressRequestLiveData = MutableLiveData<RequestBody>()

    private val idenAddressLiveData: LiveData<Result<IdenAddressResponse>> = Transformations.switchMap(idenAddressRequestLiveData) { body ->
        Repository.getIdentificationAddress(body)
    }

    fun getIdentificationAddress() {
        // With no user code, param is null and Gson writes the literal text null as the body.
        val param = Repository.getUserCode()?.let { IdenStatusRequest(it) }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(param))
        // setValue must run on the main thread. Each new body replaces the LiveData being
        // followed, so only the latest request's result is delivered.
        idenAddressRequestLiveData.value = requestBody
    }

    fun getIdenAddressResponseLiveData() = idenAddressLiveData

    fun setIdenAddressResponse(result: IdenAddressResponse.Result) {
        idenAddressResult = result
    }

    fun getIdenAddressResponse() = idenAddressResult

    fun setCardUrl(url: String) {
        cardUrl = url
    }

    fun getCardUrl() = cardUrl

    fun setFaceUrl(url: String) {
        faceUrl = url
    }

    fun getFaceUrl() = faceUrl

    fun setImgFile(file: File) {
        imgFile = file
    }

    fun getImgFile() = imgFile

    fun setReturnImg(isReturn: Boolean) {
        returnImg = isReturn
    }

    fun isReturnImg() = returnImg
}
