/*
 * Shows a slide-to-verify puzzle in which a SwipeCaptchaView displays one of ten drawable images
 * picked at random and a SeekBar drives the swipe. Dragging passes progress to the captcha view,
 * and releasing asks it to match. On success the bar is disabled, true is reported to the
 * SlideSuccessListener and the dialog dismisses. On failure a toast appears, a new random image
 * and captcha are loaded, and the bar returns to 0. The refresh icon does the same reload without
 * a message.
 */
package com.syrino.ecs_c04.view.dialog

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.coder.zzq.smartshow.toast.SmartToast
import com.syrino.ecs_c04.view.slide.SwipeCaptchaView
import com.syrino.ecs_c04_hlwft.R
import kotlinx.android.synthetic.main.dialog_slide_verify.*

class SlideVerifyDialog(context: Context,private var listener:SlideSuccessListener) :  BaseDialog(context,R.style.ActionSheetDialogStyle), View.OnClickListener {
    private var mConfirmClickListener: View.OnClickListener? = null
    // Holds ten resource ids, so the random index range 0..9 (inclusive) covers every entry.
    var imgList = ArrayList<Int>()
    var mSwipeCaptchaView:SwipeCaptchaView? = null
    var mSeekBar:SeekBar? = null
    var ivRefresh:ImageView? = null

    init {
        setContentView(R.layout.dialog_slide_verify)
        imgList.add(R.drawable.img1)
        imgList.add(R.drawable.img2)
        imgList.add(R.drawable.img3)
        imgList.add(R.drawable.img4)
        imgList.add(R.drawable.img5)
        imgList.add(R.drawable.img6)
        imgList.add(R.drawable.img7)
        imgList.add(R.drawable.img8)
        imgList.add(R.drawable.img9)
        imgList.add(R.drawable.img10)
        // Views are found after setContentView, and the later !! uses rely on these ids being in
        // the layout.
        mSwipeCaptchaView = findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
        mSeekBar = findViewById<SeekBar>(R.id.dragBar)
        ivRefresh= findViewById<ImageView>(R.id.iv_refresh)
        ivRefresh!!.setOnClickListener(this)
        mSwipeCaptchaView!!.setOnCaptchaMatchCallback(object :SwipeCaptchaView.OnCaptchaMatchCallback{
            override fun matchSuccess(swipeCaptchaView: SwipeCaptchaView?) {
                mSeekBar?.isEnabled = false
                listener.slideSuccess(true)
                dismiss()
            }

            override fun matchFailed(swipeCaptchaView: SwipeCaptchaView) {
                SmartToast.show("验证失败")
                // The new bitmap is set before resetCaptcha and createCaptcha run, and progress
                // goes back to 0 so the next drag starts from the left.
                mSwipeCaptchaView!!.setImageBitmap(BitmapFactory.decodeResource(getContext().resources,imgList[(0..9).random()]))
                swipeCaptchaView.resetCaptcha()
                swipeCaptchaView.createCaptcha()
                mSeekBar?.progress = 0
            }

        })
        mSeekBar?.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mSwipeCaptchaView!!.setCurrentSwipeValue(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // The maximum is refreshed from the captcha view at each drag start, so progress
                // passed to setCurrentSwipeValue stays within 0..maxSwipeValue.
                mSeekBar!!.max = mSwipeCaptchaView!!.maxSwipeValue
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mSwipeCaptchaView!!.matchCaptcha()
            }

        })
        // Each load picks independently, so the same image can come up twice in a row.
        mSwipeCaptchaView!!.setImageBitmap(BitmapFactory.decodeResource(getContext().resources, imgList[(0..9).random()]))
    }

    fun setConfirmClickListener(clickListener: View.OnClickListener): SlideVerifyDialog? {
        mConfirmClickListener = clickListener

        return this
    }

    interface SlideSuccessListener{
        fun slideSuccess(success: Boolean)
    }

    // Only cancelability and the stored confirm listener are reset; the image, captcha and bar
    // keep their state.
    override fun dismiss() {
        super.dismiss()
        setCancelable(true)

        mConfirmClickListener = null
    }

    override fun onClick(v: View?) {
        if (v == iv_refresh) {
            mSwipeCaptchaView!!.setImageBitmap(BitmapFactory.decodeResource(getContext().resources, imgList[(0..9).random()]))
            swipeCaptchaView.resetCaptcha()
            swipeCaptchaView.createCaptcha()
            mSeekBar?.progress = 0
        }
    }
}
