/*
 * Drives the "mine" settings screen: it shows the user name, avatar, cache size and identity
 * status, and routes taps to other screens or to MineViewModel actions. Switch states are read
 * from the view model's stored preferences and pushed into HYClient's capture options, so the SDK
 * matches the UI before any listener runs. Identification status and log-upload results come back
 * through view-model LiveData observed in onActivityCreated. The log upload zips the external
 * files directory on an IO coroutine, hands the zip to the view model, and the upload observer
 * later deletes it and closes the loading dialog.
 */
package com.syrino.ecs_c04.ui.main.mine

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.syrino.ecs_c04.base.BaseFragment
import com.syrino.ecs_c04.constants.Constants
import com.syrino.ecs_c04.ui.identify.IdentifyIdCardActivity
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.main.mine.about.AboutActivity
import com.syrino.ecs_c04.ui.main.mine.changepassword.ChangePasswordActivity
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioFormat
import com.syrino.sdk.sdkabi._options.symbols.SDKCaptureQuality
import com.syrino.sdk.sdkabi._options.symbols.SDKTransformMethod
import com.leo618.zip.IZipCallback
import com.leo618.zip.ZipManager
import java.io.File
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MineFragment : BaseFragment(), View.OnClickListener, MineViewModel.OnOutLogin {

    /**
     * Written only by the identification observer: true when the status is not fully certified. It
     * starts false, so taps on rl_identify do nothing until the first status response arrives.
     */
    private var isAbleClick = false

    /**
     * Scoped to this fragment and created on first access, which is the getUserName call in
     * onActivityCreated.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(MineViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both the capture and player options are set to UDP transport each time the view is
        // created, before initSwitches sets quality and audio format.
        val capture = HYClient.getSdkOptions().Capture()
        capture.setTransformMethod(SDKTransformMethod.UDP)

        val player = HYClient.getSdkOptions().Player()
        player.setTransformMethod(SDKTransformMethod.UDP)

        //设置用户名
        tv_name.text = viewModel.getUserName()
        tv_out_login.setOnClickListener(this)
        tv_about.setOnClickListener(this)
        tv_change_password.setOnClickListener(this)
        rl_virtual.setOnClickListener(this)
        rl_cache.setOnClickListener(this)
        rl_identify.setOnClickListener(this)

        //添加上传监听
        rl_upload.setOnClickListener(this)

        viewModel.setOnOutLogin(this)

        //设置开关状态及监听
        initSwitches()

        //按类型设置头像图片
        val type: Int = Constants.APP_LOGO
        // Constants.APP_LOGO picks the avatar drawable; 3 and 4 share one image, and any other
        // value keeps whatever the layout defines.
        when (type) {
            1 -> {
                imageView2.setImageResource(R.drawable.ic_round_icon)
            }
            2 -> {
                imageView2.setImageResource(R.drawable.ic_round_icon_1)
            }
            3, 4 -> {
                imageView2.setImageResource(R.drawable.ic_round_icon_2)
            }
        }

        // A failed result (getOrNull is null) changes nothing, so the label and isAbleClick keep
        // their previous values. Both statuses must equal 1 to count as certified; for example,
        // ocrStatus 1 with faceStatus 0 shows uncertificated and enables the identify entry.
        viewModel.idenStatusResponseLiveData.observe(
            viewLifecycleOwner,
            Observer { idenStatusResponseResult ->
                val idenStatusResponse = idenStatusResponseResult.getOrNull()
                if (idenStatusResponse != null) {
                    if (idenStatusResponse.result != null
                        && idenStatusResponse.result!!.ocrStatus == 1
                        && idenStatusResponse.result!!.faceStatus == 1
                    ) {
                        tv_identify.setText(R.string.certificated)
                        isAbleClick = false
                    } else {
                        tv_identify.setText(R.string.uncertificated)
                        isAbleClick = true
                    }
                }
            })

        // The zip in dstFile is deleted only after a successful upload; on failure it stays in the
        // cache dir. The loading dialog is closed in both cases.
        viewModel.upLoadFileResponseLiveData.observe(
            viewLifecycleOwner,
            Observer { upLoadFileResponseResult ->
                val upLoadFileResponse = upLoadFileResponseResult.getOrNull()
                if (upLoadFileResponse != null) {
                    showToast("上传成功")
                    if (viewModel.dstFile!=null && viewModel.dstFile!!.exists()){
                        viewModel.dstFile!!.delete()
                    }
                } else {
                    showToast("上传失败")
                }
                dismissLoadingDialog()
            }
        )

    }

    /**
     * Runs on every return to the screen, so the cache label and identity status refresh after
     * coming back from another activity.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            tv_cache.text = ECSUtils.getCacheSize(it)
        }
        viewModel.getIdentificationStatus()
    }

    /**
     * Views are matched by reference against the synthetic view properties; a view with no match
     * is ignored.
     */
    override fun onClick(v: View?) {
        if (v == tv_out_login) {
            viewModel.outLogin()
        } else if (v == tv_about) {
            activity?.let {
                it.startActivity(Intent(it, AboutActivity::class.java))
            }
        } else if (v == tv_change_password) {
            activity?.let {
                it.startActivity(Intent(it, ChangePasswordActivity::class.java))
            }
        } else if (v == rl_cache) {
            activity?.let {
                // tv_cache is passed in so the view model can update the size label after
                // clearing.
                viewModel.clearCache(it, tv_cache)
            }
        } else if (v == rl_identify) {
            // Identification can only be started while the account is not yet certified.
            if (isAbleClick) {
                activity?.let {
                    it.startActivity(Intent(it, IdentifyIdCardActivity::class.java))
                }
            }
        } else if (v == rl_virtual) {
            activity?.let {
                it.startActivity(Intent(it, VirtualBackgroundActivity::class.java))
            }
        }

        else if(v==rl_upload){
            showLoadingDialog()

            // Zipping and uploading run on the IO dispatcher, off the main thread. The dialog
            // shown above is dismissed by the upload observer, or when zipping fails.
            GlobalScope.launch(Dispatchers.IO) {
                Log.d("FXT", "======= , "+Thread.currentThread())
                uploadLog()
            }
        }
    }

    /**
     * Called back by the view model after outLogin; finishing the host activity removes it from
     * the back stack beneath the login screen.
     */
    override fun outLogin() {
        activity?.let {
            it.startActivity(Intent(it, LoginActivity::class.java))
            it.finish()
        }
    }

    /**
     * Each stored value is applied to the switch and the SDK before its listener is attached, so
     * setting isChecked here does not re-save the preference. The getters are force-unwrapped, so
     * a null stored value throws here.
     */
    private fun initSwitches() {
        // Checked means HD720P capture template, unchecked means VGA.
        if (viewModel.getIsHighDefinition()!!) {
            //高清使用720P，否则使用VGA
            HYClient.getSdkOptions().Capture().setCustomCaptureConfig(
                HYClient.getSdkOptions().Capture()
                    .getCaptureConfigTemplate(SDKCaptureQuality.HD720P))
            sb_high_definition.isChecked = true
        } else {
            HYClient.getSdkOptions().Capture().setCustomCaptureConfig(
                HYClient.getSdkOptions().Capture()
                    .getCaptureConfigTemplate(SDKCaptureQuality.VGA))
            sb_high_definition.isChecked = false
        }

        sb_high_definition.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                HYClient.getSdkOptions().Capture().setCustomCaptureConfig(
                    HYClient.getSdkOptions().Capture()
                        .getCaptureConfigTemplate(SDKCaptureQuality.HD720P))
                viewModel.saveIsHighDefinition(true)
            } else {
                HYClient.getSdkOptions().Capture().setCustomCaptureConfig(
                    HYClient.getSdkOptions().Capture()
                        .getCaptureConfigTemplate(SDKCaptureQuality.VGA))
                viewModel.saveIsHighDefinition(false)
            }
        }

        // Checked selects G711A audio, unchecked selects OPUS.
        if (viewModel.getVoiceType()!!) {
            sb_voice_type.isChecked = true
            HYClient.getSdkOptions().Capture().setAudioFormat(SDKAudioFormat.G711A)
        } else {
            sb_voice_type.isChecked = false
            HYClient.getSdkOptions().Capture().setAudioFormat(SDKAudioFormat.OPUS)
        }

        sb_voice_type.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                HYClient.getSdkOptions().Capture().setAudioFormat(SDKAudioFormat.G711A)
                viewModel.saveVoiceType(true)
            } else {
                HYClient.getSdkOptions().Capture().setAudioFormat(SDKAudioFormat.OPUS)
                viewModel.saveVoiceType(false)
            }
        }
        // Message sound and vibration switches are only persisted; they make no SDK call here.
        sb_msg_voice.isChecked = viewModel.getIsOpenMsgVoice()!!
        sb_msg_voice.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.saveIsOpenMsgVoice(true)
            } else {
                viewModel.saveIsOpenMsgVoice(false)
            }
        }
        sb_shake.isChecked = viewModel.getIsOpenMsgShake()!!
        sb_shake.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.saveIsOpenMsgShake(true)
            } else {
                viewModel.saveIsOpenMsgShake(false)
            }
        }
    }

    //上传日志
    fun uploadLog() {
        // Called on the IO dispatcher from onClick. The zip is kept on the view model so the
        // upload observer can delete it once the upload finishes.
        ZipManager.debug(false)
        // Name is built as "hlwkt_" + user code + "_" + formatted current time + ".zip"; for user
        // code u1 it becomes hlwkt_u1_<time>.zip in the external cache dir, outside the directory
        // being zipped.
        viewModel.dstFile=File(context!!.externalCacheDir,"hlwkt_"+viewModel.getUserCode()+"_"+ ECSUtils.stampToDate(System.currentTimeMillis())+".zip")
        // The whole external files directory tree is the zip source.
        val rootFilePath = File(context!!.getExternalFilesDir(""),"").absolutePath
        ZipManager.zip(rootFilePath, viewModel.dstFile!!.absolutePath, object : IZipCallback {

            override fun onStart() {
                Log.d("FXT", "开始压缩：" + Thread.currentThread())
            }

            override fun onFinish(isSuccess: Boolean) {
                // On success the upload result arrives later through upLoadFileResponseLiveData,
                // which also dismisses the dialog; on failure no upload starts, so the dialog is
                // dismissed here.
                if (isSuccess) {
                    viewModel.upLoadFile(viewModel.dstFile!!)
                } else {
                    showToast("压缩失败")
                    dismissLoadingDialog()
                }
            }

            override fun onProgress(percentDone: Int) {
                Log.d("FXT", "压缩进度"+percentDone+", " + Thread.currentThread())
            }

        })
    }
}
