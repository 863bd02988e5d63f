/*
 * Lets the user edit, test and save the server ip, port and domain path. initView fills the three
 * fields from the view model's stored values when it reports a saved http path, otherwise from
 * ServiceCreator's current values. Saving copies the trimmed fields into ServiceCreator and the
 * view model, stores the combined path, then refreshes ServiceCreator and RetrofitHttp before
 * closing. The connection test posts an empty JSON body through a Retrofit client built from the
 * unsaved fields. The bandwidth test instead times one plain HttpURLConnection request on an IO
 * coroutine, using the saved or default base URL with port 8580.
 */
package com.syrino.ecs_c04.ui.setting

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.model.TestHttpResponse
import com.syrino.ecs_c04.logic.network.LoginService
import com.syrino.ecs_c04.logic.network.RetrofitHttp
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.requestRetrofit
import com.syrino.ecs_c04_hlwft.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.android.synthetic.main.activity_setting_url.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingUrlActivity : BaseActivity(), View.OnClickListener {
    /**
     * Lazy, so the view model is only looked up on first use, once the activity exists.
     */
    private val viewModel: SettingUrlViewModel by lazy {
        ViewModelProviders.of(this).get(SettingUrlViewModel::class.java)
    }

    override fun initView() {
        setContentView(R.layout.activity_setting_url)
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = "设置"

        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ip_test).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_test).setOnClickListener(this)

        // A saved http path means the user has saved before, so the stored values are shown
        // instead of ServiceCreator's current ones.
        if(!viewModel.isHttpPathExist()){
            findViewById<EditText>(R.id.et_ip).setText(ServiceCreator.ip)
            findViewById<EditText>(R.id.et_port).setText(ServiceCreator.port)
            findViewById<EditText>(R.id.et_domain).setText(ServiceCreator.domain)
        }else{
            findViewById<EditText>(R.id.et_ip).setText(viewModel.ip)
            findViewById<EditText>(R.id.et_port).setText(viewModel.port)
            findViewById<EditText>(R.id.et_domain).setText(viewModel.domain)
        }
    }

    override fun onClick(v: View?) {
        // The clicked view is matched against the synthetic layout views; any other view does
        // nothing.
        when(v){
            tv_save -> {
                saveHttp()
            }
            fl_back -> {
                finish()
            }
            tv_ip_test -> {
                testHttp()
            }
            tv_test -> {
                // testConnection blocks for up to the connect plus read timeouts, so it runs on
                // the IO dispatcher, and the text is set back on Main.
                GlobalScope.launch(Dispatchers.IO) {
                    val result = testConnection(this@SettingUrlActivity, 8580)
                    launch(Dispatchers.Main){
                        tv_test.text = "测试带宽：$result"
                    }
                }
            }
        }
    }

    private fun saveHttp(){
        // The domain must start and end with "/": "/api/" passes, while "api/" or "/api" shows the
        // toast and saves nothing.
        if(!et_domain.text.toString().startsWith("/") || !et_domain.text.toString().endsWith("/")){
            showToast("输入格式有误,请严格按照输入样例输入")
            return
        }
        ServiceCreator.ip = et_ip.text.toString().trim()
        ServiceCreator.port = et_port.text.toString().trim()
        ServiceCreator.domain = et_domain.text.toString().trim()
        viewModel.saveIp(et_ip.text.toString().trim())
        viewModel.savePort(et_port.text.toString().trim())
        viewModel.saveDomain(et_domain.text.toString().trim())
        if(ServiceCreator.ip.startsWith("http"))
            viewModel.saveHttpPath("${ServiceCreator.ip}:${ServiceCreator.port}${ServiceCreator.domain}")
        else
            viewModel.saveHttpPath("http://${ServiceCreator.ip}:${ServiceCreator.port}${ServiceCreator.domain}")
        // Both refreshes come after the ServiceCreator fields are assigned, so they see the new
        // ip, port and domain.
        ServiceCreator.refreshHttp()
        RetrofitHttp.refresh()
        showToast("保存成功")
        finish()
    }

    private fun testHttp() {
        if(!et_domain.text.toString().startsWith("/") || !et_domain.text.toString().endsWith("/")){
            showToast("输入格式有误,请严格按照输入样例输入")
            return
        }
        // The test request carries only an empty JSON object.
        val reqBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            "{}"
        )

        // The URL is built the same way as in saveHttp but straight from the fields, so a setting
        // can be tested before it is saved.
        val api = if(et_ip.text.toString().trim().startsWith("http")) requestRetrofit(et_ip.text.toString().trim() + ":" + et_port.text.toString().trim() + et_domain.text.toString().trim(), LoginService::class.java)
        else requestRetrofit("http://" + et_ip.text.toString().trim() + ":" + et_port.text.toString().trim() + et_domain.text.toString().trim(), LoginService::class.java)
        api.testHttp(reqBody)
            .enqueue(object : Callback<TestHttpResponse> {
                // Retrofit calls onResponse for any HTTP reply, error statuses included, so an error
                // status is reported as a failure here. Network or conversion failures reach onFailure.
                override fun onResponse(
                    call: Call<TestHttpResponse>,
                    response: Response<TestHttpResponse>
                ) {
                    showToast(if (response.isSuccessful) "测试连接成功" else "测试连接失败")
                }

                override fun onFailure(
                    call: Call<TestHttpResponse>,
                    t: Throwable
                ) {
                    showToast("测试连接失败")
                }
            })
    }

    /**
     * Never throws: success and every failure come back as a display string.
     */
    fun testConnection(context: Context, port: Int): String {
        var httpURLConnection: HttpURLConnection? = null
        var time = 0L

        try {
            val url = URL(if (viewModel.isHttpPathExist()) viewModel.httpPath else ServiceCreator.BASE_URL).let { URL(it.protocol, it.host, port, it.file) }
            httpURLConnection = url.openConnection() as HttpURLConnection
            httpURLConnection.connectTimeout = timeout
            httpURLConnection.readTimeout = timeout
            // No keep-alive, redirects or cache, so the timing covers one fresh request and a 3xx
            // reply counts as an error status.
            httpURLConnection.setRequestProperty("Connection", "close")
            httpURLConnection.instanceFollowRedirects = false
            httpURLConnection.useCaches = false

            // Reading responseCode sends the request and waits for the status line, so the
            // measured time spans connect, send and first reply.
            time = SystemClock.elapsedRealtime()
            val responseCode = httpURLConnection.responseCode
            time = SystemClock.elapsedRealtime() - time

            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_OK) {
                return context.getString(R.string.connection_test_available, time)
            } else {
                // Any status other than 200 or 204, such as 404, is thrown so that the catch below
                // turns it into the error string.
                throw IOException(
                    context.getString(
                        R.string.connection_test_error_status_code,
                        responseCode
                    )
                )
            }
        } catch (e: IOException) {
            Log.d("FXT", "testConnection IOException: " + Log.getStackTraceString(e))
            return context.getString(R.string.connection_test_error, e.message)
        } catch (e: Exception) {
            Log.d("FXT", "testConnection Exception: " + Log.getStackTraceString(e))
            return context.getString(R.string.connection_test_error, e.message)
        } finally {
            // Runs after the returns above as well, so the connection is released on every path.
            httpURLConnection?.disconnect()
        }
    }

    companion object {
        /**
         * In milliseconds and used for both connect and read, so a test can take about 60 seconds
         * at worst.
         */
        private val timeout = 30 * 1000
    }
}
