/*
 * Runs the main screen of the app: a two-page ViewPager kept in step with a bottom RadioGroup, an
 * update check that either starts an APK download or joins a meeting for the trial code, and a
 * socket client kept alive by a heartbeat every 15 seconds. CheckNetBean events from EventBus
 * either zip and upload the log folder or start and stop a repeating network test. That test runs
 * as a chain: runnableNet calls startUpload, which calls startDownLoad, then testConnection, then
 * viewModel.uploadNet, and it posts itself again after 10 seconds while isNetTestRunning is true.
 * The chain shares the timing and byte-counter fields, upRate and downRate, and the download URL
 * parts set by onEvent. onDestroy undoes everything initView starts.
 */
package com.syrino.ecs_c04.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.TrafficStats
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.RadioGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.listener.OnDownloadListener
import com.azhon.appupdate.manager.DownloadManager
import com.google.gson.Gson
import com.syrino.cmf.JniIntf
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.kotlin.contain
import com.syrino.ecs_c04.kotlin.equal
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.UpLoadFileResponseBean
import com.syrino.ecs_c04.logic.model.UploadNetBean
import com.syrino.ecs_c04.logic.model.eventbus.CheckNetBean
import com.syrino.ecs_c04.logic.network.ContactsService
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.netty.bean.Message
import com.syrino.ecs_c04.netty.bean.MessageContainer
import com.syrino.ecs_c04.netty.bean.MessageContent
import com.syrino.ecs_c04.netty.client.NettyClientCache
import com.syrino.ecs_c04.service.PlayCourtService
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.FileUtils
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.sdkabi._params.SdkBaseParams
import com.leo618.zip.IZipCallback
import com.leo618.zip.ZipManager

import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.text.NumberFormat
import java.util.UUID

import kotlin.system.exitProcess

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The OnDownloadListener and OnButtonClickListener callbacks below are empty, so download
 * progress, completion, errors and dialog button clicks cause no reaction here beyond what the
 * update manager does itself.
 */
class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, OnButtonClickListener,OnDownloadListener {
    override fun start() {
    }

    override fun done(apk: File?) {
    }

    override fun cancel() {
    }

    override fun error(e: java.lang.Exception?) {
    }

    override fun downloading(max: Int, progress: Int) {
    }

    override fun onButtonClick(id: Int) {
    }

    /**
     * Set true by a contentType "1" event and false by "4" or onDestroy; it blocks a second test
     * loop from starting and decides whether each finished run posts runnableNet again.
     */
    internal var isNetTestRunning = false//是否可以执行
    /**
     * Wall-clock start and end of the download phase; their difference, in whole seconds, divides
     * the received-byte delta to give downRate.
     */
    internal var startDownTime: Long = 0
    internal var endDownTime: Long = 0
    private var startUpTime: Long = 0
    private var endUpTime: Long = 0
    /**
     * Cumulative received and sent byte totals for this app's UID from TrafficStats, read before
     * and after each transfer; only their differences are used.
     */
    internal var mCurrentDOWN: Long = 0
    internal var mLastDOWN: Long = 0
    private var mCurrentUP: Long = 0
    private var mLastUP: Long = 0
    /**
     * Labelled results of the last run; both are always assigned before the report is built with
     * !!, because startUpload sets upRate on every outcome before calling startDownLoad, and
     * startDownLoad sets downRate on every path.
     */
    internal var downRate: String? = null
    internal var upRate: String? = null

    private var mainPagerAdapter: MainPagerAdapter? = null

    /**
     * Lazy, so the ViewModel is looked up only on first use, after the activity exists, and the
     * same instance is then shared by initView, the observers and the network-test callbacks.
     */
    internal val viewModel by lazy { ViewModelProviders.of(this).get(MainViewModel::class.java) }

