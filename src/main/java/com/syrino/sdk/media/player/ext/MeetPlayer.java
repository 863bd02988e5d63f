/*
 * Holds the MeetReal params of one multi-party call; the reference may be null.
 */
package com.syrino.sdk.media.player.ext;

import com.syrino.sdk.media.player.sdk.params.meet.MeetReal;

/**
 * 多方通话的播放控制，对应一路多方实时通话
 */
public class MeetPlayer {

    MeetReal mMeetReal;

    public MeetPlayer(MeetReal meetReal) {
        mMeetReal = meetReal;
    }
}
