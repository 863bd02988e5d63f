/*
 * Application entry point, run once per process. It stores the application context in a static
 * field and turns off system echo cancellation on matching devices. It copies the virtual
 * background files only on first launch. It then starts the video SDK and the app's data, utility,
 * crash reporting, X5 web and toast libraries, in that order. The stored context is read back
 * later, for example by the X5 initialisation below.
 */
package com.syrino.ecs_c04

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build

import com.coder.zzq.smartshow.core.SmartShow
import com.syrino.cmf.JniIntf
import com.syrino.ecs_c04.database.AppDatas
import com.syrino.ecs_c04.kotlin.contain
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.FileUtils
import com.syrino.sdk.HYClient
import com.syrino.sdk.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk

class MyApplication : Application() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
        var token: String = ""
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other step, so startup code that reads MyApplication.context already
        // sees a value.
        context = applicationContext
        makeAECCompatible()
        // Read from LoginDao's shared preferences. It is false when the key is absent, as on a
        // fresh install.
        val isVirtualBackgroundInit =
            LoginDao.sharedPreferences().getBoolean("virtualBackgroundInit", false)
        if (!isVirtualBackgroundInit) {
            // 复制虚拟背景所需授权和本地图片（仅第一次启动APP时执行）
            FileUtils.getModelFilePath(this, "andorid_com.syrino.ecs_c04_hlwft.lic")
            FileUtils.getModelFilePath(this, "virtual_bg.jpg")
            val editor = LoginDao.sharedPreferences().edit()
            // apply writes asynchronously, so the flag is saved in the background while startup
            // goes on.
            editor.putBoolean("virtualBackgroundInit", true)
            editor.apply()
        }
        initSdk()
        AppDatas.init(this)
        AppUtils.init(this)
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false);
        QbSdk.initX5Environment(MyApplication.context, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {}
            override fun onViewInitFinished(isX5: Boolean) {}
        })
        SmartShow.init(this)
    }

    private fun initSdk() {
        HYClient.initSdk(this)
        HYClient.getSdkOptions().Capture().setOSDCommandTemplateStr("")
        HYClient.getSdkOptions().Capture().setOSDCustomCommand("")
        Logger.debug("AHT", "BRAND:" + Build.BRAND + " MODEL:" + Build.MODEL)
    }

    /**
     * Passes 0 to JniIntf.setAudioEnableSystemAEC when the lowercased brand, or failing that the
     * model, matches "lenovo" through contain. A brand match returns early, so the model is then
     * not checked.
     */
    private fun makeAECCompatible() {
        Build.BRAND?.toLowerCase()?.run {
            if (contain(this, "lenovo")) {
                JniIntf.setAudioEnableSystemAEC(0)
                return
            }
        }
        Build.MODEL?.toLowerCase()?.run {
            if (contain(this, "lenovo")) JniIntf.setAudioEnableSystemAEC(0)
            return
        }
    }
}
