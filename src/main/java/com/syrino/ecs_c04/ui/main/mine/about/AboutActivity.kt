/*
 * Shows the about screen with the app version and the update text stored in Repository. The screen
 * closes when the back button is tapped.
 */
package com.syrino.ecs_c04.ui.main.mine.about

import android.view.View
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04_hlwft.R
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity(), View.OnClickListener {

    override fun initView() {
        hideStatusBar()
        // The layout must be set before fl_back and the other synthetic views are touched, because
        // they are looked up in the inflated content.
        setContentView(R.layout.activity_about)
        fl_back.setOnClickListener(this)
        // The version name is read at runtime through ECSUtils and prefixed with the label.
        tv_version.text = "版本：V${ECSUtils.getAppVersionName(this)}"
        tv_update_info.text = Repository.getUpdateInfo()

        if(1==1){
            imageView.setImageResource(R.drawable.ic_about_icon)
        }else if(2==2){
            imageView.setImageResource(R.drawable.ic_about_icon_1)
        }else if(3==3){
            imageView.setImageResource(R.drawable.ic_about_icon_2)
        }else if(4==4){
            imageView.setImageResource(R.drawable.ic_about_icon_3)
        }
    }

    override fun onClick(v: View?) {
        when(v){
            fl_back->{
                finish()
            }
        }
    }
}
