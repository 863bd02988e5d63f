/*
 * Shows an incoming meeting invitation whose inviter name, meeting name and join details all come
 * from the launching intent's extras. Accepting deletes the stored invitation and opens
 * MeetLiveActivity as a non-starter, passing on the meeting ID, domain code, expected media mode
 * and inviter identity. Refusing deletes the same entry and sends a join request with the Refuse
 * agree mode. Both buttons finish this screen.
 */
package com.syrino.ecs_c04.ui.meet

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiMeet
import com.syrino.sdk.sdkabi._params.SdkBaseParams
import com.syrino.sdk.sdkabi._params.SdkParamsCenter

/**
 * 庭审外收到的会议邀请：接受进入MeetLiveActivity，拒绝则回复服务器；邀请被取消时关闭(见BaseActivity)
 */
class InviteAlarmActivity : BaseActivity() {

    /**
     * Stays 0 when the extra is missing; refuse and accept send whatever was read here.
     */
    private var nMeetID = 0
    private var millis = 0L
    private var strMeetDomainCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_alarm)
        nMeetID = intent.getIntExtra("nMeetID", 0)
        // Key of the stored invitation in AppMessages; both buttons delete the entry by this key.
        millis = intent.getLongExtra("millis", 0L)
        strMeetDomainCode = intent.getStringExtra("strMeetDomainCode")
        findViewById<TextView>(R.id.tv_name).text = intent.getStringExtra("strInvitorName")
        // A missing meeting name gives just the prefix rather than the text "null".
        findViewById<TextView>(R.id.tv_title).text = "邀请您加入" + (intent.getStringExtra("strMeetingName") ?: "")

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            AppMessages.get().del(millis)
            Intent(this, MeetLiveActivity::class.java).run {
                // With CLEAR_TOP, if MeetLiveActivity is already in the task, the activities above
                // it are cleared.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("isMeetStarter", false)
                putExtra("strMeetDomainCode", strMeetDomainCode)
                putExtra("nMeetID", nMeetID)
                // The incoming extra is named mExpectedMediaMode, and it is forwarded under
                // mMediaMode.
                putExtra("mMediaMode", intent.getSerializableExtra("mExpectedMediaMode"))
                putExtra("strInviteUserDomainCode", intent.getStringExtra("strInviteUserDomainCode"))
                putExtra("strInviteUserTokenID", intent.getStringExtra("strInviteUserTokenID"))
                startActivity(this)
            }
            finish()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            refuse()
            finish()
        }
    }

    override fun initView() {
    }

    private fun refuse() {
        AppMessages.get().del(millis)
        // Passes a null callback, so the result of the refusal is not observed.
        HYClient.getModule(ApiMeet::class.java).joinMeeting(
            SdkParamsCenter.Meet.JoinMeet()
                .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                .setMeetID(nMeetID)
                .setMeetDomainCode(strMeetDomainCode),
            null
        )
    }
}
