/*
 * Full-screen chat dialog for one trial meeting. On creation it loads the history and replaces the
 * list with it. Typed text goes straight through sendMsg, which posts the message and appends it
 * locally as sendType 0. Photos, album pictures and files are first uploaded, and the returned
 * server path is then sent as the content. receiveMsg appends pushed messages as sendType 1.
 * Camera, album and file results do not arrive in this class; they come in through the public
 * sendTakePhoto, sendChoosedPicture and uploadFile methods.
 */
package com.syrino.ecs_c04.ui.meet

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.syrino.ecs_c04.constants.Constants
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.MeetChatContentResponse
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest
import com.syrino.ecs_c04.logic.model.TrialPeopleBean
import com.syrino.ecs_c04.logic.model.UpLoadFileResponseBean
import com.syrino.ecs_c04.logic.network.ContactsService
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrialService
import com.syrino.ecs_c04.ui.meet.chat.MeetChatAdapter
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.RealScreenUtil
import com.syrino.ecs_c04.util.ScreenUtil
import com.syrino.ecs_c04_hlwft.R

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder

/**
 * 庭审聊天：历史消息、发送文字/拍照/相册图片/文件，接收网关转发的消息，点击图片或文件下载打开
 * 拍照(1)、相册(2, EasyPhotos)、文件(6001, ChooseFileActivity返回6002)的结果由MeetLiveActivity交回
 */
