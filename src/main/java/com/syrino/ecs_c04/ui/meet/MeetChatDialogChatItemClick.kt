/*
 * Runnable for a clicked chat file item that downloads the message's image URL into the download
 * folder and then opens the file in a viewer app. It checks the target path first, then passes it
 * to the dialog's downloadFileByUrl. The callback builds a VIEW intent once the download finishes.
 */
package com.syrino.ecs_c04.ui.meet

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider

import com.syrino.ecs_c04.logic.model.SendMeetChatRequest
import com.syrino.ecs_c04.util.ECSUtils

import java.io.File
import java.io.IOException

internal class MeetChatDialogChatItemClick internal constructor(private val dialog: MeetChatDialog, private val downloadFolder: File, private val msgContent: SendMeetChatRequest.Context) : Runnable {

    override fun run() {
        var filePath: String = ""
        try {
            filePath =  "${downloadFolder.path}${File.separator}${msgContent.fileName}"

        } catch (e: Exception) {
        }

        val fileLocal = File(filePath)
        // Stops when the file name resolves outside the download folder, for example one
        // containing "../". An empty path skips this check.
        if (filePath.isNotEmpty() && !isInsideFolder(downloadFolder, fileLocal)) {
            return
        }

        // Nothing is downloaded when ECSUtils.getImgUrl returns null for the message content.
        ECSUtils.getImgUrl(msgContent.content)?.let {
            dialog.downloadFileByUrl(url = it,
                filePath = filePath
                , filetype = 1,downloadCallback = object : DownloadCallback {
                    override fun onProcess(progress: Int) {
                        // The viewer opens only on the exact value 100, and earlier progress
                        // reports are ignored.
                        if (progress == 100) {
                            Log.d("FXT","文件下载完成100%")
                            val filePath =  "${downloadFolder.path}${File.separator}${msgContent.fileName}"
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val uri: Uri?
                            if (Build.VERSION.SDK_INT >= 24) {
                                // From API 24 on, the file is shared through the FileProvider
                                uri = dialog.activity?.let {
                                    // The authority is the package name plus ".fileProvider".
                                    // getUriForFile throws if no provider with that authority
                                    // covers the file.
                                    FileProvider.getUriForFile(
                                        it,
                                        "${dialog.context.packageName}.fileProvider",
                                        File(filePath)
                                    )
                                }
                                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            } else {
                                uri = Uri.fromFile(File(filePath))
                            }
                            intent.setDataAndType(uri, dialog.getMIMEType(File(filePath)))
                            dialog.activity?.startActivity(intent)
                        }
                    }

                    override fun onError() {
                       Log.d("FXT","文件下载错误")
                    }

                })
        }

    }

    private fun isInsideFolder(folder: File, file: File): Boolean {
        return try {
            val basePath = folder.canonicalPath
            // The trailing separator keeps a sibling folder such as "downloads2" from matching a
            // folder named "downloads".
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            file.canonicalPath.startsWith(prefix)
        } catch (e: IOException) {
            // A path that cannot be canonicalised counts as outside, so the click does nothing.
            false
        }
    }
}
