/*
 * Drives the ID card front photo step: it takes a photo with IDCardCamera, compresses and
 * base64-encodes it, and posts it to an OCR check endpoint. initView asks the view model for the
 * recognition address, and its observer stores the address result and derives the OCR and face
 * base URLs. onActivityResult records the photo file and a returned flag in the view model.
 * checkIdCard reads these before building the JSON request and handing it to IdCardCheckCallback.
 * A RefreshIdenBean event on EventBus closes the screen.
 */
package com.syrino.ecs_c04.ui.identify

import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.model.IdCardCheckRequest
import com.syrino.ecs_c04.logic.model.IdenAddressResponse
import com.syrino.ecs_c04.logic.model.eventbus.RefreshIdenBean
import com.syrino.ecs_c04.logic.network.IdentificationService
import com.syrino.ecs_c04.logic.network.requestRetrofit
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04_hlwft.R
import com.wildma.idcardcamera.camera.IDCardCamera
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述: 身份证上传
 **/
class IdentifyIdCardActivity : BaseActivity(), View.OnClickListener {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(IdentifyCardViewModel::class.java)
    }

    override fun initView() {
        hideStatusBar()
        setContentView(R.layout.activity_identify_idcard)
        // Paired with unregister in onDestroy. A RefreshIdenBean posted while registered closes
        // this screen.
        EventBus.getDefault().register(this)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_card_photo).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_card).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)

        viewModel.getIdentificationAddress()
        // Only a response with code 0 stores the address. Otherwise getIdenAddressResponse,
        // getCardUrl and getFaceUrl stay unset, and checkIdCard closes its loading dialog without
        // sending anything.
        viewModel.getIdenAddressResponseLiveData().observe(this@IdentifyIdCardActivity, {
            val address = it.getOrNull()
            //保存识别地址
            if (address != null && address.code == 0) {
                viewModel.setIdenAddressResponse(address.result)
                //设置身份证识别地址
                viewModel.setCardUrl(
                    address.result.ocrWebServiceProxyUrl
                        .substring(
                            0, (address.result.ocrWebServiceProxyUrl
                                .lastIndexOf(
                                    "/",
                                    (address.result.ocrWebServiceProxyUrl
                                        .lastIndexOf("/")) - 1
                                )) + 1
                        )
                )
                //设置人脸库地址
                viewModel.setFaceUrl(
                    address.result.faceWebServiceProxyUrl
                        .substring(
                            0, (address.result.faceWebServiceProxyUrl
                                .lastIndexOf(
                                    "/",
                                    (address.result.faceWebServiceProxyUrl
                                        .lastIndexOf("/")) - 1
                                )) + 1
                        )
                )
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        // Each click is matched by comparing the clicked view with a fresh findViewById lookup,
        // and both card images open the camera.
        if (v == findViewById<FrameLayout>(R.id.fl_back)) {
            finish()
        } else if (v == findViewById<ImageView>(R.id.iv_card)) {
            takePhoto()
        } else if (v == findViewById<ImageView>(R.id.iv_card_photo)) {
            takePhoto()
        } else if (v == findViewById<TextView>(R.id.tv_next)) {
            checkIdCard()
        }
    }

    private fun takePhoto() {
        if (!ECSUtils.isFastDoubleClick()) {
            IDCardCamera.create(this)
                .openCamera(1)
        }
    }

    private fun checkIdCard() {
        // The flag is set in onActivityResult right after the image file, so the getImgFile()!!
        // calls below rely on that order.
        if (!viewModel.isReturnImg()) {
            showToast("请先拍摄身份证正面照")
            return
        }
        showLoadingDialog()
        Log.d("FXT", "图片地址:${viewModel.getImgFile()!!.absolutePath}")


        // Each let yields its last expression, so the chain is null when compression, the address
        // result, ocrInfo, base64 or the card URL is missing, and ?: then closes the dialog. Once
        // enqueue runs, the chain yields Unit and the dialog is left open while the request is in
        // flight.
        viewModel.getImgFile()!!.run {
            //图片压缩
            val file = ECSUtils.imgQualityCompressed(
                this@IdentifyIdCardActivity,
                40,
                this
            )

            file?.let { compressedFile ->
                val filePath = compressedFile.absolutePath

                filePath?.let { path ->

                    viewModel.getIdenAddressResponse()?.let { addressResult ->

                        addressResult.ocrInfo?.let { ocrInfo ->
                            //图片转换base64
                            var base64 = ECSUtils.convertFileToBase64(path)
                            base64?.let {
                                var cardRequest = IdCardCheckRequest(ocrInfo, it)
                                // The body is the Gson JSON of ocrInfo plus the base64 image, sent
                                // as UTF-8 application/json.
                                var requestBody = RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    Gson().toJson(cardRequest)
                                )

                                viewModel.getCardUrl()?.let { cardUrl ->
                                    val serviceCard = requestRetrofit(
                                        cardUrl,
                                        IdentificationService::class.java
                                    )
                                    val callCard = serviceCard.getIdCardOcrCheck(requestBody)
                                    // The call runs asynchronously, and the callback receives the
                                    // same body, ocrInfo, image path and this activity for
                                    // handling the reply.
                                    callCard.enqueue(
                                        IdCardCheckCallback(
                                            requestBody,
                                            ocrInfo,
                                            path,
                                            this@IdentifyIdCardActivity
                                        )
                                    )
                                }


                            }
                        }
                    }
                }
            }
        } ?: dismissLoadingDialog()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with any other result code, or with an empty path, leaves the stored file and
        // flag unchanged.
        if (IDCardCamera.RESULT_CODE == resultCode) {
            //获取图片路径，显示图片
            val path = IDCardCamera.getImagePath(data)
            if (!TextUtils.isEmpty(path)) {
                viewModel.setImgFile(File(path))
                viewModel.setReturnImg(true)
                // The file is stored for any request code, but only a front-side result is shown
                // in iv_card.
                if (IDCardCamera.TYPE_IDCARD_FRONT == requestCode) {
                    findViewById<ImageView>(R.id.iv_card).setImageBitmap(BitmapFactory.decodeFile(path))
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so finish runs there whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun event(refreshIdenBean: RefreshIdenBean) {
        finish()
    }
}