class MeetChatDialog(
    activity: Activity,
    private val trialCode: String,
    private val meetingId: String,
    private val meetingDomainCode: String,
    private val trialPeopleBeanList: List<TrialPeopleBean>
) : Dialog(activity, R.style.myDialog_style) {

    /**
     * Nullable and checked before each use; the camera, album and file chooser are started from
     * this activity, so their results go to it.
     */
    var activity: Activity? = activity
    /**
     * Backing list shared with MeetChatAdapter; each change here is followed by the matching
     * notify call.
     */
    private val msgList = ArrayList<MeetChatContentResponse.Result>()
    private val adapter = MeetChatAdapter(activity, msgList)
    private val rvChat: RecyclerView
    /**
     * Set by takePhoto and read by sendTakePhoto, so a second capture before the result arrives
     * replaces the first target.
     */
    private var photoFile: File? = null

    init {
        setContentView(R.layout.dialog_meet_chat)
        // Sizes the window to the full screen width and content height after the layout is set.
        changeScreenSize()
        rvChat = findViewById(R.id.rv_chat)
        rvChat.layoutManager = LinearLayoutManager(activity)
        rvChat.adapter = adapter
        adapter.addOnItemClickListener(object : MeetChatAdapter.OnItemClickListener {
            override fun onChatItemClick(position: Int) {
                // Ignores positions outside the list.
                if (position < 0 || position >= msgList.size) return
                // For messages added locally, context holds the JSON of
                // SendMeetChatRequest.Context that sendMsg or receiveMsg wrote; it is parsed back
                // to find the content type and path.
                val msgContent = Gson().fromJson(msgList[position].context, SendMeetChatRequest.Context::class.java)
                // Falls back to internal storage when the external files directory is unavailable;
                // downloads go into a "chat" subfolder.
                val downloadFolder = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir, "chat")
                downloadFolder.mkdirs()
                MeetChatDialogChatItemClick(this@MeetChatDialog, downloadFolder, msgContent).run()
            }
        })
        findViewById<TextView>(R.id.tv_back).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dest).setOnClickListener { chooseDest() }
        findViewById<TextView>(R.id.tv_photo).setOnClickListener { takePhoto() }
        findViewById<TextView>(R.id.tv_picture).setOnClickListener {
            // Opens the album limited to one picture under request code 2; the result goes to the
            // host activity.
            this.activity?.let { EasyPhotos.createAlbum(it, false).setCount(1).start(2) }
        }
        findViewById<TextView>(R.id.tv_file).setOnClickListener {
            this.activity?.startActivityForResult(Intent(activity, ChooseFileActivity::class.java), Constants.UPLOAD_FILE_REQUEST)
        }
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            val et = findViewById<EditText>(R.id.et_content)
            val text = et.text.toString().trim()
            // The field is cleared only when sendMsg accepts the text; when no recipient is
            // selected, the text stays in the field.
            if (text.isNotEmpty() && sendMsg(1, text, "")) et.setText("")
        }
        // History is loaded once, when the dialog is constructed.
        queryHistory()
    }

    /**
     * Re-applies the full-screen size so the dialog fits the rotated screen dimensions.
     */
    fun setScreenOrientation(orientation: Int) {
        changeScreenSize()
    }

    private fun changeScreenSize() {
        val lp = window?.attributes
        lp?.width = ScreenUtil.getScreenWidth(context)
        lp?.height = RealScreenUtil.getScreenContentHeight(context)
        window?.attributes = lp
    }

    /**
     * Serialises any object with Gson into a UTF-8 JSON request body for the service calls.
     */
    private fun jsonBody(obj: Any): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(obj))

    private fun queryHistory() {
        ServiceCreator.createByRx(TrialService::class.java)
            .queryTrialMeetChatByRx(jsonBody(mapOf("trialCode" to trialCode, "userCode" to Repository.getUserCode())))
            .compose(ECSUtils.ioToMain())
            .subscribe(object : Observer<MeetChatContentResponse> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: MeetChatContentResponse) {
                    // A non-zero code or a null result leaves the current list untouched; network
                    // errors are only logged.
                    if (t.code == 0 && t.result != null) {
                        // Replaces the whole list with the server's history instead of merging.
                        msgList.clear()
                        msgList.addAll(t.result)
                        adapter.notifyDataSetChanged()
                        scrollToEnd()
                    }
                }

                override fun onError(e: Throwable) {
                    Log.d("FXT", "query meet chat onError " + e.message)
                }

                override fun onComplete() {}
            })
    }

    private fun addMsg(sendType: Int, context: String) {
        // sendType 0 marks the user's own messages and 1 marks incoming ones, as chosen by sendMsg
        // and receiveMsg.
        msgList.add(MeetChatContentResponse.Result(sendType = sendType, context = context))
        adapter.notifyItemInserted(msgList.size - 1)
        scrollToEnd()
    }

    private fun scrollToEnd() {
        if (msgList.isNotEmpty()) rvChat.scrollToPosition(msgList.size - 1)
    }

    /**
     * 发给选中的接收人；全部选中时发给全体(destCode为空)
     */
    private fun sendMsg(contentType: Int, content: String, fileName: String): Boolean {
        // The selection lives on the shared TrialPeopleBean objects and is changed by chooseDest.
        val dest = trialPeopleBeanList.filter { it.isSelect }
        // Example: with 3 participants and none selected, the toast shows and false is returned.
        // With 0 participants, the check is skipped and all is true (0 == 0), so the message goes
        // to everyone.
        if (dest.isEmpty() && trialPeopleBeanList.isNotEmpty()) {
            AppUtils.showToast("尚未选择人员")
            return false
        }
        // Example: with 3 of 3 selected, names and destCode are empty and the type is "meet". With
        // 2 of 3 selected, the names and user codes are joined with commas and the type is
        // "select".
        val all = dest.size == trialPeopleBeanList.size
        val msgContext = Gson().toJson(SendMeetChatRequest.Context(contentType, content,
            Repository.getUserImg() ?: "", Repository.getUserSeat() ?: "", Repository.getUserName() ?: "",
            trialCode, if (all) "" else dest.joinToString(",") { it.name }, if (all) "meet" else "select", fileName))
        val request = SendMeetChatRequest("meet", contentType, Repository.getUserCode() ?: "", msgContext, trialCode,
            meetingId, meetingDomainCode, if (all) "" else dest.joinToString(",") { it.userCode })
        // Sent without waiting: addMsg shows the message immediately, whatever the server answers.
        ServiceCreator.createByRx(TrialService::class.java).sendTrialMeetMessagebyRx(jsonBody(request))
            .compose(ECSUtils.ioToMain()).subscribe(MeetChatDialogSendMeetMsgObserver())
        addMsg(0, msgContext)
        return true
    }

    private fun chooseDest() {
        if (trialPeopleBeanList.isEmpty()) return
        // A working copy; the beans change only when OK is pressed, so Cancel discards the ticks.
        val checked = BooleanArray(trialPeopleBeanList.size) { trialPeopleBeanList[it].isSelect }
        AlertDialog.Builder(activity)
            .setTitle("发送给")
            .setMultiChoiceItems(trialPeopleBeanList.map { it.name }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton("确定") { _, _ ->
                trialPeopleBeanList.forEachIndexed { i, bean -> bean.isSelect = checked[i] }
                val dest = trialPeopleBeanList.filter { it.isSelect }
                findViewById<TextView>(R.id.tv_dest).text =
                    if (dest.size == trialPeopleBeanList.size) "发送给：全体人员" else "发送给：" + dest.joinToString("，") { it.name }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun takePhoto() {
        val act = activity ?: return
        val dir = act.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: act.filesDir
        // The timestamp gives each capture its own file name.
        val file = File(dir, "chat_${System.currentTimeMillis()}.jpg")
        photoFile = file
        // The authority must match a FileProvider declared as packageName.fileProvider; otherwise
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(act, "${act.packageName}.fileProvider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        act.startActivityForResult(intent, 1)
    }

    fun sendTakePhoto() {
        // Does nothing if takePhoto has not run since the dialog was created.
        photoFile?.let { upload(it, 2) }
    }

    fun sendChoosedPicture(path: String) {
        upload(File(path), 2)
    }

    fun uploadFile(file: File) {
        upload(file, 5)
    }

    /**
     * 上传到文件服务器后，以服务器上的文件路径发送图片(2)或文件(5)消息
     */
    private fun upload(file: File, contentType: Int) {
        if (!file.exists()) {
            AppUtils.showToast("文件不存在")
            return
        }
        // Uses a generic multipart type whatever the file's real type.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The file name is URL-encoded in UTF-8 so that non-ASCII names fit in the part header.
        val part = MultipartBody.Part.createFormData("upfile", URLEncoder.encode(file.name, "utf-8"), requestFile)
        ServiceCreator.createByRx(ContactsService::class.java).upLoadFileByRx(part)
            .compose(ECSUtils.ioToMain())
            .subscribe(object : Observer<UpLoadFileResponseBean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: UpLoadFileResponseBean) {
                    if (t.code == 0) {
                        // Sends the server path as the content and the local file name as
                        // fileName.
                        sendMsg(contentType, t.result.filePath, file.name)
                    } else {
                        AppUtils.showToast("上传失败")
                    }
                }

                override fun onError(e: Throwable) {
                    AppUtils.showToast("上传失败")
                }

                override fun onComplete() {}
            })
    }

    fun receiveMsg(msg: SendMeetChatRequest.Context) {
        // Re-serialised so incoming entries are stored in the same JSON form that the click
        // handler parses.
        addMsg(1, Gson().toJson(msg))
    }

    /**
     * 下载到filePath，进度(0-100)经downloadCallback在主线程报告，完成时报告100
     */
    fun downloadFileByUrl(url: String, filePath: String, filetype: Int, downloadCallback: DownloadCallback) {
        ServiceCreator.createByRx(ContactsService::class.java).downLoadFileTest(url)
            .flatMap { body ->
                Observable.create<Int> { emitter ->
                    val total = body.contentLength()
                    var done = 0L
                    var last = -1
                    body.byteStream().use { input ->
                        FileOutputStream(File(filePath)).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                // Capped at 99 so that 100 is sent only after the loop ends.
                                // Example: with total 1000, done 995 gives 99, and done 1000 also
                                // gives 99; 100 follows after the loop.
                                val percent = if (total > 0) (done * 100 / total).toInt().coerceAtMost(99) else 0
                                // Emits only when the percentage changes, so there are at most
                                // about 101 callbacks however many buffers are read.
                                if (percent != last) {
                                    last = percent
                                    emitter.onNext(percent)
                                }
                            }
                        }
                    }
                    // Sent after both streams have been closed by use.
                    emitter.onNext(100)
                    emitter.onComplete()
                }
            }
            .compose(ECSUtils.ioToMain())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: Int) {
                    downloadCallback.onProcess(t)
                }

                override fun onError(e: Throwable) {
                    // Read or write exceptions thrown inside create reach onError through RxJava.
                    downloadCallback.onError()
                }

                override fun onComplete() {}
            })
    }

    fun getMIMEType(file: File): String {
        val ext = file.name.substringAfterLast('.', "").lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
    }
}
