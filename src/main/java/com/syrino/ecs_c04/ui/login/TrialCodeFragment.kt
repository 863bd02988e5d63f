/*
 * Runs a code login screen: the user types digits on an on-screen keypad, passes a slide
 * verification dialog, and TrialCodeViewModel then logs in with that code. The response comes back
 * through loginResponseLiveData. On success the fragment saves the user fields, the login code and
 * the server settings from the response, sets MyApplication.token, and then starts an SDK login.
 * The SDK outcome returns through the OnLoginResponse callbacks. loginSuccess opens MainActivity
 * and finishes the host activity, while loginFailed can offer a forced re-login. Listeners and the
 * response callback are registered in onActivityCreated, once the view already exists.
 */
package com.syrino.ecs_c04.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.base.BaseFragment
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.view.dialog.ChooseDialog
import com.syrino.ecs_c04.view.dialog.SlideVerifyDialog
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.core.SdkCallback
import org.json.JSONObject

/**
 * Description:庭审码登录
 */
class TrialCodeFragment : BaseFragment(),View.OnClickListener,
    TrialCodeViewModel.OnLoginResponse {

    /**
     * The view model is created on first access, which happens in onActivityCreated, and it is
     * scoped to this fragment.
     */
    private val viewModel: TrialCodeViewModel by lazy {
        ViewModelProviders.of(this).get(TrialCodeViewModel::class.java)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.fragment_trail,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initClick finds its views through `view`, which is set only after onCreateView returns;
        // if it ran earlier, the safe calls would quietly register no listeners.
        initClick()
        viewModel.setOnLoginResponse(this)
        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed.
        viewModel.loginResponseLiveData.observe(viewLifecycleOwner, Observer { result ->
            result.getOrNull().let {
                if(it != null && it.code == 0) {
                    viewModel.setLoginDate(ECSUtils.stampToDateYMD(System.currentTimeMillis()))
                    viewModel.saveUserCode(it.obj.loing_user.userCode)
                    viewModel.saveLoginName(it.obj.loing_user.loginName)
                    viewModel.saveUserName(it.obj.loing_user.name)
                    viewModel.saveUserId(it.obj.loing_user.id)
                    viewModel.saveUserImg(it.obj.loing_user.imgUrl)
                    viewModel.saveLoginTrialCode(it.obj.LOGIN_TRIAL_CODE)
                    // The token is replaced only when the response carries one; otherwise the
                    // previous MyApplication.token stays.
                    if(it.result != null) {
                        MyApplication.token = it.result;
                        Log.d("FXT","保存token")
                    }
                    // A missing key or malformed entParams throws part way through, so the keys
                    // before it stay saved and the later ones are skipped, and the SDK login still
                    // runs. For example, if "rtpFilesVisitUrl" is absent, the IP, port and domain
                    // code are saved, but the file path, external IP and WebSocket port are not.
                    try {
                        val json = JSONObject(it.obj.loing_user.entParams)
                        viewModel.saveSieIp(json.getString("umpIpAddr"))
                        viewModel.saveSiePort(json.getInt("umpPort"))
                        viewModel.saveDomainCode(json.getString("umpDomainCode"))
                        viewModel.saveFilePath(json.getString("rtpFilesVisitUrl"))
                        viewModel.saveExternalIp(json.getString("gatewayIpAddr"))
                        viewModel.saveWebSocketPort(json.getInt("gatewayTcpPort"))
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // Login with force false. The outcome comes back through loginSuccess or
                    // loginFailed, which works only because setOnLoginResponse was called first.
                    viewModel.loginSDK(it.obj.loing_user.userCode, it.obj.loing_user.name,false)
                }else{
                    // This branch handles both a null response and any non-zero code, and it
                    // closes the loading dialog opened by the slide callback.
                    showToast("登录失败,请检查庭审码")
                    dismissLoadingDialog()
                }

            }

        })
    }

    override fun onClick(v: View?) {
        // Each branch looks up its view again and compares it with the clicked view, so a branch
        // matches only when both are the same widget from this fragment's layout.
        when (v) {
            view?.findViewById<TextView>(R.id.tv_0) -> {
                appendDigit(0)
            }
            view?.findViewById<TextView>(R.id.tv_1) -> {
                appendDigit(1)
            }
            view?.findViewById<TextView>(R.id.tv_2) -> {
                appendDigit(2)
            }
            view?.findViewById<TextView>(R.id.tv_3) -> {
                appendDigit(3)
            }
            view?.findViewById<TextView>(R.id.tv_4) -> {
                appendDigit(4)
            }
            view?.findViewById<TextView>(R.id.tv_5) -> {
                appendDigit(5)
            }
            view?.findViewById<TextView>(R.id.tv_6) -> {
                appendDigit(6)
            }
            view?.findViewById<TextView>(R.id.tv_7) -> {
                appendDigit(7)
            }
            view?.findViewById<TextView>(R.id.tv_8) -> {
                appendDigit(8)
            }
            view?.findViewById<TextView>(R.id.tv_9) -> {
                appendDigit(9)
            }
            view?.findViewById<FrameLayout>(R.id.fl_cancel) -> {
                // The cancel button clears the whole code, not just the last digit.
                view?.findViewById<EditText>(R.id.et_code)?.setText("")
            }
            view?.findViewById<TextView>(R.id.tv_enter_trila) -> {
                activity?.let { activity ->
                    val code = view?.findViewById<EditText>(R.id.et_code)?.text.toString().trim()
                    if (TextUtils.isEmpty(code)) {
                        showToast("庭审码不能为空")
                        return
                    }
                    // When ECSUtils.isFastDoubleClick returns true, the tap is ignored and no
                    // verification dialog opens.
                    if (!ECSUtils.isFastDoubleClick()) {
                        val dialog = SlideVerifyDialog(
                            activity,
                            object : SlideVerifyDialog.SlideSuccessListener {
                                override fun slideSuccess(success: Boolean) {
                                    // The loading dialog is closed later in the observer's else
                                    // branch, in loginSuccess or in loginFailed. `code` is the
                                    // value read when the enter button was tapped.
                                    showLoadingDialog()
                                    viewModel.login(code)
                                }

                            })
                        dialog.setCancelable(true)
                        dialog.setCanceledOnTouchOutside(true)
                        dialog.show()
                    }
                }
            }
        }
    }
    private fun initClick(){
        view?.findViewById<TextView>(R.id.tv_0)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_1)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_2)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_3)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_4)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_5)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_6)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_7)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_8)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_9)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.fl_cancel)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_enter_trila)?.setOnClickListener(this)
    }
    private fun appendDigit (digit: Int){
        // The digit is added to the end of the current text as a string, with no length limit; for
        // example, "12" and digit 3 give "123".
        view?.findViewById<EditText>(R.id.et_code)?.setText(""+view?.findViewById<EditText>(R.id.et_code)?.text+digit)
    }

    override fun loginSuccess() {
        dismissLoadingDialog()
         activity?.let {
            it.startActivity(Intent(it, MainActivity::class.java).apply {
                // The login code passed to MainActivity is read back from the view model, where
                // the observer saved it.
                putExtra("loginTrialCode", viewModel.getLoginTrialCode())
            })
            it.finish()
        }
    }

    override fun loginFailed(error: SdkCallback.ErrorInfo?) {
        dismissLoadingDialog()
        // Only this error code, marked in the comment below as the account already being online,
        // opens the force-login dialog; every other error only shows a toast.
        if (error?.code == 1720200002) {
            //该帐号已经在线
            activity?.let {
                val dialog = ChooseDialog(it)
                    .setMessageText("该账号已经在线，是否强制登录")
                dialog?.setCancelClickListener(View.OnClickListener { v ->
                    dialog.dismiss()
                })
                dialog?.setConfirmClickListener(View.OnClickListener { v ->
                    dialog.dismiss()
                    // The retry reuses the user code and name saved by the observer and passes
                    // force true. If no user code is stored, the retry is skipped.
                    viewModel.getUserCode()?.let { code ->
                        viewModel.loginSDK(code, viewModel.getUserName()!!, true)
                    }
                })
                // With cancel and outside taps turned off, the user must pick one of the two
                // buttons to close the dialog.
                dialog?.setCancelable(false)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.show()
            }
        }else{
            showToast("登录流媒体失败")
        }
    }
}
