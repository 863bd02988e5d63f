/*
 * Runs the start-up screen: on Android 6.0 (API 23) and later it requests four runtime permissions
 * one at a time, each about one second after the previous one, and shows each outcome as a row in
 * a RecyclerView. If every row passes, or the device is below API 23, it tries an automatic login
 * with stored credentials; otherwise it shows a retry button. The view model's resultList and
 * startPos are shared state: toCheckPermission fills and resets them, and checkPermission and
 * addResult then index into them. A successful login response stores the user and server
 * parameters and hands off to the view model's loginSDK, while every failure path opens
 * LoginActivity and closes this screen.
 */
package com.syrino.ecs_c04.ui.splash

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.SelfTestBean
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.logger.Logger
import com.yanzhenjie.permission.AndPermission

import org.json.JSONObject

class SplashActivity :  BaseActivity() {
    /**
     * Created on first access, once the activity exists; the permission rows, the position counter
     * and the login LiveData all live in this object.
     */
    private val viewModel: SplashViewModel by lazy {
        ViewModelProviders.of(this).get(SplashViewModel::class.java)
    }

    /**
     * Nullable because it is only built in initView; toCheckPermission and addResult dereference
     * it with !!, so they must not run before the adapter is assigned.
     */
    var mAdapter: SelfTestAdapter?=null
    override fun initView() {
        Logger.debug("AHT","SplashActivity initView() ")
        // Task brought to front from the launcher: close this extra splash instance
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            Logger.debug("AHT","SplashActivity initView() return...")
            finish()
            // Returning before setContentView means this instance sets up no layout, permission
            // check or observer.
            return
        }

        setContentView(R.layout.activity_splash)
        hideStatusBar()

        findViewById<RecyclerView>(R.id.recyclerResult).layoutManager = LinearLayoutManager(this)
        // The adapter is given the view model's list itself, so later changes to resultList appear
        // after notifyDataSetChanged without a new adapter.
        mAdapter = SelfTestAdapter(this,viewModel.resultList)
        findViewById<RecyclerView>(R.id.recyclerResult).adapter =mAdapter
        mAdapter?.notifyDataSetChanged()
        // Must follow the adapter assignment, since toCheckPermission calls mAdapter!!.
        toCheckPermission()

        findViewById<Button>(R.id.btnApply).setOnClickListener {
            findViewById<Button>(R.id.btnApply).visibility = View.GONE
            // A retry starts again from position 0, and addResult walks all four permissions
            // again, overwriting each row's flags.
            viewModel.startPos = 0
            checkPermission(viewModel.permissionList[0],0)
        }

