/*
 * Gathers the options for joining a meeting. build() sends only the request part as
 * CJoinMeetingReq, filled with the current user's identity from HYClient's SDK options. The
 * capture, playback and view settings stay on this object and are read back through its getters.
 * assertValidate() runs the base check first, then requires a non-empty meeting domain code and a
 * non-negative meeting id. On failure it reports PARAMS_INVALIDATE to the callback when one is
 * given, and returns false. Several setters replace null with a default, but others store null as
 * given.
 */
package com.syrino.sdk.sdkabi._params.meet;

import android.text.TextUtils;
import android.view.TextureView;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingReq;

/**
 * <p>
 * 加入会议
 **/
public class ParamsJoinMeet extends SdkBaseParams {

    /**
     * -1 marks the id as unset. Validation rejects any negative value, so 0 is accepted while the
     * default fails until setMeetID() is called.
     */
    int nMeetingID = -1;//会议id,必须设置
    /**
     * Null until setMeetDomainCode() is called, and assertValidate() fails while it is null or
     * empty.
     */
    String strMeetingDomainCode;//会议域标识,必须设置
    boolean isAutoStopCapture;//在视频会议中，是否自动关闭采集（如，遇到电话时自动断开通话）
    /**
     * Defaults to 0 as a plain int; the setter stores any value without checking it. The play band
     * below works the same way.
     */
    int nCaptureBand;//视频会议中的采集分辨率 @AvBand
    int nPlayBand;//视频会议中的对端播放分辨率 @AvBand
    /**
     * Copied into the request as is; only 0 and 1 are described, and the setter does not restrict
     * it.
     */
    int nIsOnlyAudio;//是否只有音频，如果为1则只有音频,语音录入设备使用，默认0
    MeetScreen mMeetScreen = MeetScreen.Multiple;//画面模式
    String strMeetingPassword;//MeetingPassword 会议密码
    /**
     * isAgree() is true only while this is AgreeMode.Agree; build() sends its value() code.
     */
    AgreeMode mAgreeMode = AgreeMode.Agree;//是否同意加入会议
    String strInviteUserDomainCode;//邀请人域代码
    String strInviteUserTokenID;//邀请人TokenID

    boolean enableAudioAmplitude;//是否上报音量
    public boolean isEnableAudioAmplitude() {
        return enableAudioAmplitude;
    }

    public ParamsJoinMeet setEnableAudioAmplitude(boolean enableAudioAmplitude) {
        this.enableAudioAmplitude = enableAudioAmplitude;
        return this;
    }

    /**
     * This default text stays unless setCaptureTrunkMessage() replaces it, and that setter also
     * accepts null.
     */
    String strCaptureTrunkMessage = "AndroidSdk JoinMeet Capture Trunk";//调用方自定义数据,回传伴随送
    /**
     * Null until set; this class supplies no default orientation.
     */
    HYCapture.CaptureOrientation mCaptureOrientation;
    TextureView mCapturePreview;
    TextureView mPlayerPreview;
    /**
     * Null until setCameraIndex() is called; getCameraIndex() returns it unchanged.
     */
    HYCapture.Camera index;

    /**
     * Not sent in the join request; callers read it through getForceNoUseEncrypt().
     */
    boolean forceNoUseEncrypt = false;

    public ParamsJoinMeet setCameraIndex(HYCapture.Camera index) {
        this.index = index;
        return this;
    }

    public boolean isAgree() {
        return mAgreeMode == AgreeMode.Agree;
    }

    public ParamsJoinMeet setMeetDomainCode(String domainCode) {
        strMeetingDomainCode = domainCode;
        return this;
    }

    public ParamsJoinMeet setStrInviteUserDomainCode(String strInviteUserDomainCode) {
        this.strInviteUserDomainCode = strInviteUserDomainCode;
        return this;
    }

    public ParamsJoinMeet setStrInviteUserTokenID(String strInviteUserTokenID) {
        this.strInviteUserTokenID = strInviteUserTokenID;
        return this;
    }

    public ParamsJoinMeet setMeetPassword(String password) {
        strMeetingPassword = password;
        return this;
    }

    public ParamsJoinMeet setCaptureBand(int nCaptureBand) {
        this.nCaptureBand = nCaptureBand;
        return this;
    }

    public ParamsJoinMeet setPlayBand(int nPlayBand) {
        this.nPlayBand = nPlayBand;
        return this;
    }

    public ParamsJoinMeet setnIsOnlyAudio(int nIsOnlyAudio) {
        this.nIsOnlyAudio = nIsOnlyAudio;
        return this;
    }

    public ParamsJoinMeet setMeetID(int meetingID) {
        nMeetingID = meetingID;
        return this;
    }

    public ParamsJoinMeet setIsAutoStopCapture(boolean autoStopCapture) {
        isAutoStopCapture = autoStopCapture;
        return this;
    }

    public boolean getForceNoUseEncrypt() {
        return forceNoUseEncrypt;
    }

    public ParamsJoinMeet setForceNoUseEncrypt(Boolean enable) {
        forceNoUseEncrypt = enable;
        return this;
    }

    public boolean isAutoStopCapture() {
        return isAutoStopCapture;
    }

    /**
     * The two defaults differ: the remote picture fits within its view, while the local picture
     * fills its view. The setters fall back to these same defaults on null.
     */
    VideoScaleType mPlayerScaleType = VideoScaleType.ASPECT_FIT;
    VideoScaleType mCaptureScaleType = VideoScaleType.FULL_SCREEN;

    /**
     * @see #setMediaMode(MediaMode)
     * @see #getMediaMode()
     * @see #setCameraIndex(HYCapture.Camera)
     * @see #getCameraIndex()
     */
    MediaMode mMediaMode = MediaMode.AudioAndVideo;

