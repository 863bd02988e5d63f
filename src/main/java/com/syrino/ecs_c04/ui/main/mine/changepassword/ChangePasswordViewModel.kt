/*
 * Exposes the signed-in user's id and code, read from Repository on every access, and turns
 * changePassword calls into request bodies that switchMap feeds to Repository.changePassword.
 */
package com.syrino.ecs_c04.ui.main.mine.changepassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.ChangePasswordResponse
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 修改密码：当前登录用户的 id 和 code，新密码提交到 platuser/modifyUser.action
 */
class ChangePasswordViewModel : ViewModel() {

    val userId get() = Repository.getUserId()

    val userCode get() = Repository.getUserCode()

    private val changePasswordRequestLiveData = MutableLiveData<RequestBody>()

    val changePasswordResponseLiveData: LiveData<Result<ChangePasswordResponse>> = Transformations.switchMap(changePasswordRequestLiveData) { body ->
        Repository.changePassword(body)
    }

    fun changePassword(userId: Int, password: String, userCode: String) {
        // Gson writes the map as a JSON object, so changePassword(7, "abc", "u1") sends
        // {"id":7,"password":"abc","userCode":"u1"}.
        val changePasswordRequest = mapOf("id" to userId, "password" to password, "userCode" to userCode)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(changePasswordRequest))
        // Must be called on the main thread, and only the newest body's result reaches observers.
        changePasswordRequestLiveData.value = requestBody
    }
}