        //接口 登录
        viewModel.loginResponseLiveData.observe(this, Observer { result ->
            val loginResponse = result.getOrNull()
            // getOrNull gives null for a failed Result, so a request error also leads to the
            // manual login screen.
            if (loginResponse != null) {
                try {
                    // Only code 0 counts as success; any other code shows desc and opens the
                    // manual login screen.
                    if (loginResponse.code== 0) {
                        viewModel.setLoginDate(ECSUtils.stampToDateYMD(System.currentTimeMillis()))
                        viewModel.saveUserCode(loginResponse.obj.loing_user.userCode)
                        viewModel.saveLoginName(loginResponse.obj.loing_user.loginName)
                        viewModel.saveUserName(loginResponse.obj.loing_user.name)
                        viewModel.saveUserId(loginResponse.obj.loing_user.id)
                        viewModel.saveUserImg(loginResponse.obj.loing_user.imgUrl)
                        val entParams = loginResponse.obj.loing_user.entParams
                        // Both the JSONObject constructor and its getters throw when entParams is
                        // not JSON or a key is missing; the catch below then opens LoginActivity,
                        // and values saved before the failing key stay saved.
                        val jsonObject = JSONObject(entParams)
                        //保存相关信息，方便后续调用
                        viewModel.saveSieIp(jsonObject.getString("umpIpAddr"))
                        viewModel.saveSiePort(jsonObject.getInt("umpPort"))
                        viewModel.saveDomainCode(jsonObject.getString("umpDomainCode"))
                        //保存文件访问地址
                        viewModel.saveFilePath(jsonObject.getString("rtpFilesVisitUrl"))
                        //保存外网Ip和端口
                        viewModel.saveExternalIp(jsonObject.getString("gatewayIpAddr"))
                        viewModel.saveWebSocketPort(jsonObject.getInt("gatewayTcpPort"))
                        MyApplication.token = loginResponse.result
                        // Passing the activity lets the SDK callbacks start the next screen and
                        // finish this one.
                        viewModel.loginSDK(loginResponse.obj.loing_user,this)
                    }else{
                        showToast(loginResponse.desc)
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        })

    }

    /**
     * Below API 23 there are no runtime permission prompts, so the flow goes straight to goNext.
     * Otherwise it builds one row per test name, marks row 0 as loading and starts the request
     * chain at startPos, which is 0, after 1000 ms.
     */
    private fun toCheckPermission() {
        val osVersion = Build.VERSION.SDK_INT
        //判断安卓版本是否大于等于23
        if (osVersion >= Build.VERSION_CODES.M) {
            findViewById<LinearLayout>(R.id.llCheck).visibility = View.VISIBLE

            viewModel.resultList.clear()
            viewModel.startPos = 0
            viewModel.testNameList.forEach {
                val bean = SelfTestBean()
                bean.testName = it
                viewModel.resultList.add(bean)
            }
            // Index 0 exists because testNameList always has four entries.
            viewModel.resultList[0].isLoading = true
            mAdapter!!.notifyDataSetChanged()
            Handler().postDelayed(Runnable {
                checkPermission(viewModel.permissionList[viewModel.startPos],viewModel.startPos)
            }, 1000)
        } else {
            goNext()
        }
    }

    /**
     * Requests a single permission; granted and denied both call addResult with the same pos, so
     * the chain moves on either way. If the library throws, the exception is only printed and no
     * addResult follows.
     */
    private fun checkPermission(strPermission:String, pos:Int) {
        try {
            AndPermission.with(this@SplashActivity)
                .runtime()
                .permission(strPermission)
                .onGranted {
                    addResult(true,pos)
                }
                .onDenied {
                    addResult(false,pos)
                }
                .start()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Records the outcome for row pos, moves the loading marker to the next row and advances
     * startPos. Example: the callback for pos 3 sets no next row, startPos goes from 3 to 4, and
     * the final check runs instead of scheduling another request.
     */
    private fun addResult(isAllow:Boolean,pos:Int){
        viewModel.resultList[pos].isChecked = true
        viewModel.resultList[pos].isPass = isAllow
        viewModel.resultList[pos].isLoading = false
        // pos<3 keeps pos+1 inside the four rows.
        if (pos<3){
            viewModel.resultList[pos+1].isLoading = true
        }
        mAdapter!!.notifyDataSetChanged()
        viewModel.startPos++
        if (viewModel.startPos>=4){
            var isAnyDenied = false
            // The loop stops at the first row that did not pass; a single denial is enough to show
            // the retry button.
            for (bean in viewModel.resultList) {
                if (bean.isPass){
                    continue
                }else{
                    isAnyDenied = true
                    break
                }
            }

            if (isAnyDenied){
                findViewById<Button>(R.id.btnApply).visibility = View.VISIBLE
            }else{
                goNext()
            }

            return
        }

        Handler().postDelayed(Runnable {
            // The next request is scheduled for pos+1 after 1000 ms.
            checkPermission(viewModel.permissionList[pos+1],pos+1)
        }, 1000)
    }



    /**
     * Auto-login needs both stored values to be non-empty. A tablet sends the entCode stored in
     * LoginDao with the account as the login name, and a phone sends the account as the mobile
     * number.
     */
    private fun goNext(){
        if (!TextUtils.isEmpty(viewModel.loginAccount) && !TextUtils.isEmpty(viewModel.loginPassword)){
            val account = viewModel.loginAccount
            val password = viewModel.loginPassword
            // isEmpty has already excluded null; the local copies and this check give the compiler
            // non-null Strings, because properties reached through the lazy viewModel cannot be
            // smart-cast.
            if (account!=null&&password!=null){
                //自动登录
                if (AppUtils.isTabletDevice(this)){
                    //登录Pad版本
                    LoginDao.sharedPreferences().getString("entCode","")?.let {
                        viewModel.login(it, account, "", password)
                    }
                }else{
                    //登录手机版本
                    viewModel.login("", "", account, password)
                }
            }

        }else{
            // Without stored credentials the user logs in by hand.
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }



}
