/*
 * Abstract base for the app's screens. Each instance registers with MessageReceiver as a
 * MessageObserver in onCreate and unregisters in onDestroy, so server notifications reach every
 * live activity in between. It turns meeting invitations into the meeting or invitation screen and
 * closes the invitation screen on cancellation. On connection changes it logs in again or offers a
 * way back to the login screen. It also pins font scale at 1.0 through getResources, pads content
 * above the navigation bar on API 30 and later, and offers status bar, toast, keyboard and loading
 * dialog helpers; subclasses build their views in initView.
 */
package com.syrino.ecs_c04.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Display.DEFAULT_DISPLAY
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.syrino.cmf.sdp.SdpMsgFRAlarmNotify
import com.syrino.ecs_c04.kotlin.equal
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.meet.InviteAlarmActivity
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity
import com.syrino.ecs_c04.ui.meet.MessageObserver
import com.syrino.ecs_c04.ui.meet.MessageReceiver
import com.syrino.ecs_c04.util.StatusBarUtil
import com.syrino.ecs_c04.view.dialog.ChooseDialog
import com.syrino.ecs_c04.view.dialog.WaitingDialog
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.sdkabi._api.ApiAuth
import com.syrino.sdk.sdkabi._params.SdkBaseParams
import com.syrino.sdk.sdkabi._params.SdkParamsCenter
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp
import com.syrino.sdk.sdpmsgs.face.CServerNotifyAlarmInfo
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback

abstract class BaseActivity : AppCompatActivity(), MessageObserver {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("FXT", "Base onCreate")
        // Registration comes before initView, so notifications that arrive while the subclass
        // builds its views are already delivered. It is paired with unSubscribe in onDestroy.
        MessageReceiver.get().subscribe(this)

