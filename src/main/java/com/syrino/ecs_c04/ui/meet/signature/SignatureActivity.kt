/*
 * Captures a hand-drawn signature. Touches on iv_sign draw onto an offscreen bitmap, which is
 * created at the view's size on the first touch and shown as its image. Confirm encodes the bitmap
 * as a base64 PNG and makes two calls in sequence: it uploads the image, then registers the
 * returned file path against the meeting, trial and user. The activity finishes only when the
 * second call succeeds; either failure keeps it open.
 */
package com.syrino.ecs_c04.ui.meet.signature

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.Base64
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04_hlwft.R

import okhttp3.MediaType
import okhttp3.RequestBody

import java.io.ByteArrayOutputStream

/**
 * 笔录签名：在iv_sign上手写，提交时上传签名图片并记入本庭审会议
 */
class SignatureActivity : BaseActivity() {

    private var meetingId: String? = null
    private var meetingDomainCode: String? = null
    /**
     * The three IDs come from intent extras and are null when an extra is missing.
     */
    private var trialCode: String? = null

    private lateinit var ivSign: ImageView
    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null
    /**
     * Set by any touch and cleared by clear; confirm refuses to proceed while it is false.
     */
    private var hasSigned = false
    private var lastX = 0f
    private var lastY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)
        meetingId = intent.getStringExtra("meetingId")
        meetingDomainCode = intent.getStringExtra("meetingDomainCode")
        trialCode = intent.getStringExtra("trialCode")
        // 4dp converted to pixels; for example, density 2.75 gives an 11px stroke.
        paint.strokeWidth = 4 * resources.displayMetrics.density

        ivSign = findViewById(R.id.iv_sign)
        ivSign.setOnTouchListener { _, event ->
            val c = canvas ?: createCanvas() ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                    // A point is drawn so that a plain tap leaves a round dot.
                    c.drawPoint(lastX, lastY, paint)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Joins the previous sample to the current one; the batched historical points
                    // are not used.
                    c.drawLine(lastX, lastY, event.x, event.y, paint)
                    lastX = event.x
                    lastY = event.y
                }
            }
            // Any handled event, including a lone tap, counts as having signed.
            hasSigned = true
            ivSign.invalidate()
            true
        }
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_clear).setOnClickListener { clear() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { confirm() }
    }

    override fun initView() {
    }

    private fun createCanvas(): Canvas? {
        // The size is fixed at creation; a later change in the view's size does not resize the
        // bitmap.
        if (ivSign.width <= 0 || ivSign.height <= 0) return null
        bitmap = Bitmap.createBitmap(ivSign.width, ivSign.height, Bitmap.Config.ARGB_8888)
        // A white fill, so the uploaded PNG has no transparent background.
        bitmap!!.eraseColor(Color.WHITE)
        ivSign.setImageBitmap(bitmap)
        canvas = Canvas(bitmap!!)
        return canvas
    }

    private fun clear() {
        // Erases in place and keeps the same bitmap and canvas; before the first touch, bitmap is
        // null and nothing is erased.
        bitmap?.eraseColor(Color.WHITE)
        hasSigned = false
        ivSign.invalidate()
    }

    private fun confirm() {
        val sign = bitmap
        if (!hasSigned || sign == null) {
            showToast("请先签名")
            return
        }
        val out = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 100.
        sign.compress(Bitmap.CompressFormat.PNG, 100, out)
        // NO_WRAP keeps the base64 text on one line, without newlines in the JSON.
        val base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        showLoadingDialog()
        Repository.upLoadMeetSig(body(mapOf("base64" to base64, "trialCode" to trialCode,
            "userCode" to Repository.getUserCode()))).observe(this, Observer { result ->
            val response = result.getOrNull()
            if (response == null || response.code != 0) {
                dismissLoadingDialog()
                showToast("签名上传失败")
                return@Observer
            }
            // Nested inside the first observer, so the file path exists before the signature is
            // registered.
            Repository.addTrialSignature(body(mapOf("meetingId" to meetingId, "meetingDomainCode" to meetingDomainCode,
                "trialCode" to trialCode, "userCode" to Repository.getUserCode(),
                "filePath" to response.result.filePath))).observe(this, Observer { added ->
                dismissLoadingDialog()
                // The loading dialog is dismissed on both branches; after a failure, pressing
                // confirm again uploads the image again.
                if (added.getOrNull()?.code == 0) {
                    showToast("签名成功")
                    finish()
                } else {
                    showToast("签名提交失败")
                }
            })
        })
    }

    private fun body(params: Map<String, String?>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
}
