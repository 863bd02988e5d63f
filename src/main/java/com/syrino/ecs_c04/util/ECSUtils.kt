/*
 * Helpers for dates, system bar sizes, app version, cache size, RxJava threading and image files,
 * with one shared timestamp for click throttling. The image helpers write into the app's cache
 * directories and return a path, or null on failure. getImgUrl completes server-relative paths
 * with the file server address from Repository.
 */
package com.syrino.ecs_c04.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Base64
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.logic.Repository
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ECSUtils {
    /**
     * Shared by every caller of isFastDoubleClick, so taps on different buttons within 500 ms also
     * count as a double click.
     */
    private var lastClickTime = 0L

    /**
     * 时间戳转 yyyy-MM-dd
     */
    fun stampToDateYMD(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time))

    /**
     * 时间戳转 yyyyMMddHHmmss，可用于文件名
     */
    fun stampToDate(time: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date(time))

    fun getStatusBarHeight(context: Context): Int = dimen(context, "status_bar_height")

    fun checkDeviceHasNavigationBar(context: Context): Boolean {
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // getIdentifier returns 0 when the platform has no such resource, and that reads as no
        // navigation bar.
        return id > 0 && context.resources.getBoolean(id)
    }

    fun getNavigationBarHeight(activity: Activity): Int = dimen(activity, "navigation_bar_height")

    private fun dimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * 两次点击间隔小于 500ms 时为连击
     */
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < 500
        // The time is stored even on a fast click, so taps every 300 ms keep counting as fast.
        lastClickTime = now
        return fast
    }

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getAppVersionName(context: Context): String = getVersionName(context)

    /**
     * 缓存目录 filesDir/cache 的大小，如 "1.25 MB"
     */
    fun getCacheSize(context: Context): String {
        // Counts files in all subdirectories; directories add nothing, so a missing folder gives
        // 0. Example: 1,310,720 bytes gives 1.25 MB. The separators follow the default locale.
        val size = File(context.filesDir, "cache").walkBottomUp().filter { it.isFile }.sumOf { it.length() }
        val nf = NumberFormat.getInstance()
        nf.maximumFractionDigits = 2
        return nf.format(size / 1024.0 / 1024.0) + " MB"
    }

    /**
     * 在 io 线程请求，在主线程接收
     */
    fun <T> ioToMain(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 按 quality 压缩成 jpg，写到缓存目录，失败返回 null
     */
    fun imgQualityCompressed(context: Context, quality: Int, file: File): File? {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        // The name is fixed per input file, so compressing the same file again overwrites the
        // earlier output.
        val out = File(context.cacheDir, "compressed_" + file.name)
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return out
    }

    fun convertFileToBase64(path: String): String? {
        val file = File(path)
        // Reads the whole file into memory; NO_WRAP keeps the result on one line.
        return if (file.isFile) Base64.encodeToString(file.readBytes(), Base64.NO_WRAP) else null
    }

    /**
     * 服务器返回的相对路径拼上文件服务器地址
     */
    fun getImgUrl(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        // The prefix test also passes https addresses through unchanged.
        return if (path.startsWith("http")) path else Repository.getFilePath() + path
    }

    /**
     * content:// 图片的文件路径；取不到时复制到缓存目录
     */
    fun uriToStringPath(uri: Uri): String {
        if (uri.scheme == "file") return uri.path ?: ""
        val resolver = MyApplication.context!!.contentResolver
        resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) {
                val path = it.getString(0)
                // A null cursor, an empty result or an empty DATA path falls through to copying
                // the stream.
                if (!path.isNullOrEmpty()) return path
            }
        }
        val out = File(MyApplication.context!!.cacheDir, "photo_" + System.currentTimeMillis())
        // If the stream cannot be opened, nothing is written and the returned path names a file
        // that does not exist.
        resolver.openInputStream(uri)?.use { input -> FileOutputStream(out).use { input.copyTo(it) } }
        return out.absolutePath
    }
}