    /**
     * setContentView must come before any synthetic view access such as view_Pager, and EventBus
     * registration here is paired with the unregister call in onDestroy.
     */
    override fun initView() {
        JniIntf.SetStopMicPolicy(1)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        mainPagerAdapter = MainPagerAdapter(supportFragmentManager, 0)
        view_Pager.adapter = mainPagerAdapter
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        view_Pager.offscreenPageLimit = 2
        rg_bottom.setOnCheckedChangeListener(this)
        view_Pager.addOnPageChangeListener(this)
        // Checking the home button fires onCheckedChanged, which selects page 0, so the tab and
        // the page agree from the start.
        rb_home.isChecked = true

        // Null when the launching intent has no such extra; the update observer checks it before
        // joining a meeting.
        viewModel.loginTrialCode = intent.getStringExtra("loginTrialCode")
        viewModel.update()
        // Acts only on code 0 with a non-empty result, and only result[0] is used. If the
        // installed version name differs from result[0].version, a download starts and no meeting
        // is joined. Otherwise getMeeting runs when a trial code is present. The upgrade is forced
        // when mandatoryName equals "是".
        viewModel.updateAppResponseLiveData.observe(this, Observer { result ->
            val response = result.getOrNull()
            if (response != null) {
                if (response.code == 0) {
                    if (response.result.isNotEmpty()) {
                        viewModel.setUpdateInfo("" + response.result[0].description)
                        //检测升级
                        if (ECSUtils.getVersionName(this) != response.result[0].version) {
                            //配置
                            val configuration = UpdateConfiguration()
                                    .setEnableLog(true)
                                    .setJumpInstallPage(true)
                                    .setDialogImage(R.drawable.ic_dialog)
                                    .setDialogButtonColor(Color.parseColor("#2e67fe"))
                                    .setDialogProgressBarColor(Color.parseColor("#2e67fe"))
                                    .setDialogButtonTextColor(Color.WHITE)
                                    .setShowNotification(true)
                                    .setShowBgdToast(false)
                                    .setForcedUpgrade(response.result[0].mandatoryName == "是")
                                    .setButtonClickListener(this)
                                    .setOnDownloadListener(this)
                            val manager = DownloadManager.getInstance(this)
                            manager.setApkName("hlwft.apk")
                                    .setApkUrl(
                                            if (TextUtils.isEmpty(
                                                            response.result[0].autoUpdateUrl
                                                    )
                                            ) {
                                                viewModel.getFilePath() + response.result[0].filePath
                                            } else {
                                                response.result[0].autoUpdateUrl
                                            }
                                    )
                                    .setApkVersionCode(1000)
                                    .setSmallIcon(R.mipmap.ic_logo_zhiyun)
                                    .setConfiguration(configuration)
                                    .setApkDescription(response.result[0].description)
                                    .download()
                        } else {
                            // Reached only when the versions match, so a pending update takes
                            // priority over joining the trial.
                            if (!TextUtils.isEmpty(viewModel.loginTrialCode)) {
                                viewModel.getMeeting(viewModel.loginTrialCode!!)
                            }
                        }
                    }
                }
            }
        })

        // Uses the last entry of the returned list to open MeetLiveActivity as a non-starter with
        // audio and video; an empty or failed result only shows the toast that the trial has not
        // started.
        viewModel.meetingResponseLiveData.observe(this, Observer { result ->
            val list = result.getOrNull()
            if (list != null && list.isNotEmpty()) {
                val intent = Intent(this, MeetLiveActivity::class.java)
                intent.putExtra("strMeetDomainCode", list[list.size - 1].meetingDomainCode)
                // meetingId is converted with toInt(), so the activity receives it as an Int
                // extra.
                intent.putExtra("nMeetID", list[list.size - 1].meetingId.toInt())
                intent.putExtra("isMeetStarter", false)
                intent.putExtra("mMediaMode", SdkBaseParams.MediaMode.AudioAndVideo)
                intent.putExtra("mTrialCode", list[list.size - 1].trialCode)
                startActivity(intent)
            } else {
                showToast("庭审未开始")
            }
        })
        // Deletes the zip made by uploadLog once the upload returns any non-null response,
        // whatever its code; on failure the file stays in the cache.
        viewModel.upLoadFileResponseLiveData.observe(this, Observer { result ->
            val response = result.getOrNull()
            val file = viewModel.dstFile
            if (response != null && file != null) {
                if (file.exists()) {
                    file.delete()
                }
            }
        })
        // The result of the network report upload is only logged; a failure does not retry or stop
        // the loop.
        viewModel.uploadNetResponseLiveData.observe(this, Observer { result ->
            val response = result.getOrNull()
            if (response == null || response.code != 0) {
                //失败
                Log.d("FXT", "上传网络检测failure")
            } else {
                //成功
                Log.d("FXT", "上传网络检测success")
            }
        })
        // Paired with the stopService call in onDestroy.
        startService(Intent(this, PlayCourtService::class.java))
        // The socket client is set up on a plain background thread; if getWebSocketPort returns
        // null, the !! throws inside this thread and the client is not initialized.
        object : Thread() {
            override fun run() {
                val ip = Repository.getExternalIp()
                val userCode = Repository.getUserCode()
                val webSocketPort = Repository.getWebSocketPort()!!
                NettyClientCache.init(ip, userCode, webSocketPort)
            }
        }.start()
        // The first heartbeat goes out 15 seconds after start; the runnable then reposts itself.
        handler.postDelayed(runnable, 15 * 1000.toLong())//每15秒执行
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * heartbeats run on the main thread.
     */
    private val handler = Handler()

    /**
     * Sends a heartbeat only when both the client and its channel exist; exceptions are printed
     * and ignored. It always reposts itself, so the cycle continues until onDestroy removes it.
     */
    val runnable = object : Runnable {
        override fun run() {
            //要做的事情 这里再次调用此Runnable对象，以实现每15秒实现一次的定时器操作
            val client = NettyClientCache.client
            if (client != null) {
                try {
                    if (client.channel != null) {
                        client.channel.writeAndFlush(getBaseMsg("heartbeat"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            handler.postDelayed(this, (15 * 1000).toLong())
        }
    }

    /**
     * Clearing isNetTestRunning as well as removing runnableNet stops coroutines that are still
     * running from posting the test again after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        NettyClientCache.close()
        EventBus.getDefault().unregister(this)
        stopService(Intent(this, PlayCourtService::class.java))
        handler.removeCallbacks(runnable)
        isNetTestRunning = false
        handlerNet.removeCallbacks(runnableNet)
    }

    /**
     * When the page changes, onPageSelected checks the matching button in return; that button is
     * already checked, so the two listeners do not call each other in a loop.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_home -> {
                view_Pager.setCurrentItem(0, false)
            }
            R.id.rb_mine -> {
                view_Pager.setCurrentItem(1, false)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the bottom bar in step when the user swipes between pages.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                rb_home.isChecked = true
            }
            1 -> {
                rb_mine.isChecked = true
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    //按两次返回键退出
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A second Back press within 2000 ms of the stored lastTime finishes the activity and ends
        // the process; for example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms
        // show the toast again. Returning false skips the default Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - viewModel.lastTime <= 2000) {
                finish()
                exitProcess(0)
            } else {
                showToast("再按一次退出程序")
                viewModel.lastTime = System.currentTimeMillis()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds one outgoing socket frame: the Message is serialized to JSON, and length is its UTF-8
     * byte count rather than its character count. Each call gets a fresh random uid, and src is
     * set only when a client exists.
     */
    private fun getBaseMsg(msgType: String): MessageContainer {
        val msgContent = MessageContent()
        msgContent.msgType = msgType
        msgContent.uid = UUID.randomUUID().toString()
        val message = Message()
        message.channelType = 0
        message.msgType = msgType
        if (NettyClientCache.client != null) {
            message.src = NettyClientCache.client.getLoginName()
        }
        message.content = msgContent
        val container = MessageContainer()
        container.content = Gson().toJson(message)
        // A character such as "é" counts as two bytes here, so length can be larger than
        // content.length.
        container.length = container.content.toByteArray(Charset.forName("UTF-8")).size
        return container
    }

    /**
     * Delivered on the main thread. contentType "5" zips and uploads logs on an IO coroutine.
     * Every other type may update the download URL, and types "1" and "4" start or stop the test
     * loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(checkNetBean: CheckNetBean) {
        if (equal(checkNetBean.contentType, "5")) {
            //上传日志压缩文件
            GlobalScope.launch(Dispatchers.IO) {
                uploadLog()
            }
        } else {
            //检测网络
            if (checkNetBean.content != null && contain(checkNetBean.content, "/")) {
                try {
                    val index = checkNetBean.content!!.indexOf("files/").let { if (it < 0) checkNetBean.content!!.lastIndexOf("/") + 1 else it + 6 }
                    baseDownUrl = checkNetBean.content!!.substring(0, index)
                    downUrl = checkNetBean.content!!.substring(index)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // Posts only when no loop is already running, so repeated "1" events do not start
            // parallel test chains.
            if (equal(checkNetBean.contentType, "1") && !isNetTestRunning) {
                handlerNet.postDelayed(runnableNet, 1 * 1000.toLong())//1秒后执行
            }
            if (equal(checkNetBean.contentType, "1")) {
                isNetTestRunning = true
            } else if (equal(checkNetBean.contentType, "4")) {
                isNetTestRunning = false
            }
        }
    }

    /**
     * Runs on an IO coroutine. The whole external files folder is zipped into a cache file named
     * with the user code and a timestamp, and the file is stored in viewModel.dstFile so the
     * upload observer can delete it afterwards.
     */
    private fun uploadLog() {
        ZipManager.debug(false)
        viewModel.dstFile = File(externalCacheDir, "hlwkt_" + viewModel.getUserCode() + "_" + ECSUtils.stampToDate(System.currentTimeMillis()) + ".zip")
        ZipManager.zip(File(getExternalFilesDir(""), "").absolutePath, viewModel.dstFile!!.absolutePath, object : IZipCallback {
            override fun onFinish(success: Boolean) {
                if (success) {
                    viewModel.upLoadFile(viewModel.dstFile!!)
                } else {
                    showToast("压缩失败")
                }
            }

            override fun onProgress(percentDone: Int) {
                Log.d("FXT", "压缩进度" + percentDone + ", " + Thread.currentThread())
            }

            override fun onStart() {
                Log.d("FXT", "开始压缩：" + Thread.currentThread())
            }
        })
    }

    internal val handlerNet: Handler = Handler()

    /**
     * Each test run begins by uploading the local testUpload.mp4 model file.
     */
    internal val runnableNet = Runnable {
//       启动网络检测
        val file = File(FileUtils.getModelFilePath(this, "testUpload.mp4"))
        startUpload(file)
    }

    /**
     * Records the start time and the sent-byte total, then uploads the file as the multipart part
     * "upfile" with a URL-encoded name. Error, a non-zero code and success all set upRate and call
     * startDownLoad, so the chain always goes on to the download phase.
     */
    private fun startUpload(file: File) {
        startUpTime = System.currentTimeMillis()
        mLastUP = TrafficStats.getUidTxBytes(getPackageUid())
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("upfile", URLEncoder.encode(file.name, "utf-8"), requestFile)
        val service = ServiceCreator.createByRx(ContactsService::class.java)
         service.upLoadFileByRx(body).compose(ECSUtils.ioToMain()).subscribe(object : io.reactivex.Observer<UpLoadFileResponseBean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                upRate = "上行：检测失败"
                Log.d("FXT", "上行检测失败")
                startDownLoad()
            }

            override fun onNext(t: UpLoadFileResponseBean) {
                if (t.code == 0) {
                    endUpTime = System.currentTimeMillis()
                    mCurrentUP = TrafficStats.getUidTxBytes(getPackageUid())
                    val time = endUpTime - startUpTime
                    // whole seconds elapsed, at least one so that fast transfers do not divide by zero
                    val seconds = if (time / 1000 == 0L) 1L else time / 1000
                    // TrafficStats counts all traffic of the UID. For example, 6,000,000 bytes
                    // over 3500 ms gives 3 seconds, 2,000,000 B/s, shown as "2 MB/s".
                    val rate = (mCurrentUP - mLastUP) / seconds
                    upRate = "上行：" + getRate(rate) + "/s"
                    Log.d("FXT", "上行平均速率：" + upRate)
                    startDownLoad()
                } else {
                    upRate = "上行：检测失败"
                    Log.d("FXT", "上行检测失败")
                    startDownLoad()
                }
            }

        })
    }

    /**
     * Both are null until an event with a "/" in its content sets them; startDownLoad takes the
     * no-URL branch while either is empty.
     */
    private var baseDownUrl: String? = null//下载地址
    private var downUrl: String? = null
    //下载网络检测

    private fun startDownLoad() {
        //开始下载网络检测
        if (!TextUtils.isEmpty(baseDownUrl) && !TextUtils.isEmpty(downUrl)) {
            // Times a download from the event-supplied URL. Every path here (request error, write
            // success, write failure) and the missing-URL branch below ends the same way: ping on
            // IO, then on Main post the next run if still enabled, and send the report.
            Log.d("FXT", "下载地址base:" + baseDownUrl + ",url:" + downUrl)
            startDownTime = System.currentTimeMillis()
            mLastDOWN = TrafficStats.getUidRxBytes(getPackageUid())
            // A separate Retrofit instance is built for each run because the base URL comes from
            // the event, not from ServiceCreator's configuration.
            val service = Retrofit.Builder()
                    .baseUrl(baseDownUrl!!)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ContactsService::class.java)
            service.downLoadFileTest(downUrl!!).compose(ECSUtils.ioToMain()).subscribe(object : io.reactivex.Observer<ResponseBody> {

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    downRate = "下行：检测失败"
                    Log.d("FXT", "下行检测失败")
                    //开始ping 检测
                    GlobalScope.launch(Dispatchers.IO) {
                        // testConnection blocks on the network, so it runs on IO; the handler post
                        // and the ViewModel call then switch back to Main.
                        val pingValue = testConnection(this@MainActivity)
                        launch(Dispatchers.Main) {
                            Log.d("FXT", pingValue)
                            // The report below is sent even when the loop has just been stopped,
                            // so the final run after a "4" event is still reported.
                            if (isNetTestRunning) {
                                handlerNet.postDelayed(runnableNet, 10 * 1000.toLong())//每10秒执行
                            }
                            val uploadBean = UploadNetBean(upRate!!, downRate!!, pingValue)
                            val json = Gson().toJson(uploadBean)
                            viewModel.uploadNet(json)
                        }
                    }
                }

                // The body is streamed to disk on IO; the end time is taken only after writing
                // finishes, so the measured rate includes the file write.
                override fun onNext(response: ResponseBody) {
                    GlobalScope.launch(Dispatchers.IO) {
                        val writeResult = writeFileToSDCard(response)
                        launch(Dispatchers.Main) {
                            if (writeResult) {
                                endDownTime = System.currentTimeMillis()
                                mCurrentDOWN = TrafficStats.getUidRxBytes(getPackageUid())
                                val time = endDownTime - startDownTime
                                // whole seconds elapsed, at least one so that fast transfers do not divide by zero
                                val seconds = if (time / 1000 == 0L) 1L else time / 1000
                                // For example, 1,500,000 received bytes in 800 ms count as one
                                // second, giving 1,500,000 B/s, shown as "1.5 MB/s".
                                val rate = (mCurrentDOWN - mLastDOWN) / seconds
                                downRate = "下行：" + getRate(rate) + "/s"
                                Log.d("FXT", "下行平均速率：" + downRate)
                                //开始ping 检测
                                launch(Dispatchers.IO) {
                                    val pingValue = testConnection(this@MainActivity)
                                    launch(Dispatchers.Main) {
                                        Log.d("FXT", pingValue)
                                        if (isNetTestRunning) {
                                            handlerNet.postDelayed(runnableNet, 10 * 1000.toLong())//每10秒执行
                                        }
                                        val uploadBean = UploadNetBean(upRate!!, downRate!!, pingValue)
                                        val json = Gson().toJson(uploadBean)
                                        viewModel.uploadNet(json)
                                    }
                                }
                            } else {
                                downRate = "下行：检测失败"
                                Log.d("FXT", "下行检测失败")
                                //开始ping 检测
                                launch(Dispatchers.IO) {
                                    val pingValue = testConnection(this@MainActivity)
                                    launch(Dispatchers.Main) {
                                        Log.d("FXT", pingValue)
                                        if (isNetTestRunning) {
                                            handlerNet.postDelayed(runnableNet, 10 * 1000.toLong())//每10秒执行
                                        }
                                        val uploadBean = UploadNetBean(upRate!!, downRate!!, pingValue)
                                        val json = Gson().toJson(uploadBean)
                                        viewModel.uploadNet(json)
                                    }
                                }
                            }
                        }
                    }
                }
            })
        } else {
            // Reached when onEvent never supplied a usable URL; downRate records the reason and
            // the ping and report still run.
            downRate = "下行：检测失败,没有下载文件地址"
            Log.d("FXT", "下行检测失败，没有下载文件地址")
            //开始ping 检测
            GlobalScope.launch(Dispatchers.IO) {
                val pingValue = testConnection(this@MainActivity)
                launch(Dispatchers.Main) {
                    Log.d("FXT", pingValue)
                    if (isNetTestRunning) {
                        handlerNet.postDelayed(runnableNet, 10 * 1000.toLong())//每10秒执行
                    }
                    val uploadBean = UploadNetBean(upRate!!, downRate!!, pingValue)
                    val json = Gson().toJson(uploadBean)
                    viewModel.uploadNet(json)
                }
            }
        }
    }

    /**
     * Copies the response stream in 4096-byte chunks into test.zip in the external cache,
     * overwriting the file from the previous run. Any exception returns false, and the finally
     * block closes whichever streams were opened.
     */
    internal fun writeFileToSDCard(body: ResponseBody): Boolean {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            val file = File(externalCacheDir, "test.zip")
            val buf = ByteArray(4096)
            var len: Int
            body.contentLength()
            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)
            while (true) {
                len = inputStream.read(buf)
                // read returns -1 only at the end of the stream; 0..len of buf is written each
                // pass.
                if (len == -1)
                    break
                outputStream.write(buf, 0, len)
            }
            outputStream.flush()
        } catch (e: Exception) {
            return false
        } finally {
            if (inputStream != null) {
                inputStream.close()
            }
            if (outputStream != null) {
                outputStream.close()
            }
        }
        return true
    }

