/*
 * Repository is the one entry point the rest of the app goes through for stored settings and for
 * server calls. Each getter and setter passes straight through to one of four DAO objects, grouped
 * by login, HTTP, "mine" page and other data, and holds no state of its own. Every server call
 * hands its work to the private fire helper, which returns a new LiveData that runs the request on
 * Dispatchers.IO and emits a single kotlin Result. The methods differ in what they put into a
 * success: some pass the raw response, some check code 0 and unwrap result, and some only check
 * for null.
 */
package com.syrino.ecs_c04.logic

import androidx.lifecycle.liveData
import com.syrino.ecs_c04.logic.dao.HttpDao
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.dao.MineDao
import com.syrino.ecs_c04.logic.dao.OtherDao
import com.syrino.ecs_c04.logic.network.RetrofitHttp
import kotlin.Result
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import okhttp3.MultipartBody
import okhttp3.RequestBody

object Repository {
    /**
     * 保存登录用的账户
     */
    fun saveLoginAccount(loginAccount:String) = LoginDao.saveLoginAccount(loginAccount)
    /**
     * Nothing is cached in Repository, so every get reads from LoginDao again. A value saved just
     * before is only seen here if LoginDao makes it readable at once.
     */
    fun getLoginAccount() = LoginDao.getLoginAccount()

    /**
     * 保存登录用的密码
     */
    fun saveLoginPassword(loginPassword:String) = LoginDao.saveLoginPassword(loginPassword)
    fun getLoginPassword() = LoginDao.getLoginPassword()

    /**
     * 保存文件路径
     */
    fun saveFilePath(filePath:String) = LoginDao.saveFilePath(filePath)
    fun getFilePath() = LoginDao.getFilePath()

    /**
     * 保存 userCode
     */
    fun saveUserCode(userCode:String) = LoginDao.saveUserCode(userCode)
    fun getUserCode() = LoginDao.getUserCode()

    /**
     * 保存sie ip
     */
    fun saveSieIp(sieIp:String) = LoginDao.saveSieIp(sieIp)
    fun getSieIp() = LoginDao.getSieIp()

    /**
     * 保存sie port
     */
    fun saveSiePort(siePort:Int) = LoginDao.saveSiePort(siePort)
    fun getSiePort() = LoginDao.getSiePort()

    /**
     * 保存domainCode
     */
    fun saveDomainCode(domainCode:String) = LoginDao.saveDomainCode(domainCode)
    fun getDomainCode() = LoginDao.getDomainCode()

    /**
     * 保存用户名
     */
    fun saveUserName(userName:String) = LoginDao.saveUserName(userName)
    fun getUserName() = LoginDao.getUserName()

    /**
     * 保存用户头像
     */
    fun saveUserImg(imgUrl:String) = LoginDao.saveUserImg(imgUrl)
    fun getUserImg() = LoginDao.getUserImg()

    /**
     * 保存userSeat
     */
    fun saveUserSeat(userSeat:String) = LoginDao.saveUserSeat(userSeat)
    fun getUserSeat() = LoginDao.getUserSeat()

    /**
     * 保存用户登录名
     */
    fun saveLoginName(loginName:String) = LoginDao.saveLoginName(loginName)
    fun getLoginName() = LoginDao.getLoginName()

    /**
     * 保存登录用户的id
     */
    fun saveUserId(userId:Int) = LoginDao.saveUserId(userId)
    fun getUserId() = LoginDao.getUserId()

    /**
     * 保存external_ip
     */
    fun saveExternalIp(externalIp:String) = LoginDao.saveExternalIp(externalIp)
    /**
     * The external ip and websocket port are kept in LoginDao, apart from the HTTP ip and port
     * that HttpDao holds.
     */
    fun getExternalIp() = LoginDao.getExternalIp()


    /**
     * 保存 webSocketPort
     */
    fun saveWebSocketPort(webSocketPort:Int) = LoginDao.saveWebSocketPort(webSocketPort)
    fun getWebSocketPort() = LoginDao.getWebSocketPort()

