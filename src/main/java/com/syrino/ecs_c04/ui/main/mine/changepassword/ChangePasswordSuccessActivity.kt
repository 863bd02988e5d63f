/*
 * Confirms a password change, and a tap on the login link signs the user out and restarts at the
 * login screen. outLogin logs out through the HYClient auth module, blanks the stored credentials
 * and paths in Repository, resets the user id to 0 and clears MyApplication.token.
 */
package com.syrino.ecs_c04.ui.main.mine.changepassword

import android.content.Intent
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import kotlinx.android.synthetic.main.activity_change_password_success.*

class ChangePasswordSuccessActivity : BaseActivity() {
    override fun initView() {
        setContentView(R.layout.activity_change_password_success)
        hideStatusBar()

        tv_login.setOnClickListener {
            outLogin()
        }
    }

    private fun outLogin() {
        HYClient.getModule(ApiAuth::class.java).logout(null)
        Repository.saveLoginPassword("")
        Repository.saveFilePath("")
        Repository.saveUserCode("")
        Repository.saveDomainCode("")
        Repository.saveLoginName("")
        Repository.saveUserName("")
        Repository.saveUserId(0)
        MyApplication.token = ""

        // CLEAR_TASK works only together with NEW_TASK. It removes every activity in the current
        // task, so Back cannot return to the logged-in screens.
        Intent(this, LoginActivity::class.java).apply {
            // 清空任务栈，以新任务打开登录页
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(this)
        }
    }
}
