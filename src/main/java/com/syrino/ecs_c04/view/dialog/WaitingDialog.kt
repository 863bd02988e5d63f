/*
 * Shows a waiting dialog on a transparent window whose image spins continuously with linear
 * timing. The animation starts at construction, and dismiss cancels it.
 */
package com.syrino.ecs_c04.view.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.syrino.ecs_c04_hlwft.R

class WaitingDialog(context: Context):  BaseDialog(context,0){

    private var objectAnimator:ObjectAnimator? = null
    init {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_waiting)
        startAnimator()
    }


    private fun startAnimator(){
        // Keyframes of 0, 180 and 360 degrees over 2000 ms give a steady 180 degrees per second,
        // and RESTART jumps from 360 back to 0, which looks seamless.
        objectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv),View.ROTATION, 0F, 180F,360f)
        objectAnimator?.duration = 2000
        objectAnimator?.interpolator = LinearInterpolator()
        objectAnimator?.repeatMode = ValueAnimator.RESTART
        objectAnimator?.repeatCount = ValueAnimator.INFINITE
        objectAnimator?.start()
    }

    override fun dismiss() {
        super.dismiss()
        objectAnimator?.cancel()
    }

}
