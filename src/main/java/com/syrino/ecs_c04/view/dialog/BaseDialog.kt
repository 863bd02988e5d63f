/*
 * Base dialog that, on gaining window focus, dismisses itself and logs if its decor view measured
 * zero in either dimension; every dialog here inherits this check.
 */
package com.syrino.ecs_c04.view.dialog

import android.app.Dialog
import android.content.Context
import android.util.Log

open class BaseDialog(context: Context, themeResId: Int) : Dialog(context,themeResId) {

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val window = window
        if (hasFocus && window != null) {
            val decor = window.decorView
            // Either side being zero counts as a failed layout, for example 0 x 480.
            if (decor.height == 0 || decor.width == 0) {
                dismiss()// 关闭布局异常的弹窗
                Log.d("FXT", "布局异常，重新布局")
            }
        }
    }

}
