/*
 * Describes a live preview of a stream a user publishes. The path to play falls back to the user's
 * token ID. Before playback the caller sends a media-address request built from the logged-in user
 * and the player config.
 */
package com.syrino.sdk.media.player.sdk.params.user;

import android.text.TextUtils;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;

/**
 * User自由预览。用户发布的流以其TokenID命名（采集的strUUID），播放前先向服务器请求媒体服务地址
 */
public class UserRealImpl extends PreviewParamsImpl implements UserReal {

    String strUserDomainCode;
    String strUserTokenID;

    @Override
    public UserReal setUserDomainCode(String strUserDomainCode) {
        this.strUserDomainCode = strUserDomainCode;
        return this;
    }

    @Override
    public UserReal setUserTokenID(String strUserTokenID) {
        this.strUserTokenID = strUserTokenID;
        return this;
    }

    @Override
    public String getResourcePath() {
        // A set resource path wins; only when it is null or empty is the token ID used, e.g. path
        // null and token "t1" give "t1".
        return TextUtils.isEmpty(strResourcePath) ? strUserTokenID : strResourcePath;
    }

    /**
     * The reply (585) gives the media server the stream is pulled from; the meeting info set on the
     * player config goes with the request.
     */
    @Override
    public SdpMessageBase getSdpBusinessMessage() {
        CGetMobileDeviceMediaAddrReq req = new CGetMobileDeviceMediaAddrReq();
        // Token ID and name come from the logged-in user in the SDK options, not from
        // strUserTokenID set on this object.
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strUserName = HYClient.getSdkOptions().User().getUserName();
        req.mobileDeviceInfo = getHYPlayerConfig().getMobileDeviceInfoReq();
        return req;
    }

    @Override
    public boolean isRealPlay() {
        return true;
    }

    @Override
    public boolean assertValidate() {
        // The path is checked through getResourcePath, so a domain code plus a token ID is enough
        // even with no resource path set.
        return !TextUtils.isEmpty(strUserDomainCode) && !TextUtils.isEmpty(getResourcePath());
    }
}
