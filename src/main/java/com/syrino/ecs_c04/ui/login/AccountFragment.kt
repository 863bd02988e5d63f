/*
 * Runs the login screen: the typed account and password go through a slide verification dialog,
 * then to the view model, whose server result is observed here. On server success the user
 * profile, court code, token and the streaming and gateway settings from entParams are saved, then
 * loginSDK starts a second login stage, which ends in loginSuccess or loginFailed. On tablets a
 * spinner of courts, reloaded on resume and on RefreshCourtListBean events, supplies entCode. A
 * layout listener records the soft keyboard height in Repository. EventBus registration in
 * onCreateView is paired with unregistration in onDestroyView.
 */
package com.syrino.ecs_c04.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.base.BaseFragment
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.LoginResponse
import com.syrino.ecs_c04.logic.model.eventbus.RefreshCourtListBean
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.ecs_c04.ui.setting.SettingUrlActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.view.dialog.ChooseDialog
import com.syrino.ecs_c04.view.dialog.SlideVerifyDialog
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.core.SdkCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.File
import java.io.FileWriter

class AccountFragment : BaseFragment(), View.OnClickListener,
    AccountViewModel.OnLoginResponse {
    /**
     * Created lazily on first use and scoped to this fragment, so it is shared by the observers,
     * the click handler and the callbacks.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(AccountViewModel::class.java) }
    private var parentContent: ViewGroup? = null
    /**
     * Court code sent with a tablet login and saved on success. It stays empty until a court list
     * arrives, and on phones it is saved as empty.
     */
    var entCode = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registering here and unregistering in onDestroyView keeps one registration per view,
        // since EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
        val view = inflater.inflate(R.layout.fragment_account, container, false)
        parentContent = view.findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.constraintLayout)
        return view
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val decorView = activity?.window?.decorView
        //监听布局变化，记录软键盘高度
        if (parentContent != null) parentContent?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var statusBarHeight = 0
            override fun onGlobalLayout() {
                val visibleFrame = Rect()
                parentContent?.getWindowVisibleDisplayFrame(visibleFrame)
                val screenHeight: Int = decorView?.rootView?.height!!
                // Height of the hidden part of the screen. For example, a root height of 2000 with
                // a visible frame of 0..1200 and a status bar of 60 gives 2000 - 1200 - 60 = 740.
                val heightDifference = screenHeight - (visibleFrame.bottom - visibleFrame.top) - ECSUtils.getStatusBarHeight(context!!)
                // Differences of 500 px or less are not recorded, so the stored keyboard height is
                // only updated when the hidden part is larger than that.
                if (heightDifference > 500) {
                    val checkHasNavigation = ECSUtils.checkDeviceHasNavigationBar(context!!)
                    // With a navigation bar its height is also taken off, for example 740 - 120
                    // stores 620.
                    if (checkHasNavigation) {
                        Repository.setKeyBoardHeight(
                            heightDifference - ECSUtils.getNavigationBarHeight(
                                activity!!
                            )
                        )
                    } else {
                        Repository.setKeyBoardHeight(heightDifference)
                    }
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_server).setOnClickListener(this)
        viewModel.setOnLoginResponse(this)
        // The saved account is filled in before the TextWatcher below is attached, so this prefill
        // does not trigger the password clearing.
        requireView().findViewById<EditText>(R.id.et_account)
            .setText(viewModel.getSavedLoginAccount())
        requireView().findViewById<EditText>(R.id.et_account).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Any edit to the account empties the password field, so a password is never left
                // beside a different account.
                requireView().findViewById<EditText>(R.id.et_password).setText("")
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        // Observed with the fragment itself as owner, which the SuppressLint annotation allows. A
        // failed Result gives null here and falls to the "登录失败" branch.
        viewModel.loginResponseLiveData.observe(this, Observer { result ->
            val response = result.getOrNull()
            if (response != null) {
                // Code 0 means the server accepted the login; account and password come from the
                // view model fields set in login().
                if (response.code == 0) {
                    viewModel.setLoginDate(ECSUtils.stampToDateYMD(System.currentTimeMillis()))
                    viewModel.saveLoginAccount(viewModel.loginAccount)
                    viewModel.saveLoginPassword(viewModel.loginPassword)
                    viewModel.saveUserCode(response.obj.loing_user.userCode)
                    viewModel.saveLoginName(response.obj.loing_user.loginName)
                    viewModel.saveUserName(response.obj.loing_user.name)
                    viewModel.saveUserId(response.obj.loing_user.id)
                    viewModel.saveUserImg(response.obj.loing_user.imgUrl)
                    //保存法庭code
                    val sharedPreferences: SharedPreferences = LoginDao.sharedPreferences()
                    val editor = sharedPreferences.edit()
                    // Stored under "entCode" in LoginDao's preferences; on phones this writes an
                    // empty string.
                    editor.putString("entCode", entCode)
                    editor.apply()
                    if (response.result != null) {
                        // The token is kept only in memory on MyApplication, and only when the
                        // response carries one.
                        MyApplication.token = response.result //token放入内存
                        Log.d("FXT", "保存token")
                    }
                    // entParams is a JSON string. A parse error or a missing key stops the saves
                    // after that point, keeps the earlier ones, and the SDK login below still
                    // runs.
                    try {
                        val entParams = JSONObject(response.obj.loing_user.entParams)
                        viewModel.saveSieIp(entParams.getString("umpIpAddr"))
                        viewModel.saveSiePort(entParams.getInt("umpPort"))
                        viewModel.saveDomainCode(entParams.getString("umpDomainCode"))
                        viewModel.saveFilePath(entParams.getString("rtpFilesVisitUrl"))
                        viewModel.saveExternalIp(entParams.getString("gatewayIpAddr"))
                        viewModel.saveWebSocketPort(entParams.getInt("gatewayTcpPort"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The loading dialog stays open through this stage; loginSuccess and
                    // loginFailed close it.
                    viewModel.loginSDK(
                        response.obj.loing_user.userCode,
                        response.obj.loing_user.name, false
                    )
                } else {
                    // A non-zero code shows the server's description and ends the attempt.
                    showToast(response.desc)
                    dismissLoadingDialog()
                }
            } else {
                dismissLoadingDialog()
                showToast("登录失败")
            }
        })
        // Court selection exists only on tablets; phones never load the list and keep entCode
        // empty.
        if (AppUtils.isTabletDevice(activity)) {
            //平板上显示法庭列表
            val spinner: Spinner = requireView().findViewById(R.id.spinner)
            spinner.visibility = View.VISIBLE
            Log.d("FXT", "获取庭列表")
            viewModel.loadCourtList()
            viewModel.courtListResponseLiveData.observe(this, Observer { result ->
                Log.d("FXT", "获取庭列表返回")
                val response = result.getOrNull()
                if (response != null) {
                    if (response.code == 0) {
                        Log.d("FXT", "获取庭列表成功设置")
                        // Clearing before adding makes every reload (onResume, refresh events)
                        // replace the list instead of appending to it.
                        viewModel.courtList.clear()
                        viewModel.courtList.addAll(response.result)
                        //适配器数据
                        val courtNames = arrayOfNulls<String>(viewModel.courtList.size)
                        // Preselects the first court so entCode is set before the user picks one;
                        // an empty list leaves the previous value.
                        if (viewModel.courtList.isNotEmpty()) entCode = viewModel.courtList[0].entCode
                        for (i in viewModel.courtList.indices) {
                            courtNames[i] = viewModel.courtList[i].entName
                        }
                        val courtAdapter =
                            ArrayAdapter<Any?>(requireContext(), android.R.layout.simple_spinner_item, courtNames as Array<Any?>)
                        //设置下拉列表的风格
                        courtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        //将adapter 添加到spinner中
                        requireView().findViewById<Spinner>(R.id.spinner).adapter = courtAdapter
                        //添加事件Spinner事件监听
                        requireView().findViewById<Spinner>(R.id.spinner).onItemSelectedListener =
                            object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(
                                    parent: AdapterView<*>?,
                                    view: View,
                                    position: Int,
                                    id: Long
                                ) {
                                    entCode = viewModel.courtList[position].entCode
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {
                                    // An empty entCode makes a tablet login stop at the "法庭不能为空"
                                    // check.
                                    entCode = ""
                                }
                            }
                    } else {
                        Log.d("FXT", "获取庭列表错误描述")
                        showToast(response.desc)
                    }
                } else {
                    Log.d("FXT", "获取庭列表失败")
                    showToast("获取法庭列表失败")
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (AppUtils.isTabletDevice(activity)) {
            // Refreshes the courts every time the fragment resumes; the result goes through the
            // observer registered in onActivityCreated.
            viewModel.loadCourtList()
        }
    }

    override fun onClick(v: View?) {
        if (v === requireView().findViewById<View>(R.id.tv_login)) {
            // Taps that isFastDoubleClick reports as too quick are ignored, so they open no second
            // dialog.
            if (!ECSUtils.isFastDoubleClick()) {
                val slideDialog = context?.let { SlideVerifyDialog(it, object : SlideVerifyDialog.SlideSuccessListener {
                    override fun slideSuccess(success: Boolean) {
                        // The fields are read and trimmed only when the slide succeeds, so edits
                        // made while the dialog is open are used.
                        login(
                            entCode, requireView().findViewById<EditText>(R.id.et_account).text.toString().trim(),
                            requireView().findViewById<EditText>(R.id.et_password).text.toString().trim()
                        )
                    }
                }) }
                slideDialog?.setCancelable(true)
                slideDialog?.setCanceledOnTouchOutside(true)
                slideDialog?.show()
            }
        } else if (v === requireView().findViewById<View>(R.id.ll_server)) {
            activity?.run {
                val intent = Intent(this, SettingUrlActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Stores the inputs on the view model first, because the success observer later saves
     * viewModel.loginAccount and loginPassword. The checks run in order: account, password, then
     * the court on tablets.
     */
    private fun login(loginEntCode: String, loginAccount: String, loginPassword: String) {
        viewModel.loginEntCode = loginEntCode
        viewModel.loginAccount = loginAccount
        viewModel.loginPassword = loginPassword
        if (TextUtils.isEmpty(viewModel.loginAccount)) {
            showToast("账号不能为空")
            return
        }
        if (TextUtils.isEmpty(viewModel.loginPassword)) {
            showToast("密码不能为空")
            return
        }
        // Shown before the court check, which is why that check closes it again.
        showLoadingDialog()
        if (AppUtils.isTabletDevice(activity)) {
            if (TextUtils.isEmpty(viewModel.loginEntCode)) {
                dismissLoadingDialog()
                showToast("法庭不能为空")
                return
            }
            // Tablets send the court code with the account in the second slot. Phones send two
            // empty strings and the account in the third slot, for example ("", "", "user1", pwd).
            viewModel.login(
                viewModel.loginEntCode,
                viewModel.loginAccount,
                "",
                viewModel.loginPassword
            )
        } else {
            viewModel.login(
                "",
                "",
                viewModel.loginAccount,
                viewModel.loginPassword
            )
        }
    }

    /**
     * Opens MainActivity and finishes the host activity, so going back does not return to the
     * login screen.
     */
    override fun loginSuccess() {
        dismissLoadingDialog()
        activity?.run {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun loginFailed(errorInfo: SdkCallback.ErrorInfo?) {
        dismissLoadingDialog()
        // For error code 1720200002 a dialog that cannot be dismissed by cancel or outside taps
        // offers a forced login; confirming calls onceLogin, cancelling only closes it.
        if (errorInfo != null && errorInfo.code == 1720200002) {
            activity?.run {
                val dialog = ChooseDialog(this).setMessageText("该账号已经在线，是否强制登录")
                dialog.setCancelClickListener { dialog.dismiss() }
                dialog.setConfirmClickListener {
                    dialog.dismiss()
                    viewModel.onceLogin()
                }
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        } else {
            // Every other error, including a null errorInfo, shows a toast and appends errorInfo's
            // text to loginFailure.txt under the app's external "error" directory. Any exception
            // while writing is swallowed.
            showToast("登录流媒体失败")
            try {
                val file = File(context!!.getExternalFilesDir("error"), "loginFailure.txt")
                if (!file.exists()) {
                    file.createNewFile()
                }
                val fw = FileWriter(file, true)
                fw.write(errorInfo.toString())
                fw.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Delivered on the main thread. The reloaded list reaches the spinner only on tablets, because
     * only there is courtListResponseLiveData observed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshHome(refreshCourtListBean: RefreshCourtListBean) {
        viewModel.loadCourtList()
    }
}
