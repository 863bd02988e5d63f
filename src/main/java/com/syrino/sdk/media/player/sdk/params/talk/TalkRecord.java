/*
 * Setters for the talkback ID and its domain code, which together name the recording to fetch.
 */
package com.syrino.sdk.media.player.sdk.params.talk;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * 1v1通话录像，按喊话用户依次回放
 */
public interface TalkRecord extends VideoParams {
    TalkRecord setTalkbackID(int nTalkbackID);

    TalkRecord setTalkbackDomainCode(String strTalkbackDomainCode);
}