    /**
     * 保存 登录成功后返回的trialCode
     */
    fun saveLoginTrialCode(trialCode:String) = LoginDao.saveLoginTrialCode(trialCode)
    fun getLoginTrialCode() = LoginDao.getLoginTrialCode()

    /**
     * 保存http的 ip
     */
    fun saveIp(ip:String) = HttpDao.saveIp(ip)
    /**
     * The HTTP ip, port, domain and path are saved as separate values. Callers that build a full
     * address need to read each of them.
     */
    fun getIp() = HttpDao.getIp()

    /**
     * 保存http的 port
     */
    fun savePort(port:String) = HttpDao.savePort(port)
    fun getPort() = HttpDao.getPort()

    /**
     * 保存domain
     */
    fun saveDomain(domain:String) = HttpDao.saveDomain(domain)
    fun getDomain() = HttpDao.getDomain()

    /**
     * 保存 httpPath
     */
    fun saveHttpPath(path:String) = HttpDao.saveHttpPath(path)
    fun getHttpPath() = HttpDao.getHttpPath()

    /**
     * httpPath 是否存在
     */
    fun isHttpPathExist() = HttpDao.isHttpPathExist()

    /**
     * 共享的 TrialCode
     */
    fun setTrialCode(trialCode:String) = HttpDao.setTrialCode(trialCode)
    fun getTrialCode() = HttpDao.getTrialCode()

    /**
     * 我的页面 是否高清
     */
    fun saveIsHighDefinition(isHighDefinition:Boolean) = MineDao.saveIsHighDefinition(isHighDefinition)
    /**
     * These are the "mine" page switches, all Booleans kept in MineDao. voiceType is a Boolean
     * too, so only two voice broadcast types can be stored.
     */
    fun getIsHighDefinition() = MineDao.getIsHighDefinition()

    /**
     * 我的页面 语音播报类型
     */
    fun saveVoiceType(voiceType:Boolean) = MineDao.saveVoiceType(voiceType)
    fun getVoiceType() = MineDao.getVoiceType()

    /**
     * 我的页面 是否开启语音提示
     */
    fun saveIsOpenMsgVoice(openMsgVoice:Boolean) = MineDao.saveIsOpenMsgVoice(openMsgVoice)
    fun getIsOpenMsgVoice() = MineDao.getIsOpenMsgVoice()

    /**
     * 我的页面 是否开启震动提示
     */
    fun saveIsOpenMsgShake(openMsgShake:Boolean) = MineDao.saveIsOpenMsgShake(openMsgShake)
    fun getIsOpenMsgShake() = MineDao.getIsOpenMsgShake()

    /**
     * 保存最新安装包的信息
     */
    fun setUpdateInfo(info:String) = OtherDao.setUpdateInfo(info)
    fun getUpdateInfo() = OtherDao.getUpdateInfo()

    /**
     * 保存录屏的trialCode
     */
    fun setRecordTrialCode(recordTrialCode:String) = OtherDao.setRecordTrialCode(recordTrialCode)
    fun getRecordTrialCode() = OtherDao.getRecordTrialCode()

    /**
     * 保存键盘高度
     */
    fun setKeyBoardHeight(height:Int) = OtherDao.setKeyBoardHeight(height)
    /**
     * The keyboard height is an Int, kept in OtherDao alongside the update info and the login date
     * string.
     */
    fun getKeyBoardHeight() = OtherDao.getKeyBoardHeight()

    /**
     * 保存登录成功的日期
     */
    fun setLoginDate(loginDate:String) = OtherDao.setLoginDate(loginDate)
    fun getLoginDate() = OtherDao.getLoginDate()

    /**
     * 登录
     */
    fun login(body: RequestBody) = fire(Dispatchers.IO) {
        // The whole response is wrapped as a success without looking at any server status field. A
        // failure only comes from an exception, which fire catches, so callers have to inspect the
        // response body themselves.
        val response = RetrofitHttp.login(body)
        Result.success(response)
    }

