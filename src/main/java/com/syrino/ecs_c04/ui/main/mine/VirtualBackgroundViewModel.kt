/*
 * Holds state for a virtual-background screen and fetches its address through a LiveData pipeline.
 * Calling getVirtualBackgroundAddress builds a JSON body and stores it in virtualBackgroundData.
 * switchMap then passes each new body to Repository.getVirtualBackgroundAddress, and observers of
 * virtualBackgroundResponseLiveData receive the Result of that call. The other fields are plain
 * holders that callers set and read.
 */
package com.syrino.ecs_c04.ui.main.mine

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.IdenAddressResponse
import com.syrino.ecs_c04.logic.model.VirtualBackgroundRequest
import com.syrino.ecs_c04.logic.model.VirtualBackgroundResponse
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

class VirtualBackgroundViewModel : ViewModel() {

    var idenAddressResponse: IdenAddressResponse.Result? = null

    var faceUrl: String? = null
    var cardUrl: String? = null

    var imgUri: Uri? = null
    var imgFile: File? = null
    var isReturnImg = false

    private val virtualBackgroundData = MutableLiveData<RequestBody>()

    val virtualBackgroundResponseLiveData: LiveData<Result<VirtualBackgroundResponse>> = Transformations.switchMap(virtualBackgroundData) { requestBody ->
        Repository.getVirtualBackgroundAddress(requestBody)
    }

    fun getVirtualBackgroundAddress() {
        val param = Repository.getUserCode()?.let {VirtualBackgroundRequest(it, "1") }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(param))
        // Setting value must happen on the main thread, and each new body makes switchMap start a
        // fresh repository request.
        virtualBackgroundData.value = requestBody
    }
}