    /**
     * 设置本地对端的视频填充或留边拉伸参数，默认为适应
     */
    public ParamsJoinMeet setPlayerVideoScaleType(VideoScaleType type) {
        // A null type restores ASPECT_FIT instead of storing null.
        mPlayerScaleType = type == null ? VideoScaleType.ASPECT_FIT : type;
        return this;
    }

    public VideoScaleType getPlayerVideoScaleType() {
        return mPlayerScaleType;
    }

    /**
     * 设置本地视频的填充或留边拉伸参数，默认为填充拉伸
     */
    public ParamsJoinMeet setCaptureVideoScaleType(VideoScaleType type) {
        // A null type restores FULL_SCREEN instead of storing null.
        mCaptureScaleType = type == null ? VideoScaleType.FULL_SCREEN : type;
        return this;
    }
    public VideoScaleType getCaptureVideoScaleType() {
        return mCaptureScaleType;
    }

    /**
     * 设置画面模式
     *
     * @param screen {@code  MeetScreen}
     */
    public ParamsJoinMeet setMeetScreen(MeetScreen screen) {
        // Stored without a null check; build() calls value() on it.
        mMeetScreen = screen;
        return this;
    }

    /**
     * 设置会议同意状态
     *
     * @param agreeMode {@code  AgreeMode}
     */
    public ParamsJoinMeet setAgreeMode(AgreeMode agreeMode) {
        mAgreeMode = agreeMode;
        return this;
    }

    /**
     * 设置本端推流透传数据
     *
     * @param bytes 数据
     */
    public ParamsJoinMeet setCaptureTrunkMessage(String bytes) {
        strCaptureTrunkMessage = bytes;
        return this;
    }

    /**
     * 设置采集视频的方向
     *
     * @param nCaptureVideoOrientation {@code CaptureOrientation}
     */
    public ParamsJoinMeet setCaptureOrientation(HYCapture.CaptureOrientation nCaptureVideoOrientation) {
        this.mCaptureOrientation = nCaptureVideoOrientation;
        return this;
    }

    public HYCapture.CaptureOrientation getCaptureOrientation() {
        return mCaptureOrientation;
    }

    public String getCaptureTrunkMessage() {
        return strCaptureTrunkMessage;
    }

    /**
     * 设置预览窗口,可空
     *
     * @param textureView {@code TextureView}
     */
    public ParamsJoinMeet setCapturePreview(TextureView textureView) {
        mCapturePreview = textureView;
        return this;
    }

    public TextureView getCapturePreview() {
        return mCapturePreview;
    }

    /**
     * 设置对端显示窗口,可空
     *
     * @param textureView {@code TextureView}
     */
    public ParamsJoinMeet setPlayerPreview(TextureView textureView) {
        mPlayerPreview = textureView;
        return this;
    }

    public String getMeetDomainCode() {
        return strMeetingDomainCode;
    }

    public String getMeetPassword() {
        return strMeetingPassword;
    }

    public int getCaptureBand() {
        return nCaptureBand;
    }

    public int getPlayBand() {
        return nPlayBand;
    }

    public int getMeetID() {
        return nMeetingID;
    }

    public TextureView getPlayerPreview() {
        return mPlayerPreview;
    }

    public ParamsJoinMeet setMediaMode(MediaMode mode) {
        // Only null is replaced, with AudioAndVideo. Unlike ParamsCreateMeet.setMemberMediaMode,
        // NoneMedia is kept as given.
        mMediaMode = mode == null ? MediaMode.AudioAndVideo : mode;
        return this;
    }

    public MediaMode getMediaMode() {
        return mMediaMode;
    }


    /**
     * Only agreement, user, meeting id and domain, inviter, audio-only flag, picture mode and password go
     * into the request. Views, bands, scale types, orientation, camera, trunk message, encryption
     * and amplitude options stay on this object behind getters.
     */
    @Override
    public CJoinMeetingReq build() {
        CJoinMeetingReq req = new CJoinMeetingReq();
        // The agreement is sent as the AgreeMode value() code.
        req.nIsAgree = mAgreeMode.value();
        // The joining user's identity comes from the SDK options at build time.
        req.strUserDomainCode = HYClient.getSdkOptions().User().getDomainCode();
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strUserName = HYClient.getSdkOptions().User().getUserName();
        req.strMeetingDomainCode = strMeetingDomainCode;
        req.nMeetingID = nMeetingID;
        req.nIsOnlyAudio = nIsOnlyAudio;//只传音频 测量设备
        req.nPicMode = mMeetScreen.value();//画面模式
        req.strMeetingPassword = strMeetingPassword;
        // The inviter fields stay null unless their setters are called, and are sent as they are.
        req.strInviteUserDomainCode = strInviteUserDomainCode;
        req.strInviteUserTokenID = strInviteUserTokenID;
        return req;
    }

    @Override
    public boolean assertValidate(SdkCallback callback) {
        // The base check runs first, and if it fails the method returns at once, before the
        // meeting checks.
        if (!super.assertValidate(callback)) {
            return false;
        }

        // TextUtils.isEmpty treats null and "" alike, and a null callback only suppresses the
        // error report; the method still returns false.
        if (TextUtils.isEmpty(strMeetingDomainCode)) {
            if (callback != null) {
                callback.onError(SDKInnerMessageCode.PARAMS_INVALIDATE("Meet Join Need MeetDomainCode"));
            }
            return false;
        }
        // The domain is checked before the id, so when both are missing only the domain error is
        // reported.
        if (nMeetingID < 0) {
            if (callback != null) {
                callback.onError(SDKInnerMessageCode.PARAMS_INVALIDATE("Meet Join Need MeetID"));
            }
            return false;
        }
        return true;
    }

    public HYCapture.Camera getCameraIndex() {
        return index;
    }
}