    /**
     * 法院列表
     */
    fun getCourtList(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.courtList(body)
        Result.success(response)
    }

    /**
     * 测试http状态
     */
    fun testHttp(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.testHttp(body)
        Result.success(response)
    }

    /**
     * 修改密码
     */
    fun changePassword(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.changePassword(body)
        Result.success(response)
    }

    /**
     * 验证码登录
     */
    fun codeLogin(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.codeLogin(body)
        Result.success(response)
    }

    /**
     * 查找人员
     */
    fun searchPeople(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.searchPeople(body)
        Result.success(response)
    }

    /**
     * 添加好友
     */
    fun addFriend(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.addFriend(body)
        Result.success(response)
    }

    /**
     * 删除好友
     */
    fun deleteFriend(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.deleteFriend(body)
        Result.success(response)
    }

    /**
     * 发送人员消息
     */
    fun sendPersonMessage(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.sendPersonMessage(body)
        Result.success(response)
    }

    /**
     * 上传文件
     */
    fun upLoadFile(file: MultipartBody.Part)= fire(Dispatchers.IO) {
        val response = RetrofitHttp.upLoadFile(file)
        Result.success(response)
    }

    /**
     * 上传日志文件
     */
    fun uploadLogFile(file: MultipartBody.Part)= fire(Dispatchers.IO) {
        val response = RetrofitHttp.uploadLogFile(file)
        Result.success(response)
    }


    /**
     * 获取聊天内容
     */
    fun getChatContent(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getChatContent(body)
        Result.success(response)
    }

    /**
     * 获取庭审
     */
    fun getTrial(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getTrial(body)
        Result.success(response)
    }

    /**
     * 获取案件
     */
    fun getCase(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getCase(body)
        Result.success(response)
    }

    /**
     * 根据庭审code获取会议
     */
    fun getMeetingByTrialCode(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getMeetingByTrialCode(body)
        // Code 0 counts as success and only response.result reaches the caller. Any other code,
        // for example 3, becomes a failure with this fixed message, and the server's own
        // description is dropped. The methods down to insertTrialMeet follow the same pattern.
        if (response.code==0){
            Result.success(response.result)
        }else{
            Result.failure(RuntimeException("根据庭审code查询庭审失败"))
        }
    }

    /**
     * 根据庭审RoomNode和Code查询庭审
     */
    fun getPartyList7RoomNode(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getPartyList7RoomNode(body)
        if (response.code==0){
            Result.success(response.result)
        }else{
            Result.failure(RuntimeException("根据庭审RoomNode和Code查询庭审失败"))
        }
    }

    /**
     * 发送庭审通知
     */
    fun sendPartyMsg(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.sendPartyMsg(body)
        if (response.code==0){
            Result.success(response.result)
        }else{
            Result.failure(RuntimeException("发送庭审通知失败"))
        }
    }

    /**
     * 修改庭审信息
     */
    fun modifyTrial(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.modifyTrial(body)
        if (response.code==0){
            Result.success(response.result)
        }else{
            Result.failure(RuntimeException("修改庭审信息失败"))
        }
    }

    /**
     * 更新庭审会议
     */
    fun updateTrialMeetBySIE(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.updateTrialMeetBySIE(body)
        if (response.code==0){
            Result.success(response.result)
        }else{
            Result.failure(RuntimeException("更新庭审会议失败"))
        }
    }

    /**
     * 绑定庭审会议
     */
    fun insertTrialMeet(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.insertTrialMeet(body)
        if (response.code==0){
            Result.success(response.result)
        }else{
            Result.failure(RuntimeException("绑定庭审会议失败"))
        }
    }

    /**
     * 增加案件文件
     */
    fun addCaseFile(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.addCaseFile(body)
        Result.success(response)
    }

    /**
     * 增加庭审庭审签字文件
     */
    fun addTrialSignature(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.addTrialSignature(body)
        // Only a null response is turned into a failure. A non-null response is passed on whole,
        // and its code is not checked.
        if (response!=null){
            Result.success(response)
        }else{
            Result.failure(RuntimeException("增加庭审庭审签字文件"))
        }

    }