        // On API 30 and later the bottom padding of the content view follows the navigation bar.
        // It is the reported height while the bar is shown and 0 while it is hidden, so content is
        // not drawn under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StatusBarUtil.observeNavigationBar(this, object : StatusBarUtil.OnNavigationStateListener {
                override fun onNavigationState(show: Boolean, height: Int) {
                    if (show) {
                        window.decorView.findViewById<View>(android.R.id.content).setPadding(0, 0, 0, height)
                    } else {
                        window.decorView.findViewById<View>(android.R.id.content).setPadding(0, 0, 0, 0)
                    }
                }

            })
        }
        // Runs last, after subscription and the navigation bar listener are in place.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageReceiver.get().unSubscribe(this)
    }

    override fun onServerFaceAlarm(data: CServerNotifyAlarmInfo?) {

    }

    /**
     * Only nMeetingStatus 1 is handled; any other status, or a null message, does nothing. If this
     * user created the meeting, it opens MeetLiveActivity directly as starter. CLEAR_TOP brings an
     * existing instance in the task forward and closes the activities above it. Otherwise it opens
     * InviteAlarmActivity with the inviter's and meeting's names. Both paths pass millis and the
     * domain and token fields through.
     */
    override fun onMeetInvite(data: CNotifyInviteUserJoinMeeting?, millis: Long) {
        val finalData = data ?: return
        when (finalData.nMeetingStatus) {
            1 -> {
                if (finalData.isSelfMeetCreator()) {
                    Intent(this, MeetLiveActivity::class.java).run {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putExtra("isMeetStarter", true)
                        putExtra("strMeetDomainCode", finalData.strMeetingDomainCode)
                        putExtra("nMeetID", finalData.nMeetingID)
                        putExtra("millis", millis)
                        putExtra("mMediaMode", finalData.requiredMediaMode)
                        putExtra("strInviteUserDomainCode", finalData.strInviteUserDomainCode)
                        putExtra("strInviteUserTokenID", finalData.strInviteUserTokenID)
                        startActivity(this)
                    }
                } else {
                    Intent(this, InviteAlarmActivity::class.java).run {
                        putExtra("strInvitorName", finalData.strInviteUserName)
                        putExtra("mExpectedMediaMode", finalData.requiredMediaMode)
                        putExtra("nMeetID", finalData.nMeetingID)
                        putExtra("strMeetingName", finalData.strMeetingName)
                        putExtra("millis", millis)
                        putExtra("strMeetDomainCode", finalData.strMeetingDomainCode)
                        putExtra("strInviteUserDomainCode", finalData.strInviteUserDomainCode)
                        putExtra("strInviteUserTokenID", finalData.strInviteUserTokenID)
                        startActivity(this)
                    }
                }
            }
        }
    }

    override fun onMeetInviteCancel(direct: CNotifyInviteUserCancelJoinMeeting?, millis: Long) {
        // The check compares the full class name, so among all subscribed activities only an open
        // InviteAlarmActivity finishes. The cancel message itself is not examined.
        if (this::class.java.name == "com.syrino.ecs_c04.ui.meet.InviteAlarmActivity") finish()
    }

    override fun onTalkInvite(data: CNotifyUserJoinTalkback?, millis: Long) {

    }

    override fun onKickedOut(data: CNotifyUserKickout?) {

    }

    /**
     * Ignored on the login screen itself, matched by simple class name. Connected: logs in again
     * with the stored server address, user code and name, but only when userInfo reports nState 2,
     * 3 or 4; a failed login opens the relogin dialog. Disconnected opens that dialog at once,
     * Connecting shows a toast, and null does nothing.
     */
    override fun onNetworkStatusChanged(data: SdkBaseParams.ConnectionStatus?, userInfo: CQueryUserListRsp.UserInfo?) {
        if (equal(this::class.java.simpleName, "LoginActivity")) {
            return
        }
        when (data) {
            SdkBaseParams.ConnectionStatus.Connected -> {
                if (userInfo != null && (userInfo?.nState == 2 || userInfo?.nState == 3 || userInfo?.nState == 4)) {
                    HYClient.getModule(ApiAuth::class.java)
                        .login(
                            SdkParamsCenter.Auth.Login()
                                .setAddress(Repository.getSieIp(), Repository.getSiePort()!!)
                                .setUserId(Repository.getUserCode())
                                .setUserName(Repository.getUserName())
                            , object : SdkCallback<CUserRegisterRsp> {
                                override fun onSuccess(cUserRegisterRsp: CUserRegisterRsp) {
                                    println("cUserRegisterRspcUserRegisterRsp onSuccess")
                                }

                                override fun onError(errorInfo: SdkCallback.ErrorInfo) {
                                    showReloginDialog()
                                }
                            }
                        )
                }

            }
            SdkBaseParams.ConnectionStatus.Disconnected -> {
                showReloginDialog()
            }
            SdkBaseParams.ConnectionStatus.Connecting -> {
                showToast("服务器正在重新连接")
            }
            null -> {}
        }
    }

    abstract fun initView()

    override fun onLocalFaceAlarm(data: SdpMsgFRAlarmNotify?) {
    }

    /**
     * Holds only the most recently created loading dialog; dismissLoadingDialog acts on this one.
     */
    private var waitingDialog: WaitingDialog? = null

    // 反射获取屏幕默认dpi，用于禁止应用字体大小改变
    private val defaultDisplayDensity: Int by lazy {
        // Computed once, on first access. It calls WindowManagerGlobal.getWindowManagerService()
        // and then getInitialDisplayDensity(DEFAULT_DISPLAY) on the returned object. If any
        // reflective step throws, the stack trace is printed and the value stays -1.
        var displayDensity = -1
        try {
            val wmClazz = Class.forName("android.view.WindowManagerGlobal")
            val method = wmClazz.getMethod("getWindowManagerService")
            method.isAccessible = true
            // The class object is passed as receiver; for a static method reflection ignores the
            // receiver.
            val iwm = method.invoke(wmClazz);
            val getInitialDisplayDensityMethod = iwm.javaClass.getMethod("getInitialDisplayDensity", Int::class.java);
            getInitialDisplayDensityMethod.isAccessible = true
            // 获取屏幕默认dpi
            displayDensity = getInitialDisplayDensityMethod.invoke(iwm, DEFAULT_DISPLAY) as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }
        displayDensity
    }

    /**
     * Every resources lookup in the activity passes through here. When fontScale differs from 1.0,
     * it is reset to 1.0, densityDpi is set to the initial display density, and both are pushed
     * back with updateConfiguration. Example: a system font scale of 1.3 on a screen with initial
     * density 480 becomes 1.0 at 480, so text is sized as at the default setting. When the scale
     * is already 1.0, nothing is rewritten.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources?.configuration
        if (configuration?.fontScale != 1.0f) {//非默认值
            configuration?.fontScale = 1.0f //字体缩放设为默认
            configuration?.densityDpi = defaultDisplayDensity  // 禁止字体大小改变
            resources?.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reading resources here runs the getResources override above, which resets a changed font
        // scale straight away.
        if (newConfig.fontScale != 1.0f)
            resources
        super.onConfigurationChanged(newConfig)
    }

    /**
     * On API 21 and later, lays content out behind the status bar and makes the bar transparent.
     */
    fun hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Same as hideStatusBar plus SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks for dark status bar
     * icons over light content.
     */
    fun hideStatusBarWithBlack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Each call builds a new WaitingDialog and replaces the stored reference before showing it.
     */
    fun showLoadingDialog() {
        waitingDialog = WaitingDialog(this)
        waitingDialog?.show()
    }

    fun dismissLoadingDialog() {
        waitingDialog?.dismiss()
    }

    fun showToast(s: String) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
    }

    //显示键盘
    protected fun showKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested first because the input method attaches to the focused view.
        view.requestFocus()
        inputMethodManager.showSoftInput(view, 0)
    }

    //隐藏键盘
    protected fun hideKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window is identified through the view's window token.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A blocking dialog with only a confirm button; neither back nor outside taps dismiss it.
     * Confirming stops HYClient capture and starts LoginActivity with CLEAR_TASK plus NEW_TASK, so
     * the existing task is cleared. It then finishes this activity.
     */
    private fun showReloginDialog() {
        val dialog = ChooseDialog(this)
        dialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setMessageText("连接服务器失败，请检查网络后重新登录!")
            setCancelButtonVisibility(View.GONE)
            setConfirmClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    HYClient.getHYCapture().stopCapture(null)
                    val intent = Intent(this@BaseActivity, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
            })
            show()
        }
    }
}