    /**
     * Probes the configured HTTP path, or ServiceCreator.BASE_URL when none is stored, and returns
     * a formatted string in every case. The string gives the elapsed milliseconds on 200 or 204;
     * for any other status or failure it gives the error message.
     */
    internal fun testConnection(context: Context): String {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(if (Repository.isHttpPathExist()) Repository.getHttpPath() else ServiceCreator.BASE_URL)
            val urlc = url.openConnection() as HttpURLConnection
            connection = urlc
            urlc.connectTimeout = 1000 * 30
            urlc.readTimeout = 1000 * 30
            // Closing the connection and disabling caches make each probe open a fresh request, so
            // the timing reflects a real round trip.
            urlc.setRequestProperty("Connection", "close")
            urlc.instanceFollowRedirects = false
            urlc.useCaches = false

            // elapsedRealtime is monotonic, so clock changes during the probe cannot distort the
            // result; the interval covers connecting and reading the status line.
            val startTime = SystemClock.elapsedRealtime()
            val responseCode = urlc.responseCode
            val endTime = SystemClock.elapsedRealtime()
            val elapsedTime = endTime - startTime

            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_OK) {
                return context.getString(R.string.connection_test_available, elapsedTime)
            } else {
                // Other status codes are turned into an IOException so the catch below builds the
                // same error string as for network failures.
                throw IOException(context.getString(R.string.connection_test_error_status_code, responseCode))
            }
        } catch (e: IOException) {
            Log.d("FXT", "testConnection IOException: " + Log.getStackTraceString(e))
            return context.getString(R.string.connection_test_error, e.message)
        } catch (e: Exception) {
            Log.d("FXT", "testConnection Exception: " + Log.getStackTraceString(e))
            return context.getString(R.string.connection_test_error, e.message)
        } finally {
            // connection stays null if building the URL or opening the connection failed.
            connection?.disconnect()
        }
    }

    @SuppressLint("WrongConstant")
    internal fun getPackageUid(): Int {
        try {
            val applicationInfo = packageManager.getApplicationInfo("com.syrino.ecs_c04_hlwft", PackageManager.GET_ACTIVITIES)
            return applicationInfo.uid
        } catch (e: PackageManager.NameNotFoundException) {
            return -1
        }
    }

    /**
     * Formats a bytes-per-second value in decimal units with at most one fraction digit, using the
     * default locale's separators: 1,500,000 gives "1.5 MB", 2,340 gives "2.3 KB", and 999 gives
     * "999 B".
     */
    internal fun getRate(rate: Long): String {
        var rateStr: String
        if (rate >= 1000 * 1000) {
            val nf = NumberFormat.getInstance()
            nf.maximumFractionDigits = 1
            rateStr = nf.format(rate.toFloat() / (1000 * 1000.toDouble())) + " MB"
        } else if (rate >= 1000) {
            val nf = NumberFormat.getInstance()
            nf.maximumFractionDigits = 1
            rateStr = nf.format(rate.toFloat() / 1000.toDouble()) + " KB"
        } else {
            rateStr = "$rate B"
        }
        return rateStr
    }
}
