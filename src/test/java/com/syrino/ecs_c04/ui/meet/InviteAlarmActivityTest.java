/*
 * Checks how judge01's app handles invites sent by other members through DeviceHost member
 * commands. On the home screen an invite opens InviteAlarmActivity, which is tested for accepting,
 * for refusing and for closing when the host finishes the meeting; during a running hearing the
 * invite is asked inside MeetLiveActivity instead. The Hearing rule resets the media server before
 * each test and closes the screens after it. invited() logs in, has U1003 start a meeting, reads
 * the meeting's number from the device's printed output and sends the invite. lastNotice reads
 * back what the app sent to the media server, so refusals can be checked on the inviter's side.
 */
package com.syrino.ecs_c04.ui.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.talk.CNotifyTalkbackStatusInfo;
import com.syrino.stubs.MediaServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Invites that reach judge01 (the app's user) from other devices: a meeting's invite on the home screen,
 * from judge02 (U1003) hosting a meeting of his own (InviteAlarmActivity), and a talk's invite during the
 * hearing, from 王强 (U2001).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class InviteAlarmActivityTest {

    @Rule
    public final Hearing hearing = new Hearing();
    /**
     * Set by invited() from the printed start line, and reused to finish the same meeting or to
     * compare it with the meeting that was joined.
     */
    private int meeting;

    /** Logged in on the home screen, judge01 is invited by judge02 into the meeting judge02 starts and holds. */
    private InviteAlarmActivity invited() throws Exception {
        hearing.login();
        hearing.device.exec("member U1003 start");
        // Parses the first "meeting <digits>" in everything printed since the output was last
        // read, login included; the assertion fails if the start printed none.
        Matcher started = Pattern.compile("meeting (\\d+)").matcher(hearing.printed());
        assertTrue(started.find());
        meeting = Integer.parseInt(started.group(1));
        hearing.device.exec("member U1003 invite U1001 " + meeting);
        // The wait lets the invite reach the app so that the alarm is the top screen; otherwise
        // the cast throws.
        hearing.device.exec("wait 500");
        return (InviteAlarmActivity) hearing.device.top();
    }

    /**
     * Walks every notice the media server holds for the user and keeps the last one of the given
     * type, or null when none matches, so a test sees the most recent answer.
     */
    private <T extends SdpMessageBase> T lastNotice(String userId, Class<T> type) {
        T last = null;
        for (SdpMessageBase notice : MediaServerStandIn.get().notices(userId)) {
            if (type.isInstance(notice)) last = type.cast(notice);
        }
        return last;
    }

    @Test
    public void anInviteOutsideAMeetingAcceptedJoinsIt() throws Exception {
        InviteAlarmActivity alarm = invited();
        assertEquals("U1003", ((TextView) hearing.device.find("tv_name")).getText().toString());
        hearing.device.exec("tap tv_confirm");
        hearing.device.exec("wait 1500");
        assertTrue(alarm.isFinishing());
        assertEquals(meeting, ((MeetLiveActivity) hearing.device.top()).nMeetID);
        assertTrue(ShadowToast.showedToast("成功进入"));
    }

    @Test
    public void anInviteOutsideAMeetingRefusedIsAnsweredToTheInviter() throws Exception {
        InviteAlarmActivity alarm = invited();
        hearing.device.exec("tap tv_cancel");
        hearing.device.exec("wait 500");
        assertTrue(alarm.isFinishing());
        // The refusal reaches the inviter U1003 as a peer meeting notice from U1001 with nIsAgree
        // 0.
        CNotifyPeerUserMeetingInfo answer = lastNotice("U1003", CNotifyPeerUserMeetingInfo.class);
        assertEquals(0, answer.nIsAgree);
        assertEquals("U1001", answer.strUserID);
    }

    @Test
    public void anInviteCancelledByItsHostClosesTheAlarm() throws Exception {
        InviteAlarmActivity alarm = invited();
        // The host finishing the meeting closes the alarm without any tap.
        hearing.device.exec("member U1003 finish " + meeting);
        hearing.device.exec("wait 500");
        assertTrue(alarm.isFinishing());
        assertFalse(hearing.device.top() instanceof InviteAlarmActivity);
    }

    /** The home screen stays under the hearing: only the hearing, in front, takes the invite (no alarm over it). */
    @Test
    public void anInviteDuringAHearingOpenedFromHomeOpensNoAlarm() throws Exception {
        MeetLiveActivity live = hearing.start();
        // U1003 starts a meeting naming U1001; the hearing stays on top and shows the question in
        // its own tv_message.
        hearing.device.exec("member U1003 start U1001");
        hearing.device.exec("wait 500");
        assertEquals(live, hearing.device.top());
        assertEquals("U1003邀请你参加U1003，是否接受？", ((TextView) hearing.device.find("tv_message")).getText().toString());
    }

    @Test
    public void aTalkInviteDuringTheHearingRefusedEndsTheTalk() throws Exception {
        hearing.start();
        hearing.device.exec("member U2001 talk U1001");
        hearing.device.exec("wait 500");
        assertEquals("U2001邀请您对讲，要切换到对讲嘛？", ((TextView) hearing.device.find("tv_message")).getText().toString());
        hearing.device.exec("tap tv_cancel");
        hearing.device.exec("wait 500");
        // Refusing the talk leaves 2 as the last talkback status sent to U2001.
        assertEquals(2, lastNotice("U2001", CNotifyTalkbackStatusInfo.class).nTalkbackStatus);
    }
}
