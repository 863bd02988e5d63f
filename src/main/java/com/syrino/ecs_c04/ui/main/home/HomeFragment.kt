/*
 * Shows the current user's trials in a list that reloads from HomeViewModel on first display, on
 * resume, on pull-to-refresh and on a RefreshHomeBean event. Tapping a trial either joins its
 * existing meeting or, on a tablet for a trial whose trialStatus is not 1, starts a chain that
 * creates a new meeting. In that chain, onItemClick stores currentResult and requests room nodes,
 * the dialog's chosen members arrive through chooseMessage, modifyTrial runs, and its observer
 * creates the meeting and records it. currentResult and chooseList carry state between these
 * asynchronous steps, so each later step assumes the earlier ones already ran.
 */
package com.syrino.ecs_c04.ui.main.home

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.ecs_c04.base.BaseFragment
import com.syrino.ecs_c04.common.ErrorMsg
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04.logic.model.eventbus.RefreshHomeBean
import com.syrino.ecs_c04.ui.meet.ChooseMemberDialog
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity
import com.syrino.ecs_c04.ui.meet.message.MessageActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.sdkabi._api.ApiMeet
import com.syrino.sdk.sdkabi._params.SdkBaseParams
import com.syrino.sdk.sdkabi._params.SdkParamsCenter
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements both adapter callbacks: onItemClick for the trial card and onMessageItemClick for its
 * message entry.
 */
class HomeFragment : BaseFragment(), TrialAdapter.OnItemClickListener {

    /**
     * Built in onActivityCreated over viewModel.trialList, so the adapter reads the same list the
     * observers clear and refill.
     */
    private var trialAdapter: TrialAdapter? = null
    private val viewModel by lazy { ViewModelProviders.of(this).get(HomeViewModel::class.java) }

    /**
     * Set only by refreshHome and never cleared, so every later trial load repeats the trialType
     * lookup for this code.
     */
    private var alarmTrialCode: String? = null

    private var chooseMemberDialog: ChooseMemberDialog? = null

