/*
 * Collects the settings for starting a talkback session through chained setters, each of which
 * returns the same instance, and then turns them into a CStartTalkbackReq. assertValidate runs the
 * base checks first. It then requires at least one invited user and a member media mode other than
 * NoneMedia, and reports each failure through the callback. build takes the sender's domain code,
 * name and token from the SDK user options, and it also uses that domain code for the talkback
 * when none was set. The preview views, orientation, camera, scale types and capture message are
 * only held for callers to read back through getters, because build reads none of them.
 */
package com.syrino.sdk.sdkabi._params.talk;

import android.text.TextUtils;
import android.view.TextureView;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.talk.CStartTalkbackReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ParamsStartTalk extends SdkBaseParams {

    TextureView mCapturePreView;
    HYCapture.CaptureOrientation mCaptureOrientation;
    /**
     * Filled only by setPlayerPreview, which empties the list before adding, so each call replaces
     * the earlier views.
     */
    List<TextureView> mPlayerViews = new LinkedList<>();

    String strTalkbackName = "MBE TALK";
    String strTalkbackDesc = "TALK DESC BY SDK";
    String strTalKbackDomainCode;
    boolean isOpenRecord = false;
    boolean isAutoStopCapture = true;
    String strTransParentMessage = "MSG BY SDK";
    TalkMode mTalkMode = TalkMode.Normal;
    MediaMode mMemberMediaMode = MediaMode.AudioAndVideo;
    MediaMode mSelfMediaMode = MediaMode.AudioAndVideo;
    InviteMode mInviteMode = InviteMode.Normal;

    boolean isOpenSession = true;

    String strCaptureTransparentMessage = "Capture By Talk";

    /**
     * addInvitedUserInfo appends to this list. setInviteUserInfo can swap it for the caller's own
     * list, and build hands whichever list is current straight to the request.
     */
    ArrayList<CStartTalkbackReq.ToUser> invitedUsers = new ArrayList<>();

    VideoScaleType mPlayerScaleType = VideoScaleType.ASPECT_FIT;
    VideoScaleType mCaptureScaleType = VideoScaleType.FULL_SCREEN;

    HYCapture.Camera index;

    boolean enableAudioAmplitude;

    public boolean isOpenSession() {
        return isOpenSession;
    }

    public ParamsStartTalk setOpenSession(boolean openSession) {
        isOpenSession = openSession;
        return this;
    }

    public boolean isEnableAudioAmplitude() {
        return enableAudioAmplitude;
    }

    public ParamsStartTalk setEnableAudioAmplitude(boolean enableAudioAmplitude) {
        this.enableAudioAmplitude = enableAudioAmplitude;
        return this;
    }

    public ParamsStartTalk setCameraIndex(HYCapture.Camera index) {
        this.index = index;
        return this;
    }

    int mCallId = 0;

    public ParamsStartTalk setTalkName(String name) {
        strTalkbackName = name;
        return this;
    }

    public ParamsStartTalk setTalkDesc(String desc) {
        strTalkbackDesc = desc;
        return this;
    }

    public ParamsStartTalk setTalkDomainCode(String domainCode) {
        strTalKbackDomainCode = domainCode;
        return this;
    }

    public ParamsStartTalk setPlayerVideoScaleType(VideoScaleType type) {
        // A null type falls back to ASPECT_FIT, the field's default, so getPlayerVideoScaleType
        // never returns null.
        mPlayerScaleType = type == null ? VideoScaleType.ASPECT_FIT : type;
        return this;
    }

    public VideoScaleType getPlayerVideoScaleType() {
        return mPlayerScaleType;
    }

    public ParamsStartTalk setCaptureVideoScaleType(VideoScaleType type) {
        // A null type falls back to FULL_SCREEN, matching the field's default.
        mCaptureScaleType = type == null ? VideoScaleType.FULL_SCREEN : type;
        return this;
    }

    public VideoScaleType getCaptureVideoScaleType() {
        return mCaptureScaleType;
    }


    public ParamsStartTalk setOpenRecord(boolean openRecord) {
        isOpenRecord = openRecord;
        return this;
    }

    public ParamsStartTalk setTrunkMessage(String trunkMsg) {
        strTransParentMessage = trunkMsg;
        return this;
    }

    public ParamsStartTalk setTalkMode(TalkMode talkMode) {
        // This setter has no null fallback, and build calls value() on the mode, so it must not be
        // null when build runs.
        mTalkMode = talkMode;
        return this;
    }

    public TalkMode getTalkMode() {
        return mTalkMode;
    }

    public ParamsStartTalk setMemberMediaMode(MediaMode mediaMode) {
        // Null becomes AudioAndVideo. NoneMedia is stored here but is later rejected by
        // assertValidate.
        this.mMemberMediaMode = mediaMode == null ? MediaMode.AudioAndVideo : mediaMode;
        return this;
    }

    public ParamsStartTalk setSelfMediaMode(MediaMode mediaMode) {
        // The self mode only decides nNoneDevice in build: NoneMedia gives 1 and any other mode
        // gives 0.
        this.mSelfMediaMode = mediaMode == null ? MediaMode.AudioAndVideo : mediaMode;
        return this;
    }

    public MediaMode getSelfMediaMode() {
        return mSelfMediaMode;
    }

    public ParamsStartTalk setInviteMode(InviteMode inviteMode) {
        // No null fallback, and build calls value() on this mode, so it must be set to a non-null
        // value.
        mInviteMode = inviteMode;
        return this;
    }

    public ParamsStartTalk addInvitedUserInfo(CStartTalkbackReq.ToUser... users) {
        // Appends to whatever list is current, which can be a list handed in earlier through
        // setInviteUserInfo, so that caller's list grows too. Duplicate users are kept.
        Collections.addAll(invitedUsers, users);
        return this;
    }

    public ParamsStartTalk setInviteUserInfo(ArrayList<CStartTalkbackReq.ToUser> users) {
        // A null or empty argument clears the current list in place and does not replace it, so
        // assertValidate will then reject the talk for having no users.
        if (users == null || users.isEmpty()) {
            invitedUsers.clear();
            return this;
        }
        // Keeps the caller's list itself, not a copy, so later changes to it show up in the
        // request.
        invitedUsers = users;
        return this;
    }

    public ParamsStartTalk setCapturePreview(TextureView preview) {
        this.mCapturePreView = preview;
        return this;
    }

    public ParamsStartTalk setAutoStopCapture(boolean autoStopCapture) {
        isAutoStopCapture = autoStopCapture;
        return this;
    }

    public boolean isAutoStopCapture() {
        return isAutoStopCapture;
    }

    public ParamsStartTalk setCaptureOrientation(HYCapture.CaptureOrientation orientation) {
        mCaptureOrientation = orientation;
        return this;
    }

    public ParamsStartTalk setPlayerPreview(TextureView... preview) {
        // Clearing first makes this a replace. A call with no views leaves the list empty.
        mPlayerViews.clear();
        Collections.addAll(mPlayerViews, preview);
        return this;
    }

    public ParamsStartTalk setCaptureTrunkMessage(String trunkMsg) {
        strCaptureTransparentMessage = trunkMsg;
        return this;
    }

    public String getCaptureTransparentMessage() {
        return strCaptureTransparentMessage;
    }

    public TextureView getCapturePreview() {
        return mCapturePreView;
    }

    public HYCapture.CaptureOrientation getCaptureOrientation() {
        return mCaptureOrientation;
    }

    public List<TextureView> getPlayerPreviews() {
        return mPlayerViews;
    }

    public HYCapture.Camera getCameraIndex() {
        return index;
    }

    public ParamsStartTalk setCallId(int callId) {
        this.mCallId = callId;
        return this;
    }

    @Override
    public CStartTalkbackReq build() {
        CStartTalkbackReq req = new CStartTalkbackReq();
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the
        // logged-in user's domain code.
        if (TextUtils.isEmpty(strTalKbackDomainCode)) {
            req.strTalkbackDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        } else {
            req.strTalkbackDomainCode = strTalKbackDomainCode;
        }
        req.strTalkbackName = strTalkbackName;
        req.strTalkbackDesc = strTalkbackDesc;
        req.nTalkbackMode = mTalkMode.value();
        // The boolean goes out as an int flag, 1 when recording and 0 otherwise.
        req.nRecord = isOpenRecord ? 1 : 0;
        req.strFromUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strFromUserName = HYClient.getSdkOptions().User().getUserName();
        req.strFromUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strTrunkPara = strTransParentMessage;
        req.nInviteStyle = mInviteMode.value();
        if (mSelfMediaMode == MediaMode.NoneMedia) {
            req.nNoneDevice = 1;
        } else {
            req.nNoneDevice = 0;
        }
        // The member media mode's value is sent as nVoiceIntercom.
        req.nVoiceIntercom = mMemberMediaMode.value();
        req.listToUser = invitedUsers;
        return req;
    }

    @Override
    public boolean assertValidate(SdkCallback callback) {
        // The base checks run first, and if they fail the talk-specific checks are skipped.
        if (!super.assertValidate(callback)) {
            return false;
        }
        // With no invited users the request is refused. A null callback gets no report and only
        // false is returned.
        if (invitedUsers.isEmpty()) {
            if (null != callback) {
                callback.onError(SDKInnerMessageCode.PARAMS_INVALIDATE("Talk Start Need Invited Users"));
            }
            return false;
        }
        // Only the member mode is checked here; a self mode of NoneMedia is still allowed.
        if (mMemberMediaMode == MediaMode.NoneMedia) {
            if (null != callback) {
                callback.onError(SDKInnerMessageCode.PARAMS_INVALIDATE("Talk Start Invitor MediaMode Must Be AudioAndVideo Or Audio"));
            }
            return false;
        }
        return true;
    }
}
