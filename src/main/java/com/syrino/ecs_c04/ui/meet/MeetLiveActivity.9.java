package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MeetLiveActivity extends Activity implements  SdpUITask.SdpUIListener,
        MessageObserver, GestureDetectorLayout.OnGestureListener  , View.OnClickListener
        ,PlayerSession.LivePlayerCallback{

    public String strMeetDomainCode;
    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;
    public int nMeetID = 0;
    boolean isMeetStarter;
    boolean isCloseVideo;
    boolean isCloseVoice;
    boolean isForceMute = false;
    boolean isForceCameraClose = false;
    int mVideoMaxCount = mVideoColCount * mVideoRowCount;
    int mFocusedUserId = 0;
    boolean mEnablePlayerStat = false;
    private Handler mHandler = new Handler();

    /**
     * Takes either a full response or a status notification; the response wins if both are given.
     * Users with nJoinStatus 1 are treated as having left. Returns the number of joined users.
     * With both arguments null, mCurrentGetMeetingInfoRsp must already be set, because it is read
     * below.
     */
    private int updateMeetingInfo(CGetMeetingInfoRsp resp, CNotifyMeetingStatusInfo notifyBack) {
        int userCount = 0;
        Logger.debug("AHT","updateMeetingInfo start ");
        if (resp != null) {
            Logger.debug("AHT","updateMeetingInfo resp is not null");
            userCount = resp.listUser.size();
            //是否是共享人
            if(!resp.strDesktopSharerUserID.isEmpty()) {
                mDesktopSharer = resp.strDesktopSharerUserID + "@" + resp.strDesktopSharerDomainCode;
            }else{
                mDesktopSharer = "";
            }
            //是否是主讲人
            if(!resp.strKeynoteSpeakerUserID.isEmpty()) {
                mKeynoteSpeaker = resp.strKeynoteSpeakerUserID + "@" + resp.strKeynoteSpeakerDomainCode;
            }else{
                mKeynoteSpeaker = "";
            }

            String strMeetingInfo=resp.strMeetingInfo;
            setPlayerAudioOn(strMeetingInfo);
            Logger.debug("AHT", "updateMeetingInfo() strMettingInfo : " + strMeetingInfo);
        }else if(notifyBack != null){
            Logger.debug("AHT","updateMeetingInfo notify is not null");
            if (mCurrentGetMeetingInfoRsp == null) {
                mCurrentGetMeetingInfoRsp = new CGetMeetingInfoRsp();
            }
            mCurrentGetMeetingInfoRsp.strKeynoteSpeakerTokenID = notifyBack.strKeynoteSpeakerTokenID;
            mCurrentGetMeetingInfoRsp.strKeynoteSpeakerDomainCode = notifyBack.strKeynoteSpeakerDomainCode;
            mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID = notifyBack.strKeynoteSpeakerUserID;
            mCurrentGetMeetingInfoRsp.strDesktopSharerTokenID = notifyBack.strDesktopSharerTokenID;
            mCurrentGetMeetingInfoRsp.strDesktopSharerDomainCode = notifyBack.strDesktopSharerDomainCode;
            mCurrentGetMeetingInfoRsp.strDesktopSharerUserID = notifyBack.strDesktopSharerUserID;
            mCurrentGetMeetingInfoRsp.nMuteStatus = notifyBack.nMeetingMuteStatus;
            mCurrentGetMeetingInfoRsp.nStatus = notifyBack.nMeetingStatus;

            mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum = notifyBack.nDesktopSharerMainStreamNum;
            mCurrentGetMeetingInfoRsp.nLockStatus = notifyBack.nLockStatus;

            userCount = notifyBack.lstMeetingUser.size();

            //是否有主讲
            if(!mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID.isEmpty()) {
                mKeynoteSpeaker = mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID + "@" + mCurrentGetMeetingInfoRsp.strKeynoteSpeakerDomainCode;
            }else{
                mKeynoteSpeaker = "";
            }
            //是否有共享
            if(!mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.isEmpty()) {
                mDesktopSharer = mCurrentGetMeetingInfoRsp.strDesktopSharerUserID + "@" + mCurrentGetMeetingInfoRsp.strDesktopSharerDomainCode;
                // In the notification path a desktop sharer also becomes the keynote speaker, so
                // the two ids are equal and self shifts by only one slot for that person.
                mKeynoteSpeaker = mCurrentGetMeetingInfoRsp.strDesktopSharerUserID + "@" + mCurrentGetMeetingInfoRsp.strDesktopSharerDomainCode;
            }else{
                mDesktopSharer = "";
            }

            String strMeetingInfo=notifyBack.strMeetingInfo;
            setPlayerAudioOn(strMeetingInfo);
            Logger.debug("AHT", "updateMeetingInfo() strMettingInfo : " + strMeetingInfo);
        }


        ArrayList<CGetMeetingInfoRsp.UserInfo> joinedUsers = new ArrayList<>(userCount);//入会信息
        ArrayList<CGetMeetingInfoRsp.UserInfo> leftUsers = new ArrayList<>(userCount);//离开信息
        for (int i = 0; i < userCount; i++) {
            CGetMeetingInfoRsp.UserInfo user;
            if (notifyBack != null) {
                user = new CGetMeetingInfoRsp.UserInfo();
                user.strUserID = notifyBack.lstMeetingUser.get(i).strUserID;
                user.strUserDomainCode = notifyBack.lstMeetingUser.get(i).strUserDomainCode;
                user.strUserName = notifyBack.lstMeetingUser.get(i).strUserName;
                user.strUserTokenID = notifyBack.lstMeetingUser.get(i).strUserTokenID;
                user.nDevType = notifyBack.lstMeetingUser.get(i).nDevType;
                user.nMicStatus = notifyBack.lstMeetingUser.get(i).nMicStatus;
                // The notification's nPartType fills nJoinStatus, so value 1 marks a departure
                // here as well.
                user.nJoinStatus = notifyBack.lstMeetingUser.get(i).nPartType;
                user.nUserRole = notifyBack.lstMeetingUser.get(i).nUserRole;
                user.nMuteStatus = notifyBack.lstMeetingUser.get(i).nMuteStatus;
                user.nCameraAuth = notifyBack.lstMeetingUser.get(i).nCameraAuth;
                user.nCameraStatus = notifyBack.lstMeetingUser.get(i).nCameraStatus;
                user.nSequence = notifyBack.lstMeetingUser.get(i).nSequence;
            } else {
                user = resp.listUser.get(i);
            }
            if (user.nJoinStatus == 1) {
                leftUsers.add(user);
            } else {
                joinedUsers.add(user);
            }
        }

        Logger.debug("AHT","updateMeetingInfo 7777  mDesktopSharer "+mDesktopSharer+" , mKeynoteSpeaker "+mKeynoteSpeaker);

        // Order is self, then desktop sharer, then keynote speaker, then ascending nSequence.
        Collections.sort(joinedUsers, new Comparator<CGetMeetingInfoRsp.UserInfo>() {

            @Override

            public int compare(CGetMeetingInfoRsp.UserInfo o1, CGetMeetingInfoRsp.UserInfo o2) {
                if ((mMyUserId.compareTo(getGlobalUserId(o1))) == 0) {
                    return -1;
                }
                if ((mMyUserId.compareTo(getGlobalUserId(o2))) == 0) {
                    return 1;
                }
                if (!mDesktopSharer.isEmpty() && (mDesktopSharer.compareTo(getGlobalUserId(o1))) == 0) {
                    return -1;
                }
                if (!mDesktopSharer.isEmpty() && (mDesktopSharer.compareTo(getGlobalUserId(o2))) == 0) {
                    return 1;
                }
                if (!mKeynoteSpeaker.isEmpty() && (mKeynoteSpeaker.compareTo(getGlobalUserId(o1))) == 0) {
                    return -1;
                }
                if (!mKeynoteSpeaker.isEmpty() && (mKeynoteSpeaker.compareTo(getGlobalUserId(o2))) == 0) {
                    return 1;
                }
                if (o1.nSequence >= o2.nSequence)
                {
                    return 1;
                }
                return -1;
            }
        });
        // Self was sorted to index 0, so this counts the slots that go before self: the sharer,
        // then a speaker who is neither self nor the sharer. Example: sharer A, speaker B and self
        // C give 2, so [C,A,B,D] becomes [A,B,C,D].
        myUserIndx = 0;
        if (!mDesktopSharer.isEmpty() && !mDesktopSharer.equals(mMyUserId)) {
            myUserIndx++;
        }
        if (!mKeynoteSpeaker.isEmpty()) {
            Log.d("AHT","mKeynoteSpeaker:"+mKeynoteSpeaker+" mDesktopSharer:"+mDesktopSharer
                    +" mMyUserId:"+mMyUserId);
            if (!mKeynoteSpeaker.equals(mMyUserId) && !mDesktopSharer.equals(mMyUserId) && !mKeynoteSpeaker.equals(mDesktopSharer)) {
                myUserIndx++;
            }
        }
        // With no sharer and no speaker, self still moves to slot 1 once anyone else has joined:
        // [C,D,E] becomes [D,C,E].
        if (mDesktopSharer.isEmpty() && mKeynoteSpeaker.isEmpty() && joinedUsers.size() > 1) {
            myUserIndx++;
        }
        // remove(0) relies on the comparator having put self first. myUserIndx is later used as
        // self's row for the mute and camera checks.
        if (myUserIndx != 0 && joinedUsers.size() > 0) {  //将自己从0位置移到myUserIndx位置
            CGetMeetingInfoRsp.UserInfo myInfo = joinedUsers.remove(0);
            joinedUsers.add(myUserIndx, myInfo);
        }

        //开始退会的处理
        for (int i = 0; i < leftUsers.size(); i++) {
            String userId = getGlobalUserId(leftUsers.get(i));
            PlayerSession player = mPlayerMap.get(userId); //停止会议流的接受
            if (player != null) {
                Logger.err("AHT", "updateMeetingInfo player stopPlay");
                player.stopPlay();
                mPlayerMap.remove(userId);
            }
        }
        // The passed response becomes the current state; its list is dropped and replaced by the
        // joined users only.
        if (resp != null) {
            resp.listUser.clear();
            resp.listUser = null;
            mCurrentGetMeetingInfoRsp = resp;
        }
        mCurrentGetMeetingInfoRsp.listUser = joinedUsers;   //更新用户数据
        if (joinedUsers.size() > 0) {
            if (!isMeetStarter) {
                // Compared with the previous isForceMute before it is updated, so the toast
                // appears only when the host changes the mute state. A meeting starter is never
                // force-muted.
                boolean mute = joinedUsers.get(myUserIndx).nMuteStatus == 1;
                if (isForceMute != mute) {
                    showToast("您已被主持人" + (mute ? "禁言" : "允许发言"));
                }
            }
            isForceMute = joinedUsers.get(myUserIndx).nMuteStatus == 1 && !isMeetStarter;
            Logger.debug("AHT","强制禁言状态："+isForceMute+" 人员信息中禁言状态："+joinedUsers.get(myUserIndx).nMicStatus);

            enableMic(!isForceMute && !isCloseVoice, true);
        }
        if (joinedUsers.size() > 0) {
            // nCameraAuth 0 means the camera is not allowed. The user's own close flag still
            // applies when it is allowed.
            isForceCameraClose = joinedUsers.get(myUserIndx).nCameraAuth == 0;
            enableCamera(!isForceCameraClose && !isCloseVideo, true);
        }

        // Walking downward leaves firstNewIndex at the lowest index that has no player yet. Self's
        // index is skipped, and existing players only get their new index.
        int firstNewIndex = -1;
        for (int i = (joinedUsers.size() - 1); i >= 0; i--) {
            if (i != myUserIndx) //自己的不做处理
            {
                String userId = getGlobalUserId(joinedUsers.get(i));
                PlayerSession player = mPlayerMap.get(userId);
                if (player == null) {
                    if (firstNewIndex < 0 || i < firstNewIndex) {
                        firstNewIndex = i;
                    }
                    //启动会议流的接受
                    CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mdi = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID, strMeetDomainCode);
                    player = new PlayerSession(i, this, mdi  );
                    mPlayerMap.put(userId, player);
                    Logger.debug("AHT", "startPlay:<" + i + ">, @" + userId);

                } else {
                    player.setUserIndex(i);
                    Logger.debug("AHT", "updatePlay:<" + i + ">, @" + userId);
                }
            }
        }
        // A value of 2 means a desktop share stream is present. It plays in slot 0 with dynamic
        // URL type 2.
        if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2) {//共享流
            if (desktopPlayer == null) {
                CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mdi = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID, strMeetDomainCode);
                desktopPlayer = new PlayerSession(0, this, mdi );
                desktopPlayer.setDynamicUrlType(2);
                desktopPlayer.queryMediaInfo(1);
                desktopPlayer.startPlay(-1, -1);
            } else {
                desktopPlayer.setUserIndex(0);
            }
        } else {
            if (desktopPlayer != null) desktopPlayer.stopPlay();
        }

        if (firstNewIndex>=0 && firstNewIndex < joinedUsers.size()) {
            // This counts every user from the first new one to the end, not only new ones.
            // Example: 5 joined and firstNewIndex 2 give "X,Y等3人加入".
            int left = joinedUsers.size() - firstNewIndex;
            if (left > 2) {
                if (getGlobalUserId(joinedUsers.get(firstNewIndex + 1)).compareTo(mMyUserId) != 0)
                    showToast(joinedUsers.get(firstNewIndex).strUserName + "," + joinedUsers.get(firstNewIndex + 1).strUserName + "等" + left + "人加入");
                else showToast(joinedUsers.get(firstNewIndex).strUserName + "," + joinedUsers.get(firstNewIndex + 1).strUserName + "等" + left + "人加入");
            } else if (left == 2) {
                // When the second name is self, only the first user is announced.
                if (getGlobalUserId(joinedUsers.get(firstNewIndex + 1)).compareTo(mMyUserId) != 0)
                    showToast(joinedUsers.get(firstNewIndex).strUserName + "和" + joinedUsers.get(firstNewIndex + 1).strUserName + "加入");
                else showToast(joinedUsers.get(firstNewIndex).strUserName + "加入");
            } else {
                showToast(joinedUsers.get(firstNewIndex).strUserName + "加入");
            }
        }

        if (leftUsers.size() > 0) {
            if (leftUsers.size() > 2)
                showToast(leftUsers.get(0).strUserName + "," + leftUsers.get(1).strUserName + "等" + leftUsers.size() + "人退出");
            else if (leftUsers.size() == 2)
                showToast(leftUsers.get(0).strUserName + "和" + leftUsers.get(1).strUserName + "退出");
            else
                showToast(leftUsers.get(0).strUserName + "退出");
            leftUsers.clear();
        }

        return mCurrentGetMeetingInfoRsp.listUser.size();
    }

    protected String mMyUserId;
    protected String mDesktopSharer = "";
    protected String mKeynoteSpeaker = "";
    protected int myUserIndx = 0;
    private ChooseDialog mChooseDialog = null;
    protected boolean isShowingDialog(){
        return mChooseDialog != null && mChooseDialog.isShowing();
    }
    protected void hideDialog(){

        if(mChooseDialog != null) mChooseDialog.dismiss();
    }

    /**
     * The dialog is created on first use and reused afterwards.
     */
    protected ChooseDialog getSafeDialog(){
        if(mChooseDialog == null){
            mChooseDialog = new ChooseDialog(this);
        }
        return  mChooseDialog;
    }

    Boolean [] mLayoutsVisible;
    FrameLayout [] mVideoLayouts;
    /**
     * Acts only when the state changes, so the timer is not posted twice. Protocol type 1 turns
     * media info on and 0 turns it off.
     */
    protected void enableStat(boolean enable) {
        if (mEnablePlayerStat != enable) {
            mEnablePlayerStat = enable;
            startStopStatTimer(mEnablePlayerStat);
            queryMediaInfo(mEnablePlayerStat ? 1 : 0);
        }
    }
    protected void updatePanelInfo(int index, SdpMsgGetMediaInfoRsp resp){

        TextView tv = (TextView) mVideoLayouts[index].findViewById(R.id.tv_media_info);
        // The info label shows only for a visible layout that has data. A null response hides it
        // but keeps the old text.
        int vis = (mLayoutsVisible[index] && resp != null) ? View.VISIBLE : View.GONE;
        if (tv.getVisibility() != vis) {
            tv.setVisibility(vis);
        }
        if (resp != null) {
            String info = String.format("%dx%d, %dfps, %dkbps", resp.m_nVideoWidth, resp.m_nVideoHeight,
                    resp.m_nFrameRate, resp.m_nBitRate);
            tv.setText(info);
        }
    }

    /**
     * Page 0 queries only the focused user, or the desktop stream while sharing. Other pages query
     * the users in that page's window.
     */
    protected void queryMediaInfo(int protocolType) {
        if (mCurrentPage == 0) {
            if (mFocusedUserId > 0) {
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    desktopPlayer.queryMediaInfo(protocolType);
                } else {
                    PlayerSession p = mPlayerMap.get(getGlobalUserId(mCurrentGetMeetingInfoRsp.listUser.get(mFocusedUserId)));
                    if (p != null) {
                        p.queryMediaInfo(protocolType);
                    }
                }
            }
        } else {
            // Example with 4 slots per page: page 2 covers indexes 4 to 7.
            int firstIndex = (mCurrentPage - 1) * mVideoMaxCount;
            int lastIndex = mCurrentPage * mVideoMaxCount;
            for (int i = 0; i < mUserCount; i++) {
                if (i >= firstIndex && i < lastIndex) {
                    CGetMeetingInfoRsp.UserInfo info = null;
                    if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                        if (mCurrentPage == 0) {
                            info = mCurrentGetMeetingInfoRsp.listUser.get(i);
                        } else {
                            // While a desktop stream is shown, slot 0 holds it, so slot i maps to
                            // listUser[i - 1].
                            if (i > 0) {
                                info = mCurrentGetMeetingInfoRsp.listUser.get(i - 1);
                            }
                        }
                    } else {
                        if (i < mCurrentGetMeetingInfoRsp.listUser.size())
                            info = mCurrentGetMeetingInfoRsp.listUser.get(i);
                    }
                    if (info != null) {
                        PlayerSession p = mPlayerMap.get(getGlobalUserId(info));
                        if (p != null) {
                            p.queryMediaInfo(protocolType);
                        }
                    }
                }
            }
        }
    }

    private int mCurrentPage = 0;
    private int mUserCount = 1;
    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();
    private PlayerSession desktopPlayer = null;
    private void startStopStatTimer(boolean start) {
        if (start) {
            // Only the first query is delayed 2000 ms here; stopping removes any pending post.
            mHandler.postDelayed(mRunnableQMI, 2000);
        } else {
            mHandler.removeCallbacks(mRunnableQMI);
        }
    }
    // 0: 普通成员, 1: 主持人, 2: 主讲人
    private int getKeynoteFlag(int index) {

        if (mCurrentGetMeetingInfoRsp == null) {
            return 0;
        }
        if (mCurrentGetMeetingInfoRsp.listUser.size() == 0) {
            return 0;
        }
        CGetMeetingInfoRsp.UserInfo user = mCurrentGetMeetingInfoRsp.listUser.get(index);
        if(user == null){
            return 0;
        }
        int ret = 0;
        if(user.strUserID.equals(mCurrentGetMeetingInfoRsp.strMainUserID)) ret = 1;
        // A user who is both host and keynote speaker reports 2.
        if(user.strUserID.equals(mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID)) ret = 2;
        return ret;
    }
    @Override
    public CGetMeetingInfoRsp.UserInfo getUserInfo(int index) {
        // Returns null for an index outside the current user list, or before any meeting info has
        // arrived.
        if(mCurrentGetMeetingInfoRsp != null && index >= 0
                && index < mCurrentGetMeetingInfoRsp.listUser.size()){
            return mCurrentGetMeetingInfoRsp.listUser.get(index);
        }else{
            return null;
        }
    }

    @Override
    public TextureView getPlayerTextureView(int index) {
        // Returns null outside the video layout array.
        if(index >= 0 && index < mVideoLayouts.length){
            return (TextureView) mVideoLayouts[index].findViewById(R.id.texture);
        }else{
            return null;
        }
    }

}
