/*
 * Lets the user set a new password. onClick sends the confirm tap to changePassword, which checks
 * both fields locally and only then asks ChangePasswordViewModel to submit. The server Result
 * comes back through changePasswordResponseLiveData to the observer registered in initView, which
 * shows a toast and, on code 0, opens ChangePasswordSuccessActivity.
 */
package com.syrino.ecs_c04.ui.main.mine.changepassword

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.kotlin.equal
import com.syrino.ecs_c04_hlwft.R
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity(), View.OnClickListener {

    private val viewModel by lazy { ViewModelProviders.of(this).get(ChangePasswordViewModel::class.java) }

    override fun initView() {
        hideStatusBar()
        setContentView(R.layout.activity_change_password)
        fl_back.setOnClickListener(this)
        tv_confirm_update.setOnClickListener(this)

        // A failed Result, or a nonzero code with a null desc, gives the generic failure toast. A
        // nonzero code with any desc shows the fixed password-rule message, not desc itself.
        viewModel.changePasswordResponseLiveData.observe(this, Observer { result ->
            val response = result.getOrNull()
            if (response != null ) {
                if (response.code == 0){
                    showToast("修改成功")
                    startActivity(Intent(this, ChangePasswordSuccessActivity::class.java))
                }
                else {
                    if (response.desc != null){
                        showToast("密码长度必须在8到20个字符之间,且包含字母、数字和@\$!%*#?&符号！~")
                    }else
                        showToast("修改失败")

                }


            } else {
                showToast("修改失败")
            }
        })
    }

    override fun onClick(v: View?) {
        when(v){
            fl_back -> finish()
            tv_confirm_update->{
                changePassword()
            }
        }
    }

    private fun changePassword(){
        if (et_password.text.toString().trim().isEmpty()){
            showToast("新密码不能为空")
            return
        }

        if (et_confirm_password.text.toString().trim().isEmpty()){
            showToast("确认密码不能为空")
            return
        }

        // Both fields are trimmed before comparing, so surrounding spaces never cause a mismatch,
        // and the trimmed value is the one sent.
        if (!(et_password.text.toString().trim() equal et_confirm_password.text.toString().trim())){
            showToast("两次输入的密码不一致")
            return
        }

        // If either userId or userCode is null, no request is made and no toast is shown.
        viewModel.userId?.let { userId ->
            viewModel.userCode?.let { userCode ->
                viewModel.changePassword(userId, et_password.text.toString().trim(), userCode)
            }
        }
    }
}
