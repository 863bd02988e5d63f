/*
 * Holds the identifiers for the current trial and turns each getTrialRecord call into a repository
 * request. The JSON body is pushed into trialRecordLiveData, and switchMap moves to the repository
 * LiveData for that body, mapping each success to its result list. The stored record trial code is
 * read and written straight through Repository.
 */
package com.syrino.ecs_c04.ui.meet.recordwords

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.TrialRecordRequest
import com.syrino.ecs_c04.logic.model.TrialRecordResponse

import kotlin.Result

import okhttp3.MediaType
import okhttp3.RequestBody

class RecordWordsViewModel : ViewModel() {
    var meetingId: String? = null
    var meetingDomainCode: String? = null
    var trialCode: String? = null
    //记录事项
    private val trialRecordLiveData = MutableLiveData<RequestBody>()
    /**
     * switchMap follows only the latest body, so an older request stops delivering once a newer
     * one starts. Result.map keeps failures as failures.
     */
    val trialRecordsLiveData: LiveData<Result<List<TrialRecordResponse.Result>>> =
        Transformations.switchMap(trialRecordLiveData) { requestBody ->
            Transformations.map(Repository.getTrialRecord(requestBody)) { it.map { response -> response.result } }
        }

    fun getTrialRecord(trialCode: String) {
        val trialRecordRequest = TrialRecordRequest(trialCode)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(trialRecordRequest)
        )
        // Assigning the value triggers the switchMap. It is a setValue, so it must be called on
        // the main thread, where the activity's Handler and click callbacks run.
        trialRecordLiveData.value = requestBody
    }


    fun setRecordTrialCode(recordTrialCode: String) {
        Repository.setRecordTrialCode(recordTrialCode)
    }

    fun getRecordTrialCode(): String? {
        return Repository.getRecordTrialCode()
    }
}
