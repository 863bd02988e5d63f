/*
 * Logs device-wide network traffic to network.txt in the external cache directory, one appended
 * line per sample. onStartCommand sets the byte baselines and posts runnable. runnable calls
 * getRate and reposts itself one second later while sampleCount allows. getRate turns the
 * TrafficStats growth since the baselines into B, KB or MB text, appends it with a timestamp, then
 * moves the baselines forward.
 */
package com.syrino.ecs_c04.service

import android.app.Service
import android.content.Intent
import android.net.TrafficStats
import android.os.Handler
import android.os.IBinder
import com.syrino.ecs_c04.util.ECSUtils
import java.io.File
import java.io.FileWriter
import java.text.NumberFormat

class NetTestService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null


    /**
     * The baselines are taken before the first post, so the immediate first sample counts only
     * bytes moved since this call.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mLastUP = TrafficStats.getTotalTxBytes()
        mLastDOWN = TrafficStats.getTotalRxBytes()
        handler.post(runnable)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending repost, so no sample runs after the service is destroyed.
        handler.removeCallbacks(runnable)
    }

    private var sampleCount = 0
    private var upRate = ""
    private var downRate = ""
    private val handler = Handler()
    private var mCurrentUP = 0L
    /*总的流量大小-用来计算差值*/
    private var mLastUP = 0L
    private var mCurrentDOWN = 0L
    /*总的流量大小-用来计算差值*/
    private var mLastDOWN = 0L
    /**
     * getRate runs once right away, then 10 more times one second apart, for 11 samples. sampleCount is
     * never reset, so a later start command runs it only once.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            getRate()
            if (sampleCount < 10) {
                sampleCount++
                handler.postDelayed(this, 1000)
            }
        }
    }

    private fun getRate() {
        //上传----网卡
        mCurrentUP = TrafficStats.getTotalTxBytes() - mLastUP
        mCurrentDOWN = TrafficStats.getTotalRxBytes() - mLastDOWN
        // Units step by powers of 1000, not 1024. For example, 2,500,000 bytes gives 2.5 MB and
        // 1,234 gives 1.2 KB, with the decimal separator taken from the default locale.
        if (mCurrentUP >= 1000000) {
            val nf: NumberFormat =
                NumberFormat.getInstance()
            nf.maximumFractionDigits = 1
            //上传下载速率的单位
            upRate = nf.format(mCurrentUP.toFloat().toDouble() / 1000000) + " MB"
        } else if (mCurrentUP >= 1000 && mCurrentUP < 1000000) {
            val nf: NumberFormat =
                NumberFormat.getInstance()
            nf.maximumFractionDigits = 1
            upRate = nf.format(mCurrentUP.toFloat().toDouble() / 1000) + " KB"
        } else {
            // Values under 1000 are printed whole, such as 999 B or 0 B.
            upRate = "$mCurrentUP B"
        }
        if (mCurrentDOWN >= 1000000) {
            val nf: NumberFormat =
                NumberFormat.getInstance()
            nf.maximumFractionDigits = 1
            downRate = nf.format(mCurrentDOWN.toFloat().toDouble() / 1000000) + " MB"
        } else if (mCurrentDOWN >= 1000 && mCurrentDOWN < 1000000) {
            val nf: NumberFormat =
                NumberFormat.getInstance()
            nf.maximumFractionDigits = 1
            downRate = nf.format(mCurrentDOWN.toFloat().toDouble() / 1000) + " KB"
        } else {
            downRate = "$mCurrentDOWN B"
        }
        val line =
            ECSUtils.stampToDate(System.currentTimeMillis()) + " : 上行 : " + upRate + " , 下行 : " + downRate
        //保存到外部缓存目录
        val fw = FileWriter(File(externalCacheDir, "network.txt"), true)
        fw.write(line)
        fw.close()

        //把这次总的数据作为上一次总数据
        mLastUP = TrafficStats.getTotalTxBytes()
        mLastDOWN = TrafficStats.getTotalRxBytes()


    }
}
