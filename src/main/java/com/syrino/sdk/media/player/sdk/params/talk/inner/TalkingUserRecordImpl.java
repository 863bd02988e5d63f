/*
 * One talking user's share of a talk record, played as a stream of its own. It copies the record's
 * start, status and progress callbacks when it is constructed, so callbacks set on the record
 * later do not reach it. When stopPlay runs its lifecycle hook, it removes itself from the
 * record's list of playing users. The record, user and token fields are set by chained setters,
 * and validity needs only a non-empty resource path.
 */
package com.syrino.sdk.media.player.sdk.params.talk.inner;

import android.text.TextUtils;

import com.syrino.sdk.media.player.sdk.params.base.PreviewParamsImpl;
import com.syrino.sdk.media.player.sdk.params.talk.TalkRecordImpl;

/**
 * 对讲录像中一个喊话用户的录像，回调沿用所属 TalkRecordImpl 的回调
 */
public class TalkingUserRecordImpl extends PreviewParamsImpl {

    int nRecordID;
    String strTalkingUserDomainCode;
    String strTalkingUserID;
    String strTalkingUserTokenID;

    public TalkingUserRecordImpl(final TalkRecordImpl talkRecord) {
        setStartCallback(talkRecord.getStartCallback());
        setStatusCallback(talkRecord.getStatusCallback());
        setProgressCallback(talkRecord.getProgressCallback());
        // Leaves the talk record's playing list once this player is stopped.
        subscribeLifeCycle(new LifeCycle() {
            @Override
            public void onDestroy() {
                talkRecord.removeTalkingUser(TalkingUserRecordImpl.this);
            }
        });
    }

    public TalkingUserRecordImpl setRecordID(int nRecordID) {
        this.nRecordID = nRecordID;
        return this;
    }

    public TalkingUserRecordImpl setTalkingUserDomainCode(String strDomainCode) {
        this.strTalkingUserDomainCode = strDomainCode;
        return this;
    }

    public TalkingUserRecordImpl setTalkingUserID(String strUserID) {
        this.strTalkingUserID = strUserID;
        return this;
    }

    public TalkingUserRecordImpl setTalkingUserTokenID(String strTokenID) {
        this.strTalkingUserTokenID = strTokenID;
        return this;
    }

    @Override
    public boolean assertValidate() {
        return !TextUtils.isEmpty(getResourcePath());
    }
}