    /**
     * Set only on the tablet meeting-creation path of onItemClick; later observers dereference it
     * with !!, which throws if that path never ran.
     */
    var currentResult: TrialResponse.Result? = null
    /**
     * Replaced wholesale by chooseMessage and read by the modifyTrial observer to build the
     * meeting's user list.
     */
    var chooseList: ArrayList<PartyList7RoomNodeResponse.SelectListInfo> =
        arrayListOf<PartyList7RoomNodeResponse.SelectListInfo>()


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onCreateView; EventBus throws if the same subscriber
        // registers twice, so each view creation needs this matching release.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        hideStatusBarWithBlack()
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // When the fragment has no activity, the adapter and layout manager are never set up, and
        // the list stays without them.
        activity?.let { context ->
            trialAdapter = TrialAdapter(context, viewModel.trialList)

            // Tablets get a three-column grid with spacing, while phones get a single vertical
            // column with no decoration.
            if (AppUtils.isTabletDevice(this@HomeFragment.context)) {
                rv_trial.layoutManager = GridLayoutManager(context, 3)
                rv_trial.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        itemPosition: Int,
                        parent: RecyclerView
                    ) {
                        super.getItemOffsets(outRect, itemPosition, parent)
                        // Each cell gets 8dp of spacing on the left and right and 15dp below,
                        // converted from dp to pixels by dip2Px.
                        outRect.left = AppUtils.dip2Px(this@HomeFragment.context, 8f)
                        outRect.right = AppUtils.dip2Px(this@HomeFragment.context, 8f)
                        outRect.bottom = AppUtils.dip2Px(this@HomeFragment.context, 15f)
                    }
                })
            } else {
                rv_trial.layoutManager = LinearLayoutManager(context)
            }
            rv_trial.adapter = trialAdapter
            trialAdapter?.addOnItemClickListener(this)
        }

        // onResume also calls getTrial, so the first display can request the list twice.
        viewModel.getTrial()

        swipeRefresh.setOnRefreshListener {
            viewModel.getTrial()
        }

        viewModel.trialResponseLiveData.observe(viewLifecycleOwner, Observer { result ->
            val response = result.getOrNull()
            // Stops the pull-to-refresh spinner whether the load succeeded, failed or came back
            // empty.
            swipeRefresh.isRefreshing = false
            viewModel.trialList.clear()
            // With no trials, the empty-state text replaces the list and the title turns black
            // over a hidden blue header.
            if (response.isNullOrEmpty()) {
                hideStatusBarWithBlack()
                tv_without_trial.visibility = View.VISIBLE
                rv_trial.visibility = View.GONE
                view_title_blue.visibility = View.GONE
                tv_title.setTextColor(Color.BLACK)
            } else {
                hideStatusBar()
                tv_without_trial.visibility = View.GONE
                rv_trial.visibility = View.VISIBLE
                view_title_blue.visibility = View.VISIBLE
                tv_title.setTextColor(Color.WHITE)
                viewModel.trialList.addAll(response)
                trialAdapter?.notifyDataSetChanged()
            }

            // When an alarm event named a trial, its trialType is saved for later screens; if
            // several trials share the code, the last match wins.
            if (!TextUtils.isEmpty(alarmTrialCode)) {
                for (trial in viewModel.trialList) {
                    if (trial.trialCode == alarmTrialCode) {
                        val editor = LoginDao.sharedPreferences().edit()
                        editor.putInt("currentTrialType", trial.trialType)
                        editor.apply()
                    }
                }
            }
        })

        viewModel.meetingResponseLiveData
            .observe(viewLifecycleOwner, Observer { result ->
                val response = result.getOrNull()

                // A null or empty meeting list means there is nothing to join, so the user sees
                // "trial has not started" instead.
                if (response == null || response.isEmpty()) {
                    showToast("庭审未开始")
                    return@Observer
                }

                activity?.let { context ->
                    context.startActivity(Intent(context, MeetLiveActivity::class.java).apply {
                        // Only the last meeting in the response is used, e.g. of three entries,
                        // the one at index 2.
                        putExtra(
                            "strMeetDomainCode",
                            response[response.size - 1].getMeetingDomainCode()
                        )
                        // parseInt throws NumberFormatException if the meeting id is not a plain
                        // integer.
                        putExtra(
                            "nMeetID",
                            Integer.parseInt(response[response.size - 1].getMeetingId())
                        )
                        // The user joins as a participant rather than the starter, with both audio
                        // and video.
                        putExtra("isMeetStarter", false)
                        putExtra("mMediaMode", SdkBaseParams.MediaMode.AudioAndVideo)
                        putExtra("mTrialCode", response[response.size - 1].getTrialCode())
                    })
                }
            })

        viewModel.partyList7RoomNodeResponseData.observe(viewLifecycleOwner,
            Observer {
                val resp = it.getOrNull()
                if (resp != null)
                    // activity!! and currentResult!! throw if the fragment is detached or no trial
                    // was selected on the tablet path.
                    chooseMemberDialog = ChooseMemberDialog(
                        activity!!,
                        currentResult?.trialCode!!,
                        romNodeResult = resp
                    ).apply {
                        show()
                    }
                else
                    showToast("获取庭审信息为空")
            }
        )

        viewModel.modifyTrialResponseData.observe(viewLifecycleOwner,
            Observer {
                // 修改创建会议
                val userInfoList = ArrayList<CStartMeetingReq.UserInfo>()
                // Converts each chosen member into a meeting user, copying domain code, user code
                // and name.
                for (selectInfo in chooseList) {
                    val userInfo = CStartMeetingReq.UserInfo()
                    userInfo.strUserDomainCode = selectInfo.obj.domainCode
                    userInfo.strUserID = selectInfo.obj.userCode
                    userInfo.strUserName = selectInfo.obj.name
                    userInfo.setDevTypeUser()
                    userInfoList.add(userInfo)
                }

                val meetInfo = SdkParamsCenter.Meet.CreateMeet()
                meetInfo.setInviteSelf(1)
                // Name and description are both "ah-ajMc", e.g. ah "A12" and ajMc "Theft" give
                // "A12-Theft"; the trunk message is "trial_" plus the trial code.
                meetInfo.setUsers(userInfoList).setOpenRecord(true)
                    .setMeetName(
                        "${currentResult!!.ah}-${currentResult!!.ajMc}"
                    ).setMeetDesc(
                        "${currentResult!!.ah}-${currentResult!!.ajMc}"
                    ).setSynthesise(false).setMeetTrunkMessage(
                        "trial_${currentResult!!.trialCode}"
                    )
                HYClient.getModule(ApiMeet::class.java).createMeeting(
                    meetInfo,
                    object : SdkCallback<CStartMeetingRsp> {
                        override fun onSuccess(cStartMeetingRsp: CStartMeetingRsp?) {
                            Log.d("FXT", "创建会议成功")

                            // These three requests are issued back to back, and nothing here waits
                            // for one to finish before the next starts.
                            viewModel.updateTrialMeetBySIE(currentResult!!.trialCode)

                            // Stores the new meeting's domain code and numeric id as a string
                            // against the trial.
                            viewModel.insertTrialMeet(
                                currentResult!!.trialCode,
                                cStartMeetingRsp!!.strMeetingDomainCode,
                                cStartMeetingRsp.nMeetingID.toString(),
                                1,
                                1
                            )
                            viewModel.getTrial()
                        }

                        override fun onError(errorInfo: SdkCallback.ErrorInfo) {
                            Log.d("AHT", "创建会议失败：$errorInfo")
                            showToast(ErrorMsg.getMsg(ErrorMsg.create_meet_err_code))
                        }

                    })

            }
        )

        viewModel.updateTrialMeetResponseData.observe(viewLifecycleOwner,
            Observer {
            }
        )

        viewModel.insertTrialMeetResponseData.observe(viewLifecycleOwner,
            Observer {
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment returns to the foreground, for example after leaving
        // MeetLiveActivity.
        viewModel.getTrial()
    }

    override fun onItemClick(position: Int) {
        // Only tablets can create a meeting, and only for trials with trialStatus other than 1;
        // every other tap tries to join an existing meeting.
        if (AppUtils.isTabletDevice(context) && viewModel.trialList
                .get(position).trialStatus != 1
        )
        {

            currentResult = viewModel.trialList
                .get(position)

            viewModel.getPartyList7RoomNode(viewModel.trialList.get(position).trialCode)
        } else
            viewModel.getMeeting(viewModel.trialList.get(position).trialCode)

        // The trial type is saved on both branches, before either asynchronous request returns.
        val editor = LoginDao.sharedPreferences().edit()
        editor.putInt("currentTrialType", viewModel.trialList.get(position).trialType)
        editor.apply()
    }

    override fun onMessageItemClick(position: Int) {
        activity?.let { context ->
            context.startActivity(Intent(context, MessageActivity::class.java).apply {
                putExtra("ajMc", viewModel.trialList.get(position).ajMc)
                putExtra("caseCode", viewModel.trialList.get(position).ah)
                putExtra(
                    "createTime",
                    viewModel.trialList.get(position).ktrq + "  " + viewModel.trialList
                        .get(position).pqkssj
                )
                putExtra("ayMs", viewModel.trialList.get(position).ayMs)
                putExtra("ktfgMc", viewModel.trialList.get(position).ktfgMc)
                putExtra("hycy", viewModel.trialList.get(position).hycy)
                putExtra("sjyMc", viewModel.trialList.get(position).sjyMc)
                putExtra("partyNames", viewModel.trialList.get(position).partyNames)
            })
        }

    }

    /**
     * Delivered on the main thread because it reads and writes fragment state and triggers
     * LiveData-backed loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshHome(refreshHomeBean: RefreshHomeBean) {
        alarmTrialCode = refreshHomeBean.alarmTrialCode
        viewModel.getTrial()
    }

    /**
     * EventBus matches events by runtime class, so any ArrayList posted on the default bus reaches
     * this method, not only member selections.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseMessage(chooseList: ArrayList<PartyList7RoomNodeResponse.SelectListInfo>) {

        this.chooseList = chooseList
        //修改入会成员
        viewModel.modifyTrial(currentResult?.id!!, chooseList)
    }
}