    /**
     * 查询庭审庭审聊天
     */
    fun queryTrialMeetChat(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.queryTrialMeetChat(body)
        if (response.code==0){
            Result.success(response.result)
        }else{
            Result.failure(RuntimeException("查询庭审庭审聊天失败"))
        }
    }

    /**
     * 发送庭审消息
     */
    fun sendTrialMeetMessage(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.sendTrialMeetMessage(body)
        // As with addTrialSignature, the result is judged only by nullness, not by a status code.
        if (response!=null){
            Result.success(response)
        }else{
            Result.failure(RuntimeException("发送庭审消息失败"))
        }
    }

    /**
     * 根据庭审会议id获取庭审code
     */
    fun getTrialCodeByMeetingId(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getTrialCodeByMeetingId(body)
        // The rest of the methods down to getOrganizationAndFriends return the raw response as a
        // success. Only a thrown exception makes them fail.
        Result.success(response)
    }

    /**
     * 上传 庭审签字文件
     */
    fun upLoadMeetSig(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.upLoadMeetSig(body)
        Result.success(response)
    }

    /**
     * 根据庭审code获取人员数据
     */
    fun getTrialPeople(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getTrialPeople(body)
        Result.success(response)
    }

    /**
     * 获取庭审录音录像
     */
    fun getTrialRecord(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getTrialRecord(body)
        Result.success(response)
    }

    /**
     * 更新App
     */
    fun updateApp(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.updateApp(body)
        Result.success(response)
    }

    /**
     * 上传网络质量信息
     */
    fun uploadNetInfo(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.uploadNetInfo(body)
        Result.success(response)
    }

    /**
     * 查询是否进行人脸认证
     */
    fun getIdentificationStatus(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getIdentificationStatus(body)
        Result.success(response)
    }

    /**
     * 获取人脸认证跳转地址
     */
    fun getIdentificationAddress(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getIdentificationAddress(body)
        Result.success(response)
    }

    /**
     * 获取虚拟背景地址
     */
    fun getVirtualBackgroundAddress(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getVirtualBackgroundAddress(body)
        Result.success(response)
    }

    /**
     * 用户人脸认证
     */
    fun updateUserAuthInfo(body: RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.updateUserAuthInfo(body)
        Result.success(response)
    }

    /**
     * 获取通讯录和好友
     */
    fun getOrganizationAndFriends(requestBody: RequestBody) = fire(Dispatchers.IO) {
        // The public name mentions friends, but the call goes to RetrofitHttp.getOrganization, and
        // whatever it returns is passed through unchanged.
        val response = RetrofitHttp.getOrganization(requestBody)
        Result.success(response)
    }

    /**
     * 获取庭审列表：code 为 0 时只返回 result
     */
    fun getTrialList(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getTrial(body)
        if (response.code==0){
            Result.success(response.result)
        }else{
            Result.failure(RuntimeException(response.desc))
        }
    }

    /**
     * 获取案件列表：code 为 0 时只返回 result
     */
    fun getCaseList(body:RequestBody) = fire(Dispatchers.IO) {
        val response = RetrofitHttp.getCase(body)
        if (response.code==0){
            Result.success(response.result)
        }else{
            Result.failure(RuntimeException(response.desc))
        }
    }

    /**
     * 网络请求
     */
    private fun<T> fire(context: CoroutineContext, block:suspend ()->Result<T> ) =
        liveData(context) {
            // try is used as an expression, so both the normal and the caught branch give a
            // Result<T>, and one value is emitted either way.
            val result = try {
                block()
            } catch (e: Exception) {
                // Any Exception thrown by the request or the block, such as an IO error or a parse
                // error, becomes a failed Result instead of crashing the observer. The explicit T
                // keeps this branch's type the same as the block's.
                Result.failure<T>(e)
            }
            // The value is emitted once and the block then ends. An observer that attaches later
            // gets this same stored Result, and the request is not sent again.
            emit(result)
        }
}
