/*
 * Handles the ID card recognition reply and, when it passes, chains a second request to the face
 * URL held by the activity's IdentifyCardViewModel, posting the same requestBody to
 * updateUserAuthInfo. Every ending path, success or error, dismisses the activity's loading dialog
 * and shows a toast, so the caller is expected to show that dialog before enqueuing this callback.
 * ocrInfo and path are only logged.
 */
package com.syrino.ecs_c04.ui.identify

import android.util.Log
import androidx.lifecycle.ViewModelProviders
import com.syrino.ecs_c04.logic.IdenStatusResponse
import com.syrino.ecs_c04.logic.model.FaceCheckResponse
import com.syrino.ecs_c04.logic.model.eventbus.RefreshIdenBean
import com.syrino.ecs_c04.logic.network.IdentificationService
import com.syrino.ecs_c04.logic.network.requestRetrofit
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 身份证识别的结果：识别通过后用同一张照片做人脸认证，认证通过发出 RefreshIdenBean
 */
class IdCardCheckCallback(
    private val requestBody: RequestBody,
    private val ocrInfo: String,
    private val path: String,
    private val activity: IdentifyIdCardActivity
) : Callback<IdenStatusResponse> {

    override fun onResponse(call: Call<IdenStatusResponse>, response: Response<IdenStatusResponse>) {
        val body = response.body()
        // A null body, as Retrofit gives for non-2xx replies, and any code other than 0 both count
        // as failure. The server's desc is shown when there is one.
        if (body == null || body.code != 0) {
            activity.dismissLoadingDialog()
            activity.showToast(body?.desc ?: "身份证识别失败")
            return
        }
        Log.d("FXT", "身份证识别通过:$ocrInfo, $path")
        // ViewModelProviders.of(activity) returns the instance scoped to that activity, so this
        // reads the face URL stored earlier with setFaceUrl.
        val faceUrl = ViewModelProviders.of(activity).get(IdentifyCardViewModel::class.java).getFaceUrl()
        if (faceUrl == null) {
            activity.dismissLoadingDialog()
            activity.showToast("人脸认证地址为空")
            return
        }
        requestRetrofit(faceUrl, IdentificationService::class.java).updateUserAuthInfo(requestBody)
            .enqueue(object : Callback<FaceCheckResponse> {
                override fun onResponse(call: Call<FaceCheckResponse>, response: Response<FaceCheckResponse>) {
                    activity.dismissLoadingDialog()
                    val faceCheck = response.body()
                    if (faceCheck != null && faceCheck.code == 0) {
                        activity.showToast("认证成功")
                        EventBus.getDefault().post(RefreshIdenBean())
                    } else {
                        activity.showToast(faceCheck?.desc ?: "人脸认证失败")
                    }
                }

                override fun onFailure(call: Call<FaceCheckResponse>, t: Throwable) {
                    activity.dismissLoadingDialog()
                    activity.showToast("人脸认证失败")
                }
            })
    }

    override fun onFailure(call: Call<IdenStatusResponse>, t: Throwable) {
        Log.d("FXT", "身份证识别 failure:$t")
        activity.dismissLoadingDialog()
        activity.showToast("身份证识别失败")
    }
}
