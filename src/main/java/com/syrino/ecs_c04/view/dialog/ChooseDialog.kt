/*
 * Builds a confirm/cancel dialog whose setters return the dialog, so callers can chain title,
 * message, button text, visibility and listener calls before showing it. Both buttons route to
 * onClick, which forwards to the matching stored listener and then dismisses. dismiss resets
 * cancelability, both buttons' visibility, the title and button texts, and clears both listeners,
 * so one instance can be reused with fresh settings each time it is shown.
 */
package com.syrino.ecs_c04.view.dialog

import android.content.Context
import android.view.View
import com.syrino.ecs_c04_hlwft.R
import kotlinx.android.synthetic.main.dialog_choose.*

/**
 * Des:自定义的选择弹框view
 */
class ChooseDialog(context: Context) :  BaseDialog(context,R.style.ActionSheetDialogStyle), View.OnClickListener {

    private var mConfirmClickListener: View.OnClickListener? = null
    private var mCancelClickListener: View.OnClickListener? = null

    // The layout must be set first, because the synthetic view references below resolve against
    // it.
    init {
        setContentView(R.layout.dialog_choose)

        tv_cancel.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
    }

    /*提示标题*/
    fun setTitleText(text: String?): ChooseDialog {
        if (tv_title != null) {
            tv_title.text = text
        }
        return this
    }

    /*提示内容*/
    fun setMessageText(text: String?): ChooseDialog {
        if (tv_message != null) {
            tv_message.text = text
        }
        return this
    }

    /*取消文本*/
    fun setCancelText(text: String?): ChooseDialog {
        if (tv_cancel != null) {
            tv_cancel.text = text
        }
        return this
    }

    /*确认文本*/
    fun setConfirmText(text: String?): ChooseDialog {
        if (tv_confirm != null) {
            tv_confirm.text = text
        }
        return this
    }

    fun setCancelClickListener(clickListener: View.OnClickListener): ChooseDialog {
        mCancelClickListener = clickListener
        return this
    }

    fun setConfirmClickListener(clickListener: View.OnClickListener): ChooseDialog {
        mConfirmClickListener = clickListener
        return this
    }

    /*取消按钮显隐*/
    fun setCancelButtonVisibility(value: Int): ChooseDialog {
        // The divider shows only when both buttons are visible, and hiding either hides it. Any
        // value other than VISIBLE, including INVISIBLE, is treated as GONE.
        if (value == View.VISIBLE) {
            tv_cancel.visibility = View.VISIBLE

            if (tv_confirm.visibility == View.VISIBLE) {
                divider.visibility = View.VISIBLE
            }
        } else {
            tv_cancel.visibility = View.GONE
            divider.visibility = View.GONE
        }

        return this
    }


    /*确认按钮显隐*/
    fun setConfirmButtonVisibility(value: Int): ChooseDialog {
        // Mirrors setCancelButtonVisibility, so calling both with VISIBLE shows the divider
        // whichever call runs second.
        if (value == View.VISIBLE) {
            tv_confirm.visibility = View.VISIBLE

            if (tv_cancel.visibility == View.VISIBLE) {
                divider.visibility = View.VISIBLE
            }
        } else {
            tv_confirm.visibility = View.GONE
            divider.visibility = View.GONE
        }

        return this
    }

    override fun onClick(view: View?) {
        if (view == tv_confirm) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener?.onClick(view)
            }
        } else if (view == tv_cancel) {
            if (mCancelClickListener != null) {
                mCancelClickListener?.onClick(view)
            }
        }

        // Dismisses after every click, even when no listener is set, and only after the listener
        // has run, so the listener sees the settings before they are reset.
        dismiss()
    }

    override fun dismiss() {
        super.dismiss()
        setCancelable(true)

        // Restoring cancel and then confirm as VISIBLE also brings the divider back, even if
        // confirm had been hidden.
        setCancelButtonVisibility(View.VISIBLE)
        setConfirmButtonVisibility(View.VISIBLE)

        setTitleText("提醒")
        setCancelText("取消")
        setConfirmText("确定")
        mCancelClickListener = null
        mConfirmClickListener = null
    }
}
