/*
 * Tests the host's control panel in a hearing judge01 starts on a tablet. In setUp, U2001 joins
 * from the media server's side, the panel is opened with btn_manage and the printed output is
 * dropped, so each test starts with the panel open. Repeated row ids are found as id, id#2, id#3
 * and so on, and count() tallies a control by probing those ids until find throws. Taps go through
 * run(), which returns what the device printed; their effects are read from toasts, panel labels,
 * the media server's inboxes and join results, and the backend's records.
 */
package com.syrino.ecs_c04.ui.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syrino.ecs_c04.common.ErrorMsg;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.MeetingsStandIn;
import com.syrino.stubs.backend.BackendStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The host's control panel (btn_manage, on a tablet) in the hearing judge01 starts, with 王强 (U2001)
 * joined from his own device and 周静 (U1002) and 刘芳 (U2002) invited but not joined.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MeetControlDialogTest {

    @Rule
    public final Hearing hearing = new Hearing();
    private MeetLiveActivity live;

    @Before
    public void setUp() throws Exception {
        live = hearing.start();
        // remoteJoin returns 0 on success; the lock test reads MeetingsStandIn.ERR_LOCKED from the
        // same call.
        assertEquals(0, MediaServerStandIn.get().remoteJoin("U2001", live.nMeetID, live.strMeetDomainCode));
        hearing.device.exec("wait 1000");
        hearing.device.exec("tap btn_manage");
        hearing.device.exec("wait 1500");
        // Clears what setup printed, so that run() in a test returns only the output of that
        // test's own commands.
        hearing.printed();
    }

    private static void assertToast(String toast) {
        assertTrue(toast, ShadowToast.showedToast(toast));
    }

    private String text(String id) throws Exception {
        return ((TextView) hearing.device.find(id)).getText().toString();
    }

    /**
     * Runs each command in order and returns everything printed since the output was last read.
     */
    private String run(String... commands) throws Exception {
        for (String command : commands) {
            hearing.device.exec(command);
        }
        return hearing.printed();
    }

    @Test
    public void listsJoinedAndNotJoinedWithRolesAndCounts() throws Exception {
        // The 2 joined are the host and U2001, and the 2 not joined are the two invited members;
        // each role label follows its row's position.
        assertEquals("已入会（2）", text("control_joined"));
        assertEquals("未入会（2）", text("control_no_join"));
        assertEquals("李文", text("tv_user_name"));
        assertEquals("(法官)", text("tv_role"));
        assertEquals("王强", text("tv_user_name#2"));
        assertEquals("(原告)", text("tv_role#2"));
        assertEquals("(书记员)", text("tv_role#3"));
        assertEquals("(被告)", text("tv_role#4"));
        // the host's own row offers nothing; the joined party's row its four controls
        assertEquals(1, count("tv_tichu"));
        assertEquals(2, count("tv_invite"));
        assertEquals(1, count("tv_send_msg"));
    }

    /**
     * Tries the bare id, then id#2, id#3 and so on, and returns how many were found before find
     * throws; for example, finding tv_invite and tv_invite#2 but not tv_invite#3 gives 2.
     */
    private int count(String id) throws Exception {
        int n = 0;
        try {
            for (; ; n++) {
                hearing.device.find(n == 0 ? id : id + "#" + (n + 1));
            }
        } catch (RuntimeException e) {
            return n;
        }
    }

    @Test
    public void mutesAndUnmutesAMember() throws Exception {
        run("tap tv_mic", "wait 1000");
        assertToast("禁言成功");
        // the banned member's mic is off now, so the next tap lifts the ban (silently, as the code has it)
        run("tap tv_mic", "wait 1000");
        // The lift is checked by absence: no toast may carry the message for ErrorMsg code 14 or
        // code 15.
        assertFalse(ShadowToast.showedToast(ErrorMsg.getMsg(14)) || ShadowToast.showedToast(ErrorMsg.getMsg(15)));
    }

    @Test
    public void listenBanGoesToTheMember() throws Exception {
        run("tap tv_jinting", "wait 1000");
        // The listen ban reaches U2001 as exactly one inbox message from U1001, with type 23023
        // and listenStatus 1 inside the escaped content.
        assertEquals(1, MediaServerStandIn.get().inbox("U2001").size());
        String sent = MediaServerStandIn.get().inbox("U2001").get(0);
        assertTrue(sent, sent.startsWith("U1001: ") && sent.contains("\"type\":23023") && sent.contains("listenStatus\\\":1"));
    }

    @Test
    public void listenBanFromTheHostMutesThisScreenWhichAnswers() throws Exception {
        // A listen ban as U1002 would send it; the content is a JSON string inside the message,
        // which is why the inner quotes are escaped.
        String ban = "{\"content\":\"{\\\"listenStatus\\\":1}\",\"type\":23023,\"fromUserDomain\":\"standin\",\"fromUserId\":\"U1002\",\"fromUserName\":\"周静\"}";
        assertEquals(0, MediaServerStandIn.get().remoteSend("U1002", "U1001", ban));
        run("wait 2000");
        assertToast("已被禁听");
        // mAudioMute is private, so it is read by reflection on the live screen.
        java.lang.reflect.Field muted = MeetLiveActivity.class.getDeclaredField("mAudioMute");
        muted.setAccessible(true);
        assertTrue(muted.getBoolean(live));
        String answer = MediaServerStandIn.get().inbox("U1002").get(0);
        // The screen answers the sender with a type 23024 message.
        assertTrue(answer, answer.startsWith("U1001: ") && answer.contains("\"type\":23024"));
        // a lift turns the audio back on, and so leaves it when it comes again
        for (int i = 0; i < 2; i++) {
            assertEquals(0, MediaServerStandIn.get().remoteSend("U1002", "U1001", ban.replace("listenStatus\\\":1", "listenStatus\\\":4")));
            run("wait 1000");
            assertFalse(muted.getBoolean(live));
        }
    }

    @Test
    public void bansAndLiftsAMembersCamera() throws Exception {
        run("tap tv_camera", "wait 1000");
        assertToast("禁视频成功");
        run("tap tv_camera", "wait 1000");
        assertToast("取消禁视频成功");
    }

    @Test
    public void kicksAMember() throws Exception {
        run("tap tv_tichu", "wait 1500");
        assertToast("踢出成功");
        // After the kick, U2001 moves from joined to not joined, giving counts of 1 and 3.
        assertEquals("已入会（1）", text("control_joined"));
        assertEquals("未入会（3）", text("control_no_join"));
        // the clerk joins: the not-joined rows left are the two parties', each with its verification
        assertEquals(0, MediaServerStandIn.get().remoteJoin("U1002", live.nMeetID, live.strMeetDomainCode));
        run("wait 1000");
        assertEquals(2, count("iv_renzheng"));
    }

    /** In judge02's meeting, which judge01 joins on his invite, judge01 is no host: a member's row sends nothing. */
    @Test
    public void noHostMutesOrBansAMember() throws Exception {
        // Leaves the panel, has U1003 start a meeting naming U1001 and accepts with tv_confirm, so
        // judge01 becomes a member of U1003's meeting.
        run("tap tv_back", "member U1003 start U1001", "wait 1000", "tap tv_confirm", "wait 3000");
        MeetLiveActivity other = (MeetLiveActivity) hearing.device.top();
        assertEquals(0, MediaServerStandIn.get().remoteJoin("U2001", other.nMeetID, other.strMeetDomainCode));
        run("wait 1000", "tap btn_manage", "wait 1500");
        assertEquals("已入会（3）", text("control_joined"));
        // The toast count must be the same before and after tapping the second row's mic and
        // camera.
        int toasts = ShadowToast.shownToastCount();
        run("tap tv_mic#2", "wait 1000", "tap tv_camera#2", "wait 1000");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void invitesAndNotifiesMembersNotJoined() throws Exception {
        run("tap tv_invite", "wait 1000");
        assertToast("邀请中");
        run("tap tv_send_msg", "wait 1000");
        assertToast("已发送");
        // The notify button's effect is read as the backend's last record, which is a notice for
        // U2002.
        Map<String, Object> notice = BackendStandIn.records().get(BackendStandIn.records().size() - 1);
        assertEquals("notice", notice.get("kind"));
        assertEquals("U2002", notice.get("userCode"));
    }

    @Test
    public void locksAndUnlocksTheMeeting() throws Exception {
        run("tap bt_lockmeet", "wait 1000");
        assertToast("锁定庭审成功");
        assertEquals("解锁庭审", text("bt_lockmeet"));
        // While the meeting is locked, U2002's join is refused with ERR_LOCKED; after unlocking,
        // the same join returns 0.
        assertEquals(MeetingsStandIn.ERR_LOCKED, MediaServerStandIn.get().remoteJoin("U2002", live.nMeetID, live.strMeetDomainCode));
        run("tap bt_lockmeet", "wait 1000");
        assertToast("解锁庭审成功");
        assertEquals("锁定庭审", text("bt_lockmeet"));
        assertEquals(0, MediaServerStandIn.get().remoteJoin("U2002", live.nMeetID, live.strMeetDomainCode));
    }

    @Test
    public void mutesAndReleasesEveryone() throws Exception {
        run("tap bt_jinyan_all", "wait 1000");
        assertToast("全体禁言成功");
        run("tap bt_jinyan_release", "wait 1000");
        assertToast("全体解禁成功");
    }

    @Test
    public void followsTheServersNoticesUntilClosed() throws Exception {
        // U2001 raises a hand and U2002 joins while the panel is open; the panel shows the raised
        // hand and counts 3 joined and 1 not joined.
        assertEquals(0, MediaServerStandIn.get().remoteRaise("U2001", live.nMeetID, live.strMeetDomainCode));
        assertEquals(0, MediaServerStandIn.get().remoteJoin("U2002", live.nMeetID, live.strMeetDomainCode));
        run("wait 1000");
        assertEquals(View.VISIBLE, hearing.device.find("tv_user_jushou").getVisibility());
        assertEquals("已入会（3）", text("control_joined"));
        assertEquals("未入会（1）", text("control_no_join"));

        // Holds the label view itself so it can still be read after the panel is closed.
        TextView joined = (TextView) hearing.device.find("control_joined");
        run("tap tv_back", "wait 500");
        assertEquals(0, MediaServerStandIn.get().remoteJoin("U1002", live.nMeetID, live.strMeetDomainCode));
        run("wait 1000");
        // After closing, U1002's join leaves the held label at 3, so the panel no longer follows
        // notices once it is closed.
        assertEquals("已入会（3）", joined.getText().toString());
    }
}
