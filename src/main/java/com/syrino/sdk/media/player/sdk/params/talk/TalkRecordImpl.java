/*
 * Describes a 1v1 call recording and keeps the per-user players made from it. Its business message
 * asks the server for the record info by talkback ID, sending the logged-in user's token and, when
 * no domain code was set, that user's own domain. Each TalkingUserRecordImpl joins through
 * addTalkingUser, which hands it the record's preview window, and leaves through removeTalkingUser
 * from its own stop hook.
 */
package com.syrino.sdk.media.player.sdk.params.talk;

import android.text.TextUtils;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;
import com.syrino.sdk.media.player.sdk.params.talk.inner.TalkingUserRecordImpl;
import com.syrino.sdk.sdpmsgs.talk.CGetTalkbackRecordInfoReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 1v1通话录像。录像信息由服务器给出，每个喊话用户的录像作为一个 TalkingUserRecordImpl 播放；
 * 同一时刻一个预览窗口只给一个用户
 */
public class TalkRecordImpl extends PreviewParamsImpl implements TalkRecord {

    int nTalkbackID;
    String strTalkbackDomainCode;
    /**
     * Per-user players now playing, in the order they were added.
     */
    List<TalkingUserRecordImpl> mTalkingUsers = new ArrayList<>();

    @Override
    public TalkRecord setTalkbackID(int nTalkbackID) {
        this.nTalkbackID = nTalkbackID;
        return this;
    }

    @Override
    public TalkRecord setTalkbackDomainCode(String strTalkbackDomainCode) {
        this.strTalkbackDomainCode = strTalkbackDomainCode;
        return this;
    }

    /**
     * Users currently playing; a user leaves the list when its player is stopped.
     */
    public List<TalkingUserRecordImpl> getTalkingUsers() {
        // Returns the list itself, not a copy, so changes made through it change this record.
        return mTalkingUsers;
    }

    /**
     * Refuses the user when the preview window is already taken by another playing user.
     */
    public boolean addTalkingUser(TalkingUserRecordImpl user) {
        // With no preview window set, every user is accepted and none is given a window.
        if (getPreview() != null) {
            for (TalkingUserRecordImpl playing : mTalkingUsers) {
                // Windows are compared by identity: with window W set and one user added, a second
                // user is refused until the first is removed.
                if (playing.getPreview() == getPreview()) {
                    return false;
                }
            }
            user.setPreview(getPreview());
        }
        mTalkingUsers.add(user);
        return true;
    }

    public void removeTalkingUser(TalkingUserRecordImpl user) {
        mTalkingUsers.remove(user);
    }

    @Override
    public SdpMessageBase getSdpBusinessMessage() {
        CGetTalkbackRecordInfoReq req = new CGetTalkbackRecordInfoReq();
        // The logged-in user is read each time the message is built, not when the record was set
        // up.
        req.strUserTokenID = HYClient.getSdkOptions().User().getUserTokenId();
        req.strTalkbackDomainCode = TextUtils.isEmpty(strTalkbackDomainCode) ?
                HYClient.getSdkOptions().User().getDomainCode() : strTalkbackDomainCode;
        req.nTalkbackID = nTalkbackID;
        return req;
    }

    @Override
    public boolean assertValidate() {
        // Only a non-zero talkback ID is required; the domain code may be left empty.
        return nTalkbackID != 0;
    }
}
