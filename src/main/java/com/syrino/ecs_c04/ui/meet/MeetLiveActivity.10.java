package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.syrino.cmf.sdp.SdpMsgFRAlarmNotify;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.GetTrialCodeRequest;
import com.syrino.ecs_c04.logic.model.GetTrialCodeResponse;
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest;
import com.syrino.ecs_c04.logic.model.SieMessageBean;
import com.syrino.ecs_c04.logic.model.SieMessageResponse;
import com.syrino.ecs_c04.logic.model.TrialAllPeopleBean;
import com.syrino.ecs_c04.logic.model.TrialPeopleBean;
import com.syrino.ecs_c04.logic.model.TrialPeopleRequest;
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse;
import com.syrino.ecs_c04.logic.model.TrialRecordResponse;
import com.syrino.ecs_c04.logic.model.VoiceBroadCastBean;
import com.syrino.ecs_c04.logic.model.eventbus.RestoreActivity;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.ecs_c04.logic.network.TrailService;
import com.syrino.ecs_c04.logic.network.upload_file.RetrofitCallback;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.view.dialog.VoiceBroadcastTextDialog;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._api.ApiSocial;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdpmsgs.face.CServerNotifyAlarmInfo;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;
import com.syrino.sdk.sdpmsgs.social.SendUserBean;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {
    FrameLayout[] mVideoLayouts;

    @Override
    public void updatePlayerState(int i, int i2, int i3) {
        // i2 indexes mVideoLayouts and i indexes the meeting's user list. Out-of-range values are
        // dropped so a stale callback cannot index past either.
        if (i2 < 0 || i2 >= mVideoLayouts.length)
            return;
        if (i < 0 || i >= mCurrentGetMeetingInfoRsp.listUser.size())
            return;
        CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(i);
        if (userInfo == null)
            return;
        int nFlag = getKeynoteFlag(i);
        // Overlay bars are hidden when the user hid them or when a page other than the first is
        // shown.
        updateVideoOverlay(i2, userInfo.strUserName, i3,mHideBars || mCurrentPage > 0,nFlag);
    }

    @Override
    public void updateMediaInfo(int i, int i2, SdpMsgGetMediaInfoRsp sdpMsgGetMediaInfoRsp) {
        if (i2 < 0 || i2 >= mVideoLayouts.length)
            return;
        updatePanelInfo(i2,sdpMsgGetMediaInfoRsp);

        // Desktop video size is recorded only when the sharer's main stream number is 2. A null
        // media reply keeps the last size.
        if(mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum==2){
            if(sdpMsgGetMediaInfoRsp!=null){
                nDesktopVedioWidth = sdpMsgGetMediaInfoRsp.m_nVideoWidth;
                  nDesktopVedioHeight = sdpMsgGetMediaInfoRsp.m_nVideoHeight;
            }
        }
    }

    @Override
    public boolean isAudioMute() {
        return mAudioMute;
    }

    @Override
    public boolean isLandscape1() {
        // Only the first page follows the device orientation. Every other page always reports
        // landscape.
        if (mCurrentPage == 0) {
            return mLandscape;
        } else {
            return true;
        }
    }

    @Override
    public void updateAudioAvd(int i, int i2, int i3, int i4) {
        if (i2 < 0 || i2 >= mVideoLayouts.length)
            return;

        // The user lookup only validates i. The VAD overlay depends on mHideBars alone, not on the
        // current page.
        if (i < 0 || i >= mCurrentGetMeetingInfoRsp.listUser.size())
            return;

        CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(i);
        if (userInfo == null)
            return;

        updateAudioVad(i2, mHideBars, i3, i4);
    }

    public String strMeetDomainCode;
    public int nMeetID = 0;

    boolean mAudioMute = false;

    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;

    /**
     *  view相关
     */
    RelativeLayout mTopBar;
    private int mCurrentPage = 0;
    private boolean mLandscape = false;
    private boolean mHideBars = false;
    protected int nDesktopVedioWidth = 0;
    protected int nDesktopVedioHeight = 0;

    private boolean isResume;
    private boolean canToggleVoiceBySelf = true;

    public String mTrialCode = "";//庭审码

    private List<TrialPeopleBean> trialPeopleBeanList = new ArrayList<>();
    private TrialAllPeopleBean allPeopleBean;

    private Vibrator vibrator;
    public MediaPlayer mediaPlayer;//消息提示音
    private MeetChatDialog meetChatDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RestoreActivity activity) {

    }

    /**
     * Vibration (150 ms) and the tone each follow their own repository switch. They fire even when
     * no chat dialog exists to show the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendMeetChatRequest.Context context){
        if(Repository.INSTANCE.getIsOpenMsgShake()){
            vibrator.vibrate(150);
        }
        if(Repository.INSTANCE.getIsOpenMsgVoice()){
            playVoice(this);
        }
        if(meetChatDialog!=null){
            meetChatDialog.receiveMsg(context);
        }
    }


    //提示音
    public void playVoice(Context context) {
        // Each call creates a new player and stores it in mediaPlayer. Errors, including a null
        // from create, are caught so a failed tone cannot break message handling.
        try {
            mediaPlayer = MediaPlayer.create(context, R.raw.tone);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTrialCode() {
        // Both a non-zero meeting id and a domain code are required. Otherwise no lookup is made
        // and mTrialCode keeps its current value.
        if (nMeetID == 0 || TextUtils.isEmpty(strMeetDomainCode)) {
            return;
        }
        GetTrialCodeRequest getTrialCodeRequest = new GetTrialCodeRequest(nMeetID + "", strMeetDomainCode);
        Logger.debug("AHT", "查询庭审码参数nMeetID：" + nMeetID + " strMeetDomainCode:" + strMeetDomainCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(getTrialCodeRequest));
        ServiceCreator.INSTANCE.create(TrailService.class).getTrialCodeByMeetingId(requestBody)
                .enqueue(new RetrofitCallback<GetTrialCodeResponse>() {
                    @Override
                    public void onSuccess(Call<GetTrialCodeResponse> call, Response<GetTrialCodeResponse> response) {
                        GetTrialCodeResponse body = response.body();
                        Logger.debug("AHT", "查询庭审码结果：" + body);
                        // Only a zero code with at least one result counts. The last entry wins:
                        // with 3 results, index 2 gives the trial code.
                        if (body != null && body.getCode() == 0 && body.getResult().size() > 0) {
                            mTrialCode = body.getResult().get(body.getResult().size() - 1).getTrialCode();
                            Logger.debug("AHT", "庭审数据：" + body.getResult().get(body.getResult().size() - 1).toString());
                            // An empty trial code is not saved to the repository. The people
                            // lookup below still runs with it.
                            if (!TextUtils.isEmpty(mTrialCode)) {
                                Repository.INSTANCE.setTrialCode(mTrialCode);
                            }
                            getTrialPeople();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTrialCodeResponse> call, Throwable t) {

                    }
                });
    }

    private void getTrialPeople() {
        TrialPeopleRequest request = new TrialPeopleRequest(mTrialCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(request));
        ServiceCreator.INSTANCE.create(TrailService.class).getTrialPeople(requestBody)
                .enqueue(new Callback<TrialPeopleResponse>() {
                    @Override
                    public void onResponse(Call<TrialPeopleResponse> call, Response<TrialPeopleResponse> response) {
                        // The list is cleared before the body is checked, so a reply with a
                        // non-zero code leaves it empty.
                        trialPeopleBeanList.clear();
                        TrialPeopleResponse body = response.body();
                        if (body != null && body.getCode() == 0) {
                            for (TrialPeopleResponse.Result op : body.getResult()) {
                                // This user's own entry only stores their seat. Every other
                                // participant is added with the flag set to true.
                                if(op.getUserCode().equals(Repository.INSTANCE.getUserCode())){
                                    Repository.INSTANCE.saveUserSeat(op.getSsdwMc());
                                }else {
                                    trialPeopleBeanList.add(new TrialPeopleBean(op.getUserCode(), op.getName(), true));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TrialPeopleResponse> call, Throwable t) {
                        Log.d("FXT", "error" + t.toString());
                    }
                });
    }


    private void getTrialAllPeople() {
        TrialPeopleRequest request = new TrialPeopleRequest(mTrialCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(request));
        ServiceCreator.INSTANCE.create(TrailService.class).getTrialRecord(requestBody)
                .enqueue(new Callback<TrialRecordResponse>() {
                    @Override
                    public void onResponse(Call<TrialRecordResponse> call, Response<TrialRecordResponse> response) {
                        TrialRecordResponse body = response.body();
                        // An empty reply keeps the previous allPeopleBean. Only the first record's
                        // run info is parsed.
                        if (body == null || body.getResult().isEmpty()) {
                            return;
                        }
                        allPeopleBean = new Gson().fromJson(body.getResult().get(0).getTrialRuninfo(), TrialAllPeopleBean.class);
                    }

                    @Override
                    public void onFailure(Call<TrialRecordResponse> call, Throwable t) {
                        Log.d("FXT", "error" + t.toString());
                    }
                });
    }



    /**
     * Handles a listen-status message from another user. A listen status of 1 forces this user's
     * audio mute and locks the mute button out of self control. Any other value lifts the lock.
     * Either way, a reply goes back to the sender alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SieMessageBean messageBean) {
        Gson gson = new Gson();
        ArrayList<SendUserBean> sendUserBeans = new ArrayList<>();
        SieMessageBean.TelephoneReceiveBean telephoneReceiveBean = gson.fromJson(messageBean.getContent(), SieMessageBean.TelephoneReceiveBean.class);
        sendUserBeans.add(new SendUserBean(messageBean.getFromUserId(), messageBean.getFromUserDomain(), messageBean.getFromUserName()));
        if (telephoneReceiveBean.getListenStatus() == 1) {
            showToast("已被禁听");
            canToggleVoiceBySelf = false;
            if (!mAudioMute) {
                mAudioMute = !mAudioMute;
                HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                ((ImageButton) mTopBar.findViewById(R.id.btn_mute)).setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
            }
        } else {
            //解除禁听
            showToast("解除禁听");
            canToggleVoiceBySelf = true;
            mAudioMute = !mAudioMute;
            HYClient.getHYPlayer().setAudioOn(!mAudioMute);
            ((ImageButton) mTopBar.findViewById(R.id.btn_mute)).setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
        }
        // The reply is rebuilt to carry only the listen status it received. It is sent as type
        // 23024, marked important, so the sender sees which state was applied.
        telephoneReceiveBean = new SieMessageBean.TelephoneReceiveBean(telephoneReceiveBean.getListenStatus());
        String message = gson.toJson(new SieMessageResponse(gson.toJson(telephoneReceiveBean), 23024,
                messageBean.getFromUserDomain(), Repository.INSTANCE.getUserCode(), Repository.INSTANCE.getUserName()));

        HYClient.getModule(ApiSocial.class).sendMessage(SdkParamsCenter.Social.SendMuliteMessage()
                        .setIsImportant(true)
                        .setMessage(message)
                        .setUser(sendUserBeans),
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

    /**
     * 根据透传值设置是否被法庭禁听并Toast
     *
     * @param strMettingInfo
     */
    private void setPlayerAudioOn(String strMettingInfo) {
        // Expects a JSON array of per-user entries. If parsing fails or gives null, the method
        // returns before touching mute state or the lock.
        Logger.debug("AHT", "setPlayerAudioOn() strMettingInfo: " + strMettingInfo);
        SieMessageBean.MeetReceiveBean[] bean;
        try {
            bean = new Gson().fromJson(strMettingInfo, SieMessageBean.MeetReceiveBean[].class);
        } catch (Exception e) {
            Logger.debug("AHT", "setPlayerAudioOn() exception: " + e.getMessage());
            return;
        }
        if (bean == null) return;
        for (SieMessageBean.MeetReceiveBean b : bean) {
            Logger.debug("AHT", "setPlayerAudioOn() bean : " + b.getUserId() + " ,myUserID " + Repository.INSTANCE.getUserCode());
            // The first entry for this user with listen status 1 ends the method. If the lock is
            // already set, no second toast or mute is done.
            if (Repository.INSTANCE.getUserCode().equals(b.getUserId())
                    && b.getInformation().getListenStatus() == 1) {//被[禁听]
                if (canToggleVoiceBySelf) {//状态法庭控制才操作
                    canToggleVoiceBySelf = false;
                    showToast("已被禁听");
                    Logger.debug("AHT", "setPlayerAudioOn() 已被法官禁听 ");
                    // Mute is applied only when currently unmuted, so a user who had muted
                    // themself stays muted without the icon changing.
                    if (!mAudioMute) {
                        mAudioMute = !mAudioMute;
                        HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                        ((ImageButton) mTopBar.findViewById(R.id.btn_mute)).setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
                    }
                }
                return;
            }
        }
        // Reached when no entry forces this user. The lock is lifted only if it was set, so
        // repeated notices without a ban stay silent.
        if (!canToggleVoiceBySelf) {
            //解除禁听
            canToggleVoiceBySelf = true;
            showToast("解除禁听");
            Logger.debug("AHT", "setPlayerAudioOn() 法官解除禁听 ");
            // Unmutes only if still muted, restoring audio that the ban switched off.
            if (mAudioMute) {
                mAudioMute = !mAudioMute;
                HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                ((ImageButton) mTopBar.findViewById(R.id.btn_mute)).setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceBroadCastBean broadCastBean) {
        // Broadcasts for other trial codes are ignored. Dialog changes happen only while the
        // activity is resumed.
        if (broadCastBean.getTrialCode().equals(mTrialCode)) {
            switch (broadCastBean.getOperateType()) {
                case "pauseTostart":
                    if (isResume) {
                        // While the dialog is already showing, its text is left as is. New text is
                        // set only when it is reopened.
                        if (!voiceBroadcastTextDialog.isShowing()) {
                            voiceBroadcastTextDialog.setText(broadCastBean.getVoiceContent());
                        }
                        voiceBroadcastTextDialog.show();
                    }
                    //设置文字
                    break;
                case "pausePlay":
                    if (isResume && voiceBroadcastTextDialog.isShowing())
                        voiceBroadcastTextDialog.dismiss();
                    //隐藏文字
                    break;
                case "closePlay":
                    if (isResume && voiceBroadcastTextDialog.isShowing()) {
                        voiceBroadcastTextDialog.dismiss();
                    }
                    break;
                case "resterPlayResp":
                    if (isResume) {
                        voiceBroadcastTextDialog.setText(mVoiceBroadCaseBean.getVoiceContent());
                        voiceBroadcastTextDialog.show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onMeetInviteCancel(@org.jetbrains.annotations.Nullable CNotifyInviteUserCancelJoinMeeting meeting,
            long l) {
        // The dialog is hidden only if one is present. A cancel notice with no dialog open does
        // nothing.
        if (getSafeDialog() != null) {
            hideDialog();
        }
    }

    private void sendMeetingInvite() {

    }

    @Override
    public void onLocalFaceAlarm(SdpMsgFRAlarmNotify notify) {

    }

    @Override
    public void onServerFaceAlarm(CServerNotifyAlarmInfo info) {

    }


    @Nullable
    VoiceBroadcastTextDialog voiceBroadcastTextDialog;

    private VoiceBroadCastBean mVoiceBroadCaseBean;

}
