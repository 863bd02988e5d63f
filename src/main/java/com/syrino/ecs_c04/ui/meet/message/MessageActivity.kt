/*
 * Shows read-only case details passed in as Intent extras. onCreate inflates the layout, then
 * updateIntentData copies eight string extras into their matching TextViews, and the back row is
 * wired to close the screen. Because updateIntentData looks views up by id, it has to run after
 * setContentView.
 */
package com.syrino.ecs_c04.ui.meet.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04_hlwft.R

class MessageActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        // This must follow setContentView. Before that, the findViewById lookups inside return no
        // views and the text assignments fail.
        updateIntentData(intent)
        findViewById<LinearLayout>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_name).text="案件信息"
    }

    override fun initView() {
    }

    protected fun updateIntentData(intent: Intent) {
        // Any extra missing from the Intent comes back null, and the matching TextView then shows
        // empty text.
        val ajmc:String?=intent.getStringExtra("ajMc")
        val caseCode:String?=intent.getStringExtra("caseCode")
        val createTime:String?=intent.getStringExtra("createTime")
        val ayms:String?=intent.getStringExtra("ayMs")
        val ktfgMc:String?=intent.getStringExtra("ktfgMc")
        val hycy:String?=intent.getStringExtra("hycy")
        val sjyMc:String?=intent.getStringExtra("sjyMc")
        val partyNames:String?=intent.getStringExtra("partyNames")


        findViewById<TextView>(R.id.tv_title).text=ajmc
        findViewById<TextView>(R.id.tv_case).text=caseCode
        findViewById<TextView>(R.id.tv_time).text=createTime
        findViewById<TextView>(R.id.tv_summary).text=ayms
        findViewById<TextView>(R.id.tv_chief).text=ktfgMc
        findViewById<TextView>(R.id.tv_collegiate).text=hycy
        findViewById<TextView>(R.id.tv_secretary).text=sjyMc
        findViewById<TextView>(R.id.tv_privy).text=partyNames

    }

    /**
     * The view is matched by equality against a fresh lookup of iv_back, so only that row finishes
     * the activity. Every other click falls through the when and does nothing.
     */
    override fun onClick(v: View?) {
        when(v){
            findViewById<LinearLayout>(R.id.iv_back)-> finish()
        }

    }
}
