/*
 * Shows a meeting-control dialog that splits a meeting's users into joined and not-joined lists
 * and lets the main user mute, block video, kick, invite or message them. On create it registers
 * with EventBus and for two SDK notification types, then fetches the party role list over HTTP.
 * Only when that list arrives does requestInfo load the meeting detail, tag each user with a role
 * and check status, and fill both adapters. Host actions go through the HYClient meeting and
 * social modules; most redraw rows in place, while kicks and meeting notifications re-run
 * requestInfo. onStop undoes the notification and EventBus registrations.
 */
package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.Gson;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.common.ErrorMsg;
import com.syrino.ecs_c04.constants.Constants;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.ModifyTrialResponse;
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeRequest;
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse;
import com.syrino.ecs_c04.logic.model.RaiseMessage;
import com.syrino.ecs_c04.logic.model.SendPartyMsgRequest;
import com.syrino.ecs_c04.logic.model.SieMessageBean;
import com.syrino.ecs_c04.logic.model.SieMessageResponse;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.ecs_c04.logic.network.TrialService;
import com.syrino.ecs_c04.ui.meet.view.RecycleViewDivider;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._api.ApiSocial;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi._params.meet.ParamsMeetKickout;
import com.syrino.sdk.sdkabi._params.meet.ParamsSetMeetingKeynoteSpeaker;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetReq;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingKeynoteSpeakerRsp;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraRsp;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserRsp;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;
import com.syrino.sdk.sdpmsgs.social.SendUserBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttyy.com.recyclerexts.base.EXTRecyclerAdapter;
import ttyy.com.recyclerexts.base.EXTViewHolder;

/**
 * Implements SdpUIListener so that the SdpUITask created in onCreate can deliver its registered
 * notifications to onSdpMessage.
 */
public class MeetControlDialog extends Dialog implements SdpUITask.SdpUIListener {
    ScrollView scrollView;
    TextView control_joined;
    RecyclerView joined_recyclerview;
    TextView control_no_join;
    RecyclerView no_join_recyclerview;
    ConstraintLayout bar_mainuser;
    TextView bt_lockmeet;
    TextView bt_jinyan_all;
    TextView bt_jinyan_release;
    TextView tv_title;
    TextView tv_back;

    /**
     * Both adapters use the same row layout. Each bind sets the visibility of every control it
     * uses because row views are recycled between users.
     */
    private EXTRecyclerAdapter<CGetMeetingInfoRsp.UserInfo> mMeetingAdapter;
    private EXTRecyclerAdapter<CGetMeetingInfoRsp.UserInfo> mNoMeetingAdapter;

    /**
     * Source of resources, format strings and the layout managers' context for the whole dialog.
     */
    private Activity activity;
    /**
     * Latest meeting detail, null until the first requestInfo succeeds; every host action returns
     * early while it is null. Its strMainUserID is compared with the local user code to decide who
     * may mute or block video.
     */
    private CGetMeetingInfoRsp mCGetMeetingInfoRsp;
    /**
     * Cleared and refilled in place by requestInfo and handed to the adapters, so the adapters
     * keep pointing at these same list objects.
     */
    private ArrayList<CGetMeetingInfoRsp.UserInfo> mJoinedList = new ArrayList();//参会人列表
    private ArrayList<CGetMeetingInfoRsp.UserInfo> mNoJoinedList = new ArrayList();//非参会人列表

    private ArrayList<CGetMeetingInfoRsp.UserInfo> judgeOnline = new ArrayList();//判断是否在线人员
    /**
     * Filled from the HTTP party list before the first requestInfo, then read by requestInfo to
     * copy each user's role name into extr1 and check status into extr2.
     */
    private ArrayList<PartyList7RoomNodeResponse.SelectListInfo> selectListInfos = new ArrayList();//参会人员角色信息列表
    /**
     * Sent as the key in both HTTP requests, the party list and the party message.
     */
    private String mTrialCode;

    //举手参数
    public ArrayList<String> mRaiseUsers;//举手列表

    //查询会议详情
    public int nMeetID;
    public String strMeetDomainCode;
    /**
     * Only decides whether the host button bar is shown; the per-row actions check strMainUserID
     * instead.
     */
    private boolean isMeetStarter;

    /**
     * Mirrors the server lock state: set from nLockStatus through setBtnLockMeet and flipped in
     * lockMeet only after a successful call, so lockMeet sends the opposite of this value.
     */
    private boolean isLockMeeting;//会议锁定
    /**
     * Written from nMuteStatus for the main user and by onekeyJinYan; read only to pick the error
     * message when a mute-all call fails.
     */
    private boolean isAllInMute;//全体禁言

    /**
     * Created in onCreate, exited and cleared in onStop; it delivers the registered notification
     * types to onSdpMessage.
     */
    SdpUITask mSdpUITask;

