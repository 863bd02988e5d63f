/*
 * Shows a dialog for one trial code that displays the latest record note fetched from the server
 * and refreshes it on a timer. The constructor builds the view, wires the back, confirm and
 * refresh buttons, and starts a Handler loop that fires every 5 seconds. The loop only fetches
 * while the checkbox is selected, and the checkbox state is mirrored into Repository as the
 * currently recorded trial code. getTrialRecord decodes the newest note and renders it either as
 * HTML in the web view or as plain text in the scrolling EditText. dismiss stops the loop.
 */
package com.syrino.ecs_c04.ui.meet

import Decoder.BASE64Decoder
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest
import com.syrino.ecs_c04.logic.model.TrialRecordRequest
import com.syrino.ecs_c04.logic.model.TrialRecordResponse
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrialService
import com.syrino.ecs_c04.ui.meet.signature.SignatureActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.RealScreenUtil
import com.syrino.ecs_c04.util.ScreenUtil
import com.syrino.ecs_c04.view.BottomWebView
import com.syrino.ecs_c04_hlwft.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class RecordWordsDialog(context: Context, meetingId: String, meetingDomainCode: String, trialCode: String) : Dialog(context,
    R.style.myDialog_style) {
    /**
     * Re-posts itself every 5 seconds for as long as it stays queued, so the loop keeps running
     * while the checkbox is cleared and only skips the fetch; dismiss is what removes it.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            if (isSelected) {
                getTrialRecord(trialCode)
            }
            handler?.postDelayed(this, 5 * 1000)
        }
    }
    var handler: Handler? = null
    /**
     * Gates the periodic fetch; set from the stored trial code, the checkbox, and later the
     * checkbox listener.
     */
    private var isSelected = false

    init {
        setContentView(R.layout.activity_record_words)
        changeScreenSize(1)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Opens SignatureActivity with the same meeting and trial identifiers this dialog was
            // built with.
            val intent = Intent(context, SignatureActivity::class.java)
            intent.putExtra("meetingId", meetingId)
            intent.putExtra("meetingDomainCode", meetingDomainCode)
            intent.putExtra("trialCode", trialCode)
            context.startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener{
            // The double-click guard keeps rapid taps from starting several overlapping requests.
            if (!ECSUtils.isFastDoubleClick())
                getTrialRecord(trialCode)
        }
        // Created before the runnable is posted at the end of init, because the runnable reads
        // this field to schedule itself again.
        handler = Handler()
        // If Repository has no stored code, this throws and construction fails; a match pre-checks
        // the box so the timer fetches right away.
        if ((Repository.getRecordTrialCode() ?: throw NullPointerException()) == trialCode) {
            isSelected = true;
            findViewById<CheckBox>(R.id.rb).isChecked = true
        }
        if (findViewById<CheckBox>(R.id.rb).isChecked) {
            isSelected = true
        }
        getTrialRecord(trialCode)
        // Attached only after the programmatic check above, so that initial setChecked does not
        // write back to Repository; afterwards, clearing the box stores an empty code.
        findViewById<CheckBox>(R.id.rb).setOnCheckedChangeListener { buttonView, isChecked ->
            run {
                if (isChecked) {
                    Repository.setRecordTrialCode(trialCode)
                } else {
                    Repository.setRecordTrialCode("")
                }
                isSelected = isChecked
            }
        }
        handler?.postDelayed(runnable, 5 * 1000)
        findViewById<BottomWebView>(R.id.webView).settings.javaScriptEnabled = true
    }

    /**
     * Posts the trial code as JSON and handles the result on the main thread via
     * ECSUtils.ioToMain, so the view updates below run on the UI thread.
     */
    @SuppressLint("CheckResult")
    public fun getTrialRecord(trialCode: String) {
        val trialRecordRequest: TrialRecordRequest = TrialRecordRequest(trialCode)
        val requestBody  = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(trialRecordRequest)
        )
        val keyService = ServiceCreator.createByRx(TrialService::class.java)
        keyService.getTrialRecordByRxjava(requestBody).compose(
            ECSUtils.ioToMain()
        ).subscribe(object : Observer<TrialRecordResponse> {
            override fun onSubscribe(d: Disposable) {}
            // Only the last element of result is used, taken as the newest note; its trialNote is
            // a JSON string whose content field holds Base64 text.
            override fun onNext(trialResponse: TrialRecordResponse) {
                if (trialResponse.code == 0) {
                    if (trialResponse.result != null && trialResponse.result!!.size > 0) {
                        if (trialResponse.result!![trialResponse.result!!.size - 1].trialNote != null) {
                            val context: SendMeetChatRequest.Context = Gson().fromJson(
                                    trialResponse.result!![trialResponse.result!!.size - 1].trialNote,
                                SendMeetChatRequest.Context::class.java
                            )
                            // Notes whose content equals this literal are skipped silently,
                            // leaving the current display unchanged.
                            if (context.content != "RefreshAutograph") {
                                val decoder = BASE64Decoder()
                                val noteBytes: ByteArray = decoder.decodeBuffer(context.content)
                                val html = String(noteBytes, Charsets.UTF_8)
                                // Choosing by ending: "<p>a</p>" ends with "</p>" and goes to the
                                // web view, while "a<br/>b" does not and is shown as text.
                                if (html.endsWith("</p>")
                                    || html.endsWith("-->")
                                ) { // html 源码展示
                                    findViewById<ScrollView>(R.id.sv).visibility = View.GONE
                                    findViewById<BottomWebView>(R.id.webView).visibility = View.VISIBLE
                                    // The viewport and style header stop zooming and keep images
                                    // and long words within the screen width.
                                    val head = "<header><meta name='viewport' content='width=device-width," +
                                            " initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>" +
                                            "<style>img{max-width:100%}" +
                                            "p{word-break:break-all;}" +
                                            "</style></header>"
                                    val data = "<body><div style='width: 98vw;margin:auto' style='overflow:hidden;white-space:nowrap;word-break:break-all;text-overflow:ellipsis;" +
                                            "'>$html</div></body>"
                                    // The base URL and history URL are empty strings, and the
                                    // content is loaded with UTF-8 encoding.
                                    findViewById<BottomWebView>(R.id.webView).loadDataWithBaseURL("", head + data,
                                        "text/html",
                                        "UTF-8", "")
                                    findViewById<BottomWebView>(R.id.webView).loadUrl("javascript:actionFromNativeWithParam()");
                                }else{
                                    findViewById<ScrollView>(R.id.sv).visibility = View.VISIBLE
                                    findViewById<BottomWebView>(R.id.webView).visibility = View.GONE
                                    // Turns simple markup into plain text, for example "a<br/>b"
                                    // becomes "a", newline, "b"; any other tags stay as literal
                                    // text.
                                    val convertHtml = html.replace("<br/>", "\n")
                                        .replace("</p>", "\n")
                                        .replace("<p>", "")
                                    handler?.post(Runnable {
                                        findViewById<EditText>(R.id.tv).setText(convertHtml)
                                    })
                                    // The short delay lets the new text lay out before scrolling,
                                    // so the view ends at the bottom of the note.
                                    Handler().postDelayed(Runnable {
                                        findViewById<ScrollView>(R.id.sv).fullScroll(ScrollView.FOCUS_DOWN);
                                    }, 100);
                                }
                            }
                        } else {
                            // Shown when the newest record has no trialNote.
                            AppUtils.showToast("暂时还没有笔录")
                        }
                    } else {
                       // Covers a null or empty result list; a non-zero code on the next branch
                       // shows the same message.
                       AppUtils.showToast("获取笔录失败")
                    }
                } else {
                    AppUtils.showToast("获取笔录失败")
                }
            }

            override fun onError(e: Throwable) {
                // Errors are only logged, so the display keeps its last content and the next timer
                // tick retries.
                Log.d("FXT", "get record words onError" + e.message)
            }

            override fun onComplete() {}
        })
    }

    override fun dismiss() {
        super.dismiss()
        // Without this the runnable would keep re-posting and fetching after the dialog is closed.
        handler?.removeCallbacks(runnable)
    }

    public fun setScreenOrientation(orientation : Int){
        changeScreenSize(orientation)
    }

    /**
     * Sizes the window to the full screen width and the content height from RealScreenUtil,
     * recalculated whenever setScreenOrientation is called.
     */
    private fun changeScreenSize(screenOrientation: Int) {
        val lp = window?.attributes
        lp?.width = ScreenUtil.getScreenWidth(context)
        lp?.height = (RealScreenUtil.getScreenContentHeight(context))
        window?.attributes = lp
    }
}
