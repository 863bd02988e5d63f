/*
 * Lets the user pick a virtual background for a front-camera preview and applies it by restarting
 * the SDK capture. Each onResume asks the view model for background addresses; the observer takes
 * the first URL, downloads it on a worker thread and posts UPDATE_BITMAP to the main-thread
 * handler, which saves the bitmap to external storage, records that path and shows the image.
 * Clicks set virtualBackgroundPath, which startCapture passes into the capture parameters. The
 * on-screen back button finishes the activity only after stopping capture succeeds.
 */
package com.syrino.ecs_c04.ui.main.mine

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.syrino.cmf.sdp.SdpMessageBase
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.util.FileUtils
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.media.capture.Capture
import com.syrino.sdk.media.capture.HYCapture
import com.syrino.sdk.sdkabi._params.SdkBaseParams
import com.syrino.sdk.sdpmsgs.video.CStartMobileCaptureRsp
import com.syrino.sdk.sdpmsgs.video.CStopMobileCaptureRsp

class VirtualBackgroundActivity : BaseActivity(), View.OnClickListener {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(VirtualBackgroundViewModel::class.java)
    }

    /**
     * Written by the download thread before it posts UPDATE_BITMAP, and read by the handler
     * afterwards.
     */
    var bitmap: Bitmap? = null

    /**
     * Empty means capture starts without a background image; otherwise it is the saved image file.
     */
    var virtualBackgroundPath: String = ""

    var backgroundUrl = ""

    /**
     * The activity is already finishing when the stop request goes out; that request's success
     * callback calls finish again.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        stopCapture()
    }

    @SuppressLint("LongLogTag")
    override fun initView() {
        setContentView(R.layout.activity_virtual_background)

        findViewById<LinearLayout>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_none).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_blue).setOnClickListener(this)
        viewModel.virtualBackgroundResponseLiveData.observe(this, Observer {
            val result = it.getOrNull()
            // A failed Result or any code other than "0" hides the image, and so does an empty
            // address list.
            if (result?.code == "0") {
                if (result.result.size == 0) {
                    findViewById<ImageView>(R.id.iv_background).visibility = View.GONE
                    return@Observer
                }
                // Only the first address is used.
                val virtualBackgroundUrl = result.result!![0]
                // The download runs off the main thread, and the result goes back through handler
                // because views may only be changed on the main thread.
                Thread {
                    backgroundUrl = virtualBackgroundUrl
                    bitmap = FileUtils.downloadBitmap(virtualBackgroundUrl)
                    val message = Message()
                    message.what = UPDATE_BITMAP
                    handler.sendMessage(message)
                }.start()

            } else {
                findViewById<ImageView>(R.id.iv_background).visibility = View.GONE
                return@Observer
            }
        })
    }

    /**
     * Message code shared by the download thread and the handler callback.
     */
    val UPDATE_BITMAP = 291

    /**
     * Created while the activity is constructed on the main thread, so the callback runs there;
     * returning true marks each message as handled.
     */
    internal val handler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == UPDATE_BITMAP) {
            val sdCardDir = Environment.getExternalStorageDirectory().path
            // The bitmap goes to a fixed file under external storage and that same path is
            // recorded, while Glide loads the shown image from the URL, not from the saved file.
            FileUtils.saveBitmapToSd(
                bitmap,
                "$sdCardDir/com.syrino.ecs_c04_hlwft/files",
                "/virtual_bg.jpg"
            )
            virtualBackgroundPath =
                "$sdCardDir/com.syrino.ecs_c04_hlwft/files/virtual_bg.jpg"
            Glide.with(this@VirtualBackgroundActivity)
                .load(backgroundUrl)
                .into(findViewById<ImageView>(R.id.iv_background))
            findViewById<ImageView>(R.id.iv_background).visibility = View.VISIBLE
        }
        true
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_name).text = "虚拟背景"
        findViewById<ImageView>(R.id.iv_background).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the address list is fetched again each time the screen comes
        // back.
        viewModel.getVirtualBackgroundAddress()
    }

    /**
     * Views are compared by looking up each id in turn. tv_blue only selects the saved file
     * without restarting capture, tv_none clears the path and restarts at once, and tapping the
     * image restarts with whatever path is set.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.iv_back)) {
            stopCapture()
        } else if (v == findViewById<TextView>(R.id.tv_none)) {
            virtualBackgroundPath = ""
            startCapture()
        } else if (v == findViewById<TextView>(R.id.tv_blue)) {
            virtualBackgroundPath = "${Environment.getExternalStorageDirectory().path}/com.syrino.ecs_c04_hlwft/files/virtual_bg.jpg"
        } else if (v == findViewById<ImageView>(R.id.iv_background)) {
            startCapture()
        }
    }

    private fun startCapture() {
        // Any running capture is stopped first, without a callback, before a new one starts with
        // the current path.
        HYClient.getHYCapture().stopCapture(null)
        // Video only from the front camera, no server recording, portrait orientation and an
        // aspect-fit preview drawn into captureView.
        HYClient.getHYCapture().startCapture(
            Capture.Params.get()
                .setVirtualBackgroundPath(virtualBackgroundPath)
                .setEnableServerRecord(false)
                .setVideoOn(true)
                .setAudioOn(false)
                .setWaitRecordId(true)
                .setCameraIndex(HYCapture.Camera.Foreground)
                .setCaptureVideoScaleType(SdkBaseParams.VideoScaleType.ASPECT_FIT)
                .setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT)
                .setPreview(findViewById<TextureView>(R.id.captureView)),
            object : Capture.Callback() {
                override fun onRepeatCapture() {
                    showToast("重复启动采集")
                }

                override fun onSuccess(resp: CStartMobileCaptureRsp?) {
                    HYClient.getHYCapture().setCaptureOrientationFollowScreen(HYCapture.CheckMode.NotCheck, null)
                    Log.d("FXT", "采集成功")
                    Toast.makeText(baseContext,"设置成功",Toast.LENGTH_SHORT).show()
                }

                override fun onError(errorInfo: SdkCallback.ErrorInfo) {
                    Log.d("FXT", "采集失败：$errorInfo")
                }

                override fun onCaptureStatusChanged(msg: SdpMessageBase?) {}
            })
    }

    private fun stopCapture() {
        HYClient.getHYCapture()
            .stopCapture(object : SdkCallback<CStopMobileCaptureRsp> {
                // The activity finishes only when stopping succeeds; on error it stays open.
                override fun onSuccess(resp: CStopMobileCaptureRsp?) {
                    finish()
                }

                override fun onError(errorInfo: SdkCallback.ErrorInfo?) {
                }
            })
    }
}