    /**
     * Only stores the arguments; views, listeners, registrations and network calls are set up
     * later in onCreate.
     */
    public MeetControlDialog(@NonNull Activity context, String trialCode, int nMeetingId, String strMeetingDomainCode, ArrayList<String> raiseUsers, boolean isMeetStarter) {
        super(context);
        this.activity = context;
        mTrialCode = trialCode;
        nMeetID = nMeetingId;
        strMeetDomainCode = strMeetingDomainCode;
        mRaiseUsers = raiseUsers;
        this.isMeetStarter = isMeetStarter;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSdpUITask != null) {
            mSdpUITask.exit();
            mSdpUITask = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_control);
        scrollView = findViewById(com.syrino.sdk.R.id.scrollView);
        control_joined = findViewById(R.id.control_joined);
        joined_recyclerview = findViewById(R.id.joined_recyclerview);
        control_no_join = findViewById(R.id.control_no_join);
        no_join_recyclerview = findViewById(R.id.no_join_recyclerview);
        bar_mainuser = findViewById(R.id.bar_mainuser);
        bt_lockmeet = findViewById(R.id.bt_lockmeet);
        bt_jinyan_all = findViewById(R.id.bt_jinyan_all);
        bt_jinyan_release = findViewById(R.id.bt_jinyan_release);
        tv_title = findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.tv_title);
        tv_back = findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Registered before any request starts, so meeting status events that arrive while the
        // role list loads still trigger requestInfo.
        EventBus.getDefault().register(this);
        // The two types registered below are exactly the ones onSdpMessage switches on; a type
        // added here needs a matching case there.
        mSdpUITask = new SdpUITask();
        mSdpUITask.setSdpMessageListener(this);
        mSdpUITask.registerSdpNotify(54411); // 会议信息变化通知
        mSdpUITask.registerSdpNotify(54497); //会议举手通知

        // The lock and mute-all bar is shown only when the caller says this user started the
        // meeting.
        bar_mainuser.setVisibility(isMeetStarter ? View.VISIBLE : View.GONE);

        // Binds a joined user: shows mic, hear, camera and kick controls, hides invite and
        // message, and marks a raised hand when mRaiseUsers holds the user ID.
        mMeetingAdapter = new EXTRecyclerAdapter<CGetMeetingInfoRsp.UserInfo>(R.layout.meet_control_item) {
            @Override
            public void onBindViewHolder(EXTViewHolder holder, int type, CGetMeetingInfoRsp.UserInfo userInfo) {
                holder.setVisibility(R.id.tv_mic, View.VISIBLE);
                holder.setVisibility(R.id.tv_jinting, View.VISIBLE);
                holder.setVisibility(R.id.tv_camera, View.VISIBLE);
                holder.setVisibility(R.id.tv_tichu, View.VISIBLE);
                holder.setVisibility(R.id.tv_invite, View.GONE);
                holder.setVisibility(R.id.tv_send_msg, View.GONE);
                holder.setVisibility(R.id.iv_renzheng, View.VISIBLE);

                if (mRaiseUsers != null && mRaiseUsers.contains(userInfo.strUserID)) {
                    holder.setVisibility(R.id.tv_user_jushou, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tv_user_jushou, View.GONE);
                }
                holder.setText(R.id.tv_user_name, userInfo.strUserName);

                TextView tvMic = (TextView) holder.findViewById(R.id.tv_mic);
                // Only nMicStatus values 0 and 1 have icons; any other value keeps whatever
                // drawable the recycled view already had.
                if (userInfo.nMicStatus == 0) {
                    Drawable statusIcon = activity.getResources().getDrawable(R.drawable.kongzhi_ico_kaimai);
                    // 这一步必须要做,否则不会显示.
                    statusIcon.setBounds(0, 0, statusIcon.getMinimumWidth(), statusIcon.getMinimumHeight());
                    tvMic.setCompoundDrawables(statusIcon, null, null, null);
                } else if (userInfo.nMicStatus == 1) {
                    Drawable statusIcon = activity.getResources().getDrawable(R.drawable.kongzhi_ico_jingmai);
                    // 这一步必须要做,否则不会显示.
                    statusIcon.setBounds(0, 0, statusIcon.getMinimumWidth(), statusIcon.getMinimumHeight());
                    tvMic.setCompoundDrawables(statusIcon, null, null, null);
                }
                holder.setVisibility(R.id.tv_mic, View.VISIBLE);
                // Ignores clicks on the local user's own row and acts only for the main user. The
                // emptiness check keeps compareTo from being called on a null strUserID.
                tvMic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //不能禁言自己
                        if (!TextUtils.isEmpty(userInfo.strUserID)) {
                            if (userInfo.strUserID.compareTo(Repository.INSTANCE.getUserCode()) == 0) {
                                return;
                            }
                        }
                        if (mCGetMeetingInfoRsp.strMainUserID.equals(Repository.INSTANCE.getUserCode()))
                            jinyan(userInfo);
                    }
                });
                //图像管理
                TextView tvCamera = (TextView) holder.findViewById(R.id.tv_camera);
                // Same rule as the mic icon: only nCameraStatus 0 and 1 set a drawable.
                if (userInfo.nCameraStatus == 0) {
                    Drawable statusIcon = activity.getResources().getDrawable(R.drawable.kongzhi_ico_shipinjin);
                    // 这一步必须要做,否则不会显示.
                    statusIcon.setBounds(0, 0, statusIcon.getMinimumWidth(), statusIcon.getMinimumHeight());
                    tvCamera.setCompoundDrawables(statusIcon, null, null, null);
                } else if (userInfo.nCameraStatus == 1) {
                    Drawable statusIcon = activity.getResources().getDrawable(R.drawable.kongzhi_ico_shipin);
                    // 这一步必须要做,否则不会显示.
                    statusIcon.setBounds(0, 0, statusIcon.getMinimumWidth(), statusIcon.getMinimumHeight());
                    tvCamera.setCompoundDrawables(statusIcon, null, null, null);
                }
                holder.setVisibility(R.id.tv_camera, View.VISIBLE);
                tvCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //不能禁自己的视频
                        if (!TextUtils.isEmpty(userInfo.strUserID)) {
                            if (userInfo.strUserID.compareTo(Repository.INSTANCE.getUserCode()) == 0) {
                                return;
                            }
                        }
                        if (mCGetMeetingInfoRsp.strMainUserID.equals(Repository.INSTANCE.getUserCode()))
                            jinShipin(userInfo);

                    }
                });

                // Device icon by nDevType: 1 phone, 2 PC, 3 the ico_zhongduan icon, anything else
                // the pad icon. A type 3 user also loses the mic button that was made visible a
                // few lines above.
                switch (userInfo.nDevType) {
                    case 1:
                        holder.setImageResouce(R.id.tv_device, R.drawable.ico_phone);
                        break;
                    case 2:
                        holder.setImageResouce(R.id.tv_device, R.drawable.ico_pc);
                        break;
                    case 3:
                        holder.setVisibility(R.id.tv_mic, View.GONE);
                        holder.setImageResouce(R.id.tv_device, R.drawable.ico_zhongduan);
                        break;
                    default:
                        holder.setImageResouce(R.id.tv_device, R.drawable.ico_pad);
                        break;
                }
                // The main user's own row shows no action buttons and no check icon. strUserID
                // must be non-null here because equals is called on it.
                if (userInfo.strUserID.equals(mCGetMeetingInfoRsp.strMainUserID)) {
                    holder.setVisibility(R.id.ll_button, View.GONE);
                    holder.setVisibility(R.id.iv_renzheng, View.GONE);
                } else {
                    holder.setVisibility(R.id.ll_button, View.VISIBLE);
                }

                //设置多级角色、字体图片
                holder.setText(R.id.tv_role, "(" + userInfo.extr1 + ")");
                // extr1 holds the role name from requestInfo, or an empty string when the role
                // list had no match, which falls to the default party head icon. A role containing
                // either of the two checked words also hides the check icon and message button.
                if (userInfo.extr1.toString().contains("法官") || userInfo.extr1.toString().contains("书记")) {
                    holder.setVisibility(R.id.iv_renzheng, View.GONE);
                    holder.setVisibility(R.id.tv_send_msg, View.GONE);
                    if (userInfo.extr1.toString().contains("法官"))
                        holder.setImageResouce(R.id.iv_user_head, R.drawable.ic_faguan);
                    else
                        holder.setImageResouce(R.id.iv_user_head, R.drawable.ic_shujiyuan);
                } else {
                    holder.setImageResouce(R.id.iv_user_head, R.drawable.ic_dangshiren);
                }

                //设置验证状态图片
                switch ((int) userInfo.extr2) {
                    // extr2 is the check status from the role list, cast to int. Only 0, 1 and 2
                    // have icons; other values leave the recycled view's image as it was.
                    case 0:
                        holder.setImageResouce(R.id.iv_renzheng, R.drawable.ic_weirenzheng);
                        break;
                    case 1:
                        holder.setImageResouce(R.id.iv_renzheng, R.drawable.ic_yishiming);
                        break;
                    case 2:
                        holder.setImageResouce(R.id.iv_renzheng, R.drawable.ic_yishiren);
                        break;
                }

                // This replaces the tv_mic listener set above, because a view keeps only one click
                // listener, so it keeps that listener's main-user check (the main user's own row has
                // no buttons).
                holder.findViewById(R.id.tv_mic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //禁言
                        if (mCGetMeetingInfoRsp.strMainUserID.equals(Repository.INSTANCE.getUserCode()))
                            jinyan(userInfo);
                    }
                });
                // Sends an important message to this one user through the social module instead of
                // a meeting call. The payload is a SieMessageResponse serialised to JSON whose
                // first field is itself the JSON of a TelephoneReceiveBean(1), tagged
                // LISTEN_STATUS_TYPE with the sender's code and name. There is no main-user check,
                // and the result is only logged.
                holder.findViewById(R.id.tv_jinting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //禁听
                        Gson gson = new Gson();
                        ArrayList<SendUserBean> userBeans = new ArrayList<>();
                        userBeans.add(new SendUserBean(userInfo.strUserID, userInfo.strUserDomainCode, userInfo.strUserName));
                        HYClient.getModule(ApiSocial.class).sendMessage(
                                SdkParamsCenter.Social.SendMuliteMessage()
                                        .setIsImportant(true)
                                        .setMessage(gson.toJson(
                                                new SieMessageResponse(
                                                        gson.toJson(new SieMessageBean.TelephoneReceiveBean(1)),
                                                        Constants.LISTEN_STATUS_TYPE,
                                                        userInfo.strUserDomainCode,
                                                        Repository.INSTANCE.getUserCode(),
                                                        Repository.INSTANCE.getUserName()
                                                )
                                        ))
                                        .setUser(userBeans),
                                new SdkCallback<CSendMsgToMuliteUserRsp>() {
                                    @Override
                                    public void onSuccess(CSendMsgToMuliteUserRsp cSendMsgToMuliteUserRsp) {
                                        Log.d("FXT", "send voice success:" + cSendMsgToMuliteUserRsp);
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        Log.d("FXT", "send voice error");
                                    }
                                });
                    }
                });
                // Like the mic, this replaces the camera listener set earlier, so this is the one
                // that runs.
                holder.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //禁视
                        if (mCGetMeetingInfoRsp.strMainUserID.equals(Repository.INSTANCE.getUserCode()))
                            jinShipin(userInfo);
                    }
                });
                // No main-user check here; kitOut itself refuses the local user and refreshes the
                // lists on success.
                holder.findViewById(R.id.tv_tichu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //踢出
                        kitOut(userInfo);
                    }
                });
            }
        };

        // Binds a user who has not joined: hides all in-meeting controls and the raised-hand mark
        // and shows invite and message. A role containing either checked word hides the message
        // button and check icon again below.
        mNoMeetingAdapter = new EXTRecyclerAdapter<CGetMeetingInfoRsp.UserInfo>(R.layout.meet_control_item) {
            @Override
            public void onBindViewHolder(EXTViewHolder holder, int type, CGetMeetingInfoRsp.UserInfo userInfo) {
                holder.setText(R.id.tv_user_name, userInfo.strUserName);
                holder.setVisibility(R.id.tv_mic, View.GONE);
                holder.setVisibility(R.id.tv_jinting, View.GONE);
                holder.setVisibility(R.id.tv_camera, View.GONE);
                holder.setVisibility(R.id.tv_tichu, View.GONE);
                holder.setVisibility(R.id.tv_user_jushou, View.GONE);
                holder.setVisibility(R.id.tv_invite, View.VISIBLE);
                holder.setVisibility(R.id.iv_renzheng, View.VISIBLE);
                holder.setVisibility(R.id.tv_send_msg, View.VISIBLE);
                // Same device icons as joined rows; type 3 needs no mic handling because the mic
                // is already hidden.
                switch (userInfo.nDevType) {
                    case 1:
                        holder.setImageResouce(R.id.tv_device, R.drawable.ico_phone);
                        break;
                    case 2:
                        holder.setImageResouce(R.id.tv_device, R.drawable.ico_pc);
                        break;
                    case 3:
                        holder.setImageResouce(R.id.tv_device, R.drawable.ico_zhongduan);
                        break;
                    default:
                        holder.setImageResouce(R.id.tv_device, R.drawable.ico_pad);
                        break;
                }
                //设置多级角色、字体图片
                holder.setText(R.id.tv_role, "(" + userInfo.extr1 + ")");
                if (userInfo.extr1.toString().contains("法官") || userInfo.extr1.toString().contains("书记")) {
                    holder.setVisibility(R.id.iv_renzheng, View.GONE);
                    holder.setVisibility(R.id.tv_send_msg, View.GONE);
                    if (userInfo.extr1.toString().contains("法官"))
                        holder.setImageResouce(R.id.iv_user_head, R.drawable.ic_faguan);
                    else
                        holder.setImageResouce(R.id.iv_user_head, R.drawable.ic_shujiyuan);
                } else {
                    holder.setImageResouce(R.id.iv_user_head, R.drawable.ic_dangshiren);
                }

                //设置验证状态图片
                switch ((int) userInfo.extr2) {
                    case 0:
                        holder.setImageResouce(R.id.iv_renzheng, R.drawable.ic_weirenzheng);
                        break;
                    case 1:
                        holder.setImageResouce(R.id.iv_renzheng, R.drawable.ic_yishiming);
                        break;
                    case 2:
                        holder.setImageResouce(R.id.iv_renzheng, R.drawable.ic_yishiren);
                        break;
                }

                holder.findViewById(R.id.tv_invite).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Invites this user back into the meeting; see reCall for which domain
                        // code is sent.
                        reCall(userInfo);
                    }
                });

                holder.findViewById(R.id.tv_send_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the trial notice to this one user over HTTP, keyed by user ID.
                        sendPartyMsg(userInfo.strUserID);
                    }
                });
            }
        };

        // Each list gets its own vertical LinearLayoutManager and the same divider decoration.
        joined_recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        joined_recyclerview.setAdapter(mMeetingAdapter);
        joined_recyclerview.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL));

        no_join_recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        no_join_recyclerview.setAdapter(mNoMeetingAdapter);
        no_join_recyclerview.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL));

        // Lock, mute-all and release buttons all return early until the first meeting detail has
        // loaded.
        bt_lockmeet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockMeet();
            }
        });
        bt_jinyan_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute-all and release both go through onekeyJinYan and differ only in this flag;
                // their button styles swap on success.
                onekeyJinYan(true);
            }
        });
        bt_jinyan_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onekeyJinYan(false);
            }
        });
        // Must come last: its response is what starts requestInfo, which needs the adapters and
        // role list ready. If this call fails, the lists stay empty until a notification triggers
        // requestInfo.
        getPartyList7RoomNode();
    }

    /**
     * Asks the SDK for the meeting detail in list mode 1 and rebuilds both lists on success; an
     * error leaves the previous lists and state untouched. It runs after the role list loads,
     * after a kick and on each meeting notification.
     */
    private void requestInfo() {
        HYClient.getModule(ApiMeet.class).requestMeetDetail(
                SdkParamsCenter.Meet.RequestMeetDetail()
                        .setnListMode(1).setMeetID(nMeetID)
                        .setMeetDomainCode(strMeetDomainCode), new SdkCallback<CGetMeetingInfoRsp>() {
                    @Override
                    public void onSuccess(CGetMeetingInfoRsp rsp) {
                        //获取会议控制内容
                        mCGetMeetingInfoRsp = rsp;

                        mJoinedList.clear();
                        mNoJoinedList.clear();

                        // Each user is matched against every role entry; if several entries share
                        // the user code, the last one wins. Example: users A with nJoinStatus 2, B
                        // with 1 and C with 2 give two joined rows and one not-joined row, and the
                        // headers show counts 2 and 1.
                        for (CGetMeetingInfoRsp.UserInfo userInfo : rsp.listUser) {
                            //设置角色
                            // A user the role list does not hold shows no role and status 0.
                            userInfo.extr1 = "";
                            userInfo.extr2 = 0;
                            for (PartyList7RoomNodeResponse.SelectListInfo info : selectListInfos) {
                                // getUserCode() is called on each entry's object, so every role
                                // entry must carry a non-null user code.
                                if (!info.getObj().getUserCode().equals(userInfo.strUserID)) {
                                    continue;
                                }
                                userInfo.extr1 = info.getObj().getSsdwMc();
                                userInfo.extr2 = info.getObj().getCheckuseridStatus();
                            }

                            // Only status 2 counts as joined; every other value, including unknown
                            // ones, lands in the not-joined list.
                            if (userInfo.nJoinStatus == 2) {
                                mJoinedList.add(userInfo);
                            } else {
                                mNoJoinedList.add(userInfo);
                                //清除非参会人员的举手状态
                                if (mRaiseUsers != null && mRaiseUsers.contains(userInfo.strUserID)) {
                                    RaiseMessage raiseMessage = new RaiseMessage();
                                    raiseMessage.code = 1;
                                    raiseMessage.userId = userInfo.strUserID;
                                    EventBus.getDefault().post(raiseMessage);
                                    mRaiseUsers.remove(userInfo.strUserID);
                                }
                            }
                        }
                        // The adapters get the same list objects each time, and a full notify
                        // redraws every row.
                        mNoMeetingAdapter.setDatas(mNoJoinedList);
                        mNoMeetingAdapter.notifyDataSetChanged();

                        mMeetingAdapter.setDatas(mJoinedList);
                        mMeetingAdapter.notifyDataSetChanged();
                        // Each header formats its count into a string resource that takes one
                        // argument.
                        control_joined.setText(activity.getString(R.string.already_join, mJoinedList.size()));
                        control_no_join.setText(activity.getString(R.string.no_join, mNoJoinedList.size()));

                        // Only the main user syncs the mute-all flag and the lock button from the
                        // server.
                        if (mCGetMeetingInfoRsp.strMainUserID.equals(Repository.INSTANCE.getUserCode())) {
                            if (rsp.nMuteStatus == 1)
                                isAllInMute = true;
                            else
                                isAllInMute = false;

                            // nLockStatus 1 is read as locked; setBtnLockMeet also writes
                            // isLockMeeting so the next lockMeet sends the opposite.
                            setBtnLockMeet(mCGetMeetingInfoRsp.nLockStatus == 1);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }
                });
    }

    //单独禁言
    private void jinyan(CGetMeetingInfoRsp.UserInfo userInfo) {
        if (mCGetMeetingInfoRsp == null)
            return;

        ArrayList<CMeetingSpeakSetReq.User> users = new ArrayList<>();
        //设置要禁言的人
        CMeetingSpeakSetReq.User user = new CMeetingSpeakSetReq.User();
        user.setMode(userInfo.nMicStatus == 0 ? SdkBaseParams.MuteStatus.UnMute : SdkBaseParams.MuteStatus.Mute);
        user.strUserDomainCode = userInfo.strUserDomainCode;
        user.strUserID = userInfo.strUserID;
        users.add(user);

        HYClient.getModule(ApiMeet.class).mgrUserSpeaker(
                SdkParamsCenter.Meet.MgrUsrSpeaker()
                        .setMeetDomainCode(strMeetDomainCode).setMeetID(nMeetID).setUsers(users),
                new SdkCallback<CMeetingSpeakSetRsp>() {
                    @Override
                    public void onSuccess(CMeetingSpeakSetRsp cMeetingSpeakSetRsp) {
                        // For a status 0 user, success clears that user's raised hand by posting
                        // RaiseMessage code 1 and removing the ID; otherwise a toast reports the
                        // mute. nMicStatus is not changed here, so the redraw keeps the old icon
                        // until requestInfo loads new data.
                        if (userInfo.nMicStatus == 0) {
                            //通知举手状态变更
                            RaiseMessage raiseMessage = new RaiseMessage();
                            raiseMessage.code = 1;
                            raiseMessage.userId = userInfo.strUserID;
                            EventBus.getDefault().post(raiseMessage);
                            //非举手状态
                            if (mRaiseUsers != null && mRaiseUsers.contains(userInfo.strUserID))
                                mRaiseUsers.remove(userInfo.strUserID);
                        } else {
                            showToast("禁言成功");
                        }
                        mMeetingAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Error message by isSpeakerMute on the user: message 15 when it returns
                        // true, 14 otherwise.
                        if (userInfo.isSpeakerMute())
                            showToast(ErrorMsg.getMsg(15));
                        else
                            showToast(ErrorMsg.getMsg(14));
                    }
                });

    }

    //单独禁视频
    private void jinShipin(CGetMeetingInfoRsp.UserInfo userInfo) {
        if (mCGetMeetingInfoRsp == null)
            return;

        HYClient.getModule(ApiMeet.class).mgrUserCamera(
                SdkParamsCenter.Meet.MgrUserCamera()
                        .setnMeetingID(nMeetID)
                        .setStrMeetingDomainCode(strMeetDomainCode)
                        .setStrDestUserDomainCode(userInfo.strUserDomainCode)
                        .setStrDestUserTokenID(userInfo.strUserTokenID)
                        .setnCameraAuth(userInfo.isCameraForbidden() ? 1 : 0),
                new SdkCallback<CTurnOnOffCameraRsp>() {
                    @Override
                    public void onSuccess(CTurnOnOffCameraRsp cTurnOnOffCameraRsp) {
                        if (userInfo.isCameraForbidden()) {
                            showToast("取消禁视频成功");
                        } else {
                            showToast("禁视频成功");
                        }

                        userInfo.nCameraAuth = userInfo.isCameraForbidden() ? 1 : 0;
                        mMeetingAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (userInfo.isCameraForbidden()) {
                            showToast(ErrorMsg.getMsg(31));
                        } else {
                            showToast(ErrorMsg.getMsg(30));
                        }
                    }
                });

    }

    //锁定会议
    private void lockMeet() {
        // Sends nLock 1 when isLockMeeting is false and 0 when it is true. The flag and button
        // flip only in onSuccess, so a failed call leaves both unchanged and the toast names the
        // action that failed.
        if (mCGetMeetingInfoRsp == null)
            return;

        HYClient.getModule(ApiMeet.class).lockMeeting(
                SdkParamsCenter.Meet.LockMeeting()
                        .setnMeetingID(nMeetID)
                        .setStrMeetingDomainCode(strMeetDomainCode)
                        .setnLock(isLockMeeting ? 0 : 1),
                new SdkCallback<CLockMeetingRsp>() {
                    @Override
                    public void onSuccess(CLockMeetingRsp cLockMeetingRsp) {

                        if (!isLockMeeting) {
                            isLockMeeting = true;
                            showToast("锁定庭审成功");
                            setBtnLockMeet(isLockMeeting);
                        } else {
                            isLockMeeting = false;
                            showToast("解锁庭审成功");
                            setBtnLockMeet(isLockMeeting);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (!isLockMeeting)
                            showToast("锁定庭审失败");
                        else
                            showToast("解锁庭审失败");
                    }
                });
    }

    /**
     * The label names the action the button will perform: when locked it offers unlocking on
     * orange, otherwise locking in the light blue style. Callers rely on it also storing isLock in
     * isLockMeeting.
     */
    private void setBtnLockMeet(boolean isLock) {
        isLockMeeting = isLock;
        if (isLock) {
            bt_lockmeet.setText("解锁庭审");
            bt_lockmeet.setTextColor(activity.getResources().getColor(R.color.white));
            bt_lockmeet.setBackgroundColor(activity.getResources().getColor(R.color.orange_ctrl));
        } else {
            bt_lockmeet.setText("锁定庭审");
            bt_lockmeet.setTextColor(activity.getResources().getColor(R.color.blue_ctrl_dark));
            bt_lockmeet.setBackgroundColor(activity.getResources().getColor(R.color.blue_ctrl_light));
        }
    }

    //设置舞台发言
    private void setSpeaker(CGetMeetingInfoRsp.UserInfo userInfo) {
        // Makes one user the keynote speaker, addressed by domain code and token ID; the outcome
        // is shown as a toast, and errors are also logged with message and code.
        if (mCGetMeetingInfoRsp == null)
            return;
        ParamsSetMeetingKeynoteSpeaker params = new ParamsSetMeetingKeynoteSpeaker();
        params.setStrMeetingDomainCode(strMeetDomainCode);
        params.setnMeetingID(nMeetID);
        params.strKeynoteSpeakerDomainCode = userInfo.strUserDomainCode;
        params.strKeynoteSpeakerTokenID = userInfo.strUserTokenID;
        HYClient.getModule(ApiMeet.class).setMeetingKeynoteSpeaker(params, new SdkCallback<CSetMeetingKeynoteSpeakerRsp>() {
            @Override
            public void onSuccess(CSetMeetingKeynoteSpeakerRsp cSetMeetingKeynoteSpeakerRsp) {
                showToast("主讲人设置成功");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.d("MCApp", "onError = " + errorInfo.getMessage());
                Log.d("MCApp", "onError code = " + errorInfo.getCode());
                showToast("主讲人设置失败");
            }
        });
    }

    //取消舞台发言
    private void cancelSpeaker(CGetMeetingInfoRsp.UserInfo userInfo) {
        // Clears the keynote speaker by sending an empty domain code and token ID in place of a
        // user.
        if (mCGetMeetingInfoRsp == null)
            return;
        ParamsSetMeetingKeynoteSpeaker params = new ParamsSetMeetingKeynoteSpeaker();
        params.setStrMeetingDomainCode(strMeetDomainCode);
        params.setnMeetingID(nMeetID);
        params.strKeynoteSpeakerDomainCode = "";
        params.strKeynoteSpeakerTokenID = "";
        HYClient.getModule(ApiMeet.class).setMeetingKeynoteSpeaker(params, new SdkCallback<CSetMeetingKeynoteSpeakerRsp>() {
            @Override
            public void onSuccess(CSetMeetingKeynoteSpeakerRsp cSetMeetingKeynoteSpeakerRsp) {
                showToast("取消主讲人设置成功");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.d("MCApp", "onError = " + errorInfo.getMessage());
                Log.d("MCApp", "onError code = " + errorInfo.getCode());
                showToast("取消主讲人设置失败");
            }
        });
    }

    //踢出
    private void kitOut(CGetMeetingInfoRsp.UserInfo userInfo) {
        // Removes one user from the meeting. The local user is refused with a toast before any
        // call, and a successful kick re-runs requestInfo so the lists and counts come from the
        // server again.
        if (mCGetMeetingInfoRsp == null)
            return;

        if (Repository.INSTANCE.getUserCode().equals(userInfo.strUserID)) {
            showToast("不能把自己踢出庭审哦");
            return;
        }

        ParamsMeetKickout.User user = new ParamsMeetKickout.User();
        user.setDomainCode(userInfo.strUserDomainCode);
        user.setUserID(userInfo.strUserID);

        HYClient.getModule(ApiMeet.class).kickoutUser(
                SdkParamsCenter.Meet.KickoutMeet()
                        .setMeetDomainCode(strMeetDomainCode)
                        .setMeetID(nMeetID)
                        .addKickoutUser(user), new SdkCallback<CkickMeetingUserRsp>() {
                    @Override
                    public void onSuccess(CkickMeetingUserRsp cInviteUserMeetingRsp) {
                        showToast("踢出成功");
                        requestInfo();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        showToast(ErrorMsg.getMsg(11));
                    }
                });
    }

    //邀请
    private void reCall(CGetMeetingInfoRsp.UserInfo userInfo) {
        // Invites a not-joined user as a user-type device. The invitee's domain code comes from
        // the local SDK user's options, not from the row, and success only shows an in-progress
        // toast; the row moves after a later requestInfo.
        if (mCGetMeetingInfoRsp == null)
            return;

        CStartMeetingReq.UserInfo inviteto = new CStartMeetingReq.UserInfo();
        inviteto.setDevTypeUser();
        inviteto.strUserName = userInfo.strUserName;
        inviteto.strUserID = userInfo.strUserID;
        inviteto.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();

        HYClient.getModule(ApiMeet.class).inviteUser(
                SdkParamsCenter.Meet.InviteMeet()
                        .setMeetDomainCode(strMeetDomainCode)
                        .setMeetID(nMeetID)
                        .addUsers(inviteto), new SdkCallback<CInviteUserMeetingRsp>() {
                    @Override
                    public void onSuccess(CInviteUserMeetingRsp cInviteUserMeetingRsp) {
                        showToast("邀请中");
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        showToast(ErrorMsg.getMsg(8));
                    }
                });
    }

    //全体禁言
    private void onekeyJinYan(boolean isAll) {
        // Mutes (true) or releases (false) everyone with one mgrUserSpeaker call that carries an
        // empty user list; the all-users field is 0 for mute and 1 for release.
        if (mCGetMeetingInfoRsp == null)
            return;

        ArrayList<CMeetingSpeakSetReq.User> users = new ArrayList<>();

        HYClient.getModule(ApiMeet.class).mgrUserSpeaker(
                SdkParamsCenter.Meet.MgrUsrSpeaker()
                        .setMeetDomainCode(strMeetDomainCode).setMeetID(nMeetID)
                        .setnSetSpeakForAll(isAll ? 0 : 1).setUsers(users),
                new SdkCallback<CMeetingSpeakSetRsp>() {
                    @Override
                    public void onSuccess(CMeetingSpeakSetRsp cMeetingSpeakSetRsp) {
                        if (isAll) {
                            isAllInMute = true;
                            showToast("全体禁言成功");

                            // On success every joined user's nMuteStatus is set locally, and the
                            // two buttons swap styles so the chosen one is dark with white text.
                            for (CGetMeetingInfoRsp.UserInfo userInfo : mJoinedList) {
                                userInfo.nMuteStatus = 1;
                            }

                            bt_jinyan_all.setTextColor(activity.getResources().getColor(R.color.white));
                            bt_jinyan_all.setBackgroundColor(activity.getResources().getColor(R.color.blue_ctrl_dark));
                            bt_jinyan_release.setTextColor(activity.getResources().getColor(R.color.blue_ctrl_dark));
                            bt_jinyan_release.setBackgroundColor(activity.getResources().getColor(R.color.blue_ctrl_light));
                        } else {
                            isAllInMute = false;
                            showToast("全体解禁成功");
                            for (CGetMeetingInfoRsp.UserInfo userInfo : mJoinedList) {
                                userInfo.nMuteStatus = 0;
                            }
                            bt_jinyan_all.setTextColor(activity.getResources().getColor(R.color.blue_ctrl_dark));
                            bt_jinyan_all.setBackgroundColor(activity.getResources().getColor(R.color.blue_ctrl_light));
                            bt_jinyan_release.setTextColor(activity.getResources().getColor(R.color.white));
                            bt_jinyan_release.setBackgroundColor(activity.getResources().getColor(R.color.blue_ctrl_dark));

                            //全体解除禁言清除举手标记
                            RaiseMessage raiseMessage = new RaiseMessage();
                            // Code 2 with a null user ID covers all users at once, unlike the
                            // per-user code 1 sent elsewhere, and the shared list is emptied to
                            // match.
                            raiseMessage.code = 2;
                            raiseMessage.userId = null;
                            EventBus.getDefault().post(raiseMessage);
                            //非举手状态
                            if (mRaiseUsers != null)
                                mRaiseUsers.clear();
                        }
                        mMeetingAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Picks the error message from isAllInMute as it stood before the call:
                        // message 14 when not muted, 15 when muted.
                        if (!isAllInMute)
                            showToast(ErrorMsg.getMsg(14));
                        else
                            showToast(ErrorMsg.getMsg(15));
                    }
                });
    }

    /**
     * Runs on the main thread for each meeting status event posted on EventBus. Status 2 for this
     * exact meeting closes the dialog through onBackPressed; any other event, including one for
     * another meeting or a null message, re-runs requestInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CNotifyMeetingStatusInfo msg) {
        // 状态 2 表示会议结束
        if (msg != null && nMeetID == msg.nMeetingID && strMeetDomainCode.equals(msg.strMeetingDomainCode) && msg.nMeetingStatus == 2) {
            onBackPressed();
        } else {
            //获取会议控制内容
            requestInfo();
        }
    }

    @Override
    public void onSdpMessage(SdpMessageBase sdpMessageBase, int i) {
        switch (sdpMessageBase.GetMessageType()) {
            case 54411:
                //获取会议控制内容
                requestInfo();
                break;
            case 54497:
                //会议举手
                CNotifyMeetingRaiseInfo raiseInfo = (CNotifyMeetingRaiseInfo) sdpMessageBase;
                if (raiseInfo.nMeetingID != nMeetID || !raiseInfo.strMeetingDomainCode.equals(strMeetDomainCode))
                    return;
                if (mRaiseUsers == null || !mRaiseUsers.contains(raiseInfo.strUserID)) {
                    if (mRaiseUsers == null)
                        mRaiseUsers = new ArrayList<>();

                    mRaiseUsers.add(raiseInfo.strUserID);
                    //刷新界面
                    mMeetingAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Every toast in this dialog goes through here, so the toast library is used in one place.
     */
    protected void showToast(String msg) {
        SmartToast.show(msg);
    }

    /**
     * Posts the trial code as a JSON body to fetch the party list with each user's role name and
     * check status, then starts requestInfo. A network failure is only logged, and an empty body
     * or result returns without loading the meeting detail.
     */
    private void getPartyList7RoomNode() {
        PartyList7RoomNodeRequest request = new PartyList7RoomNodeRequest(mTrialCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));

        ServiceCreator.INSTANCE.create(TrialService.class).getPartyList7RoomNode(body)
                .enqueue(new Callback<PartyList7RoomNodeResponse>() {
                    @Override
                    public void onResponse(Call<PartyList7RoomNodeResponse> call, Response<PartyList7RoomNodeResponse> response) {
                        // Appends to selectListInfos. This runs once per dialog, from onCreate. An
                        // error answer is taken as a failure.
                        if (response.body() == null || response.body().getResult() == null) return;
                        selectListInfos.addAll(response.body().getResult().getSelectList());
                        requestInfo();
                    }

                    @Override
                    public void onFailure(Call<PartyList7RoomNodeResponse> call, Throwable t) {
                        Log.d("FXT", "error" + t.toString());
                    }
                });
    }

    /**
     * Posts the trial code and a one-element user ID list as JSON to send the trial notice. The
     * sent toast at the end runs right after enqueue, before any response arrives.
     */
    private void sendPartyMsg(String userID) {
        List<String> userIDS = new ArrayList<>();
        userIDS.add(userID);

        SendPartyMsgRequest request = new SendPartyMsgRequest(mTrialCode, userIDS);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));

        ServiceCreator.INSTANCE.create(TrialService.class).sendPartyMsg(body)
                .enqueue(new Callback<ModifyTrialResponse>() {
                    @Override
                    public void onResponse(Call<ModifyTrialResponse> call, Response<ModifyTrialResponse> response) {
                        // Code 0 means success; any other code shows a failure toast and logs the
                        // server's description, while a network failure is only logged.
                        if (response.body().getCode() != 0) {
                            showToast("发送失败");
                            Logger.debug("AHT", "发送庭审通知失败：" + response.body().getDesc());
                        }
                    }

                    @Override
                    public void onFailure(Call<ModifyTrialResponse> call, Throwable t) {
                        Log.d("FXT", "error" + t.toString());
                    }
                });
        showToast("已发送");
    }
}
