/*
 * Shows the record for one trial item and can keep refreshing it. initView copies the meeting and
 * trial identifiers from the Intent into the view model, fetches once straight away, and starts a
 * Handler loop that fetches again every 5 seconds while the checkbox is checked. The checked state
 * is stored through the view model as the record trial code, so opening the same trial again
 * restores it. Results arrive through trialRecordsLiveData. Confirm passes the identifiers on to
 * SignatureActivity, and a MeetingFinishBean event closes the screen.
 */
package com.syrino.ecs_c04.ui.meet.recordwords

import Decoder.BASE64Decoder

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest
import com.syrino.ecs_c04.logic.model.eventbus.MeetingFinishBean
import com.syrino.ecs_c04.ui.meet.signature.SignatureActivity
import com.syrino.ecs_c04_hlwft.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecordWordsActivity : BaseActivity(), View.OnClickListener {
    private val viewModel by lazy { ViewModelProvider(this).get(RecordWordsViewModel::class.java) }
    private var handler: Handler? = null
    /**
     * Mirrors the checkbox. The runnable reads it on each tick to decide whether to fetch.
     */
    private var isSelected = false
    /**
     * The runnable reposts itself on every tick, fetched or not. The loop therefore runs until
     * onDestroy removes it, and with the box unchecked it ticks without sending any request.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            if (isSelected) {
                //查询事项记录
                viewModel.trialCode?.let { viewModel.getTrialRecord(it) }
            }
            handler?.postDelayed(this, 5000)
        }
    }

    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_record_words)
        findViewById<TextView>(R.id.tv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener(this)
        // This registration is what lets onEvent receive MeetingFinishBean, and it pairs with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        handler = Handler()
        viewModel.meetingId = intent.getStringExtra("meetingId")
        viewModel.meetingDomainCode = intent.getStringExtra("meetingDomainCode")
        viewModel.trialCode = intent.getStringExtra("trialCode")
        Log.d("FXT", "获取trialCode:" + viewModel.trialCode)
        // A match means this trial was chosen earlier, so polling is turned back on. The box is
        // checked before its listener is attached, so this assignment does not write the code back
        // to storage.
        if (viewModel.getRecordTrialCode()!! == viewModel.trialCode) {
            isSelected = true
            findViewById<CheckBox>(R.id.rb).isChecked = true
        }
        viewModel.trialCode?.let { viewModel.getTrialRecord(it) }
        // Checking the box stores this trial code. Unchecking stores an empty string, which no
        // longer matches a trial code on the next open.
        findViewById<CheckBox>(R.id.rb).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                Log.d("FXT", "保存trialCode:" + viewModel.trialCode)
                viewModel.trialCode?.let { viewModel.setRecordTrialCode(it) }
            } else {
                viewModel.setRecordTrialCode("")
            }
            isSelected = isChecked
        }
        // The first polling tick runs 5000 ms after the immediate fetch above.
        handler?.postDelayed(runnable, 5000)
        //查询事项回调
        viewModel.trialRecordsLiveData.observe(this, Observer { result ->
            val response = result.getOrNull()
            // Only the last entry in the list is read. A null trialNote shows the no-record toast,
            // while a failed result or an empty list shows the failure toast.
            if (response != null && response.isNotEmpty()) {
                response.last().trialNote?.let {
                    val context: SendMeetChatRequest.Context =
                        Gson().fromJson(it, SendMeetChatRequest.Context::class.java)
                    // The note is parsed from JSON into a SendMeetChatRequest.Context. A content
                    // of "RefreshAutograph" is skipped, and any other content is Base64-decoded
                    // into text.
                    if (context.content != "RefreshAutograph") {
                        val bytes = BASE64Decoder().decodeBuffer(context.content)
                        var buffer = String(bytes)
                    }
                } ?: showToast("暂时还没有笔录")
            } else {
                showToast("获取笔录失败")
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Removing the callbacks stops the self-reposting runnable. Without this, polling would
        // carry on after the activity is gone.
        handler?.removeCallbacks(runnable)
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.tv_back) -> {
                finish()
            }
            findViewById<TextView>(R.id.tv_confirm) -> {
                val intent = Intent(this, SignatureActivity::class.java)
                intent.putExtra("meetingId", viewModel.meetingId)
                intent.putExtra("meetingDomainCode", viewModel.meetingDomainCode)
                intent.putExtra("trialCode", viewModel.trialCode)
                startActivity(intent)
            }
            findViewById<TextView>(R.id.tv_refresh) -> {
                //查询事项记录
                viewModel.trialCode?.let { viewModel.getTrialRecord(it) }
            }
        }
    }

    /**
     * The handler runs on the main thread, so finish can be called directly for any meeting-finish
     * event posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(meetingFinishBean: MeetingFinishBean) {
        finish()
    }

}
