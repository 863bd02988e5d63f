/*
 * Base for the app's fragments. It gives them the same status bar and loading dialog helpers as
 * the activities, applied through the host activity. It also has a toast helper that reuses one
 * Toast instance.
 */
package com.syrino.ecs_c04.base

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.syrino.ecs_c04.view.dialog.WaitingDialog

open class BaseFragment : Fragment() {

    private var waitingDialog: WaitingDialog? = null

    fun showToast(s: String) {
        showToast(s, Toast.LENGTH_SHORT)
    }

    fun showLoadingDialog() {
        // A new dialog is made only while attached to an activity; when detached, any earlier
        // dialog is shown again instead.
        activity?.run {
            waitingDialog = WaitingDialog(this)
        }
        waitingDialog?.show()
    }

    fun dismissLoadingDialog() {
        waitingDialog?.dismiss()
    }

    fun hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            activity?.window?.statusBarColor = Color.TRANSPARENT
        }
    }

    fun hideStatusBarWithBlack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            activity?.window?.statusBarColor = Color.TRANSPARENT
        }
    }

    private var toast: Toast? = null
    @SuppressLint("ShowToast")
    protected open fun showToast(msg: String?, length: Int) {
        // The first call creates the toast with its length. Later calls only replace the text on
        // that same instance, so a length passed then has no effect and successive messages share
        // one toast.
        if (toast == null) {
            toast = Toast.makeText(activity, msg, length)
        } else {
            toast!!.setText(msg)
        }
        toast?.show()
    }
}
