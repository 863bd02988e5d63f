package com.syrino.ecs_c04.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrino.ecs_c04.ui.main.MainActivity;
import com.syrino.ecs_c04.ui.main.MainSession;
import com.syrino.ecs_c04.ui.meet.ChooseMemberDialog;
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

/** The home tab on a court's tablet: the trial grid and starting a trial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class HomeTabletTest {

    private final DeviceHost device = new DeviceHost(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void setUp() {
        MediaServerStandIn.reset();
    }

    @After
    public void tearDown() throws Exception {
        MainSession.end(device);
    }

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    @Test
    public void startingATrialInvitesTheChosenPartiesAndOpensTheHearingAsItsStarter() throws Exception {
        // A first-start login through permissions and captcha, where the other tests resume a
        // saved session.
        MainSession.login(device, "judge01", "Judge@2024");
        assertTrue(device.top() instanceof MainActivity);
        RecyclerView grid = (RecyclerView) device.find("rv_trial");
        // The tablet layout shows trials in a three-column grid.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("王强,刘芳", text("tv_partyNames"));

        device.exec("tap tv_go");
        device.exec("wait 1000");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChooseMemberDialog);
        assertEquals("审判组", text("node_name_view"));
        assertEquals("第一法庭终端", text("node_name_view#5"));
        device.exec("check checkBox#5"); // the court room terminal too
        device.exec("check checkBox#8"); // but not the defendant
        device.exec("tap btn_confirm");
        // 3 s of real time for the meeting to be created and bound and the live screen to open.
        device.exec("wait 3000");

        assertTrue(device.top() instanceof MeetLiveActivity);
        Intent intent = device.top().getIntent();
        assertTrue(intent.getBooleanExtra("isMeetStarter", false));
        int meetingId = intent.getIntExtra("nMeetID", 0);
        // A missing extra would read as the default 0, so a positive id shows the media server
        // assigned one.
        assertTrue(meetingId > 0);
        // the backend holds the binding, the chosen parties and the trial as running
        String bound = MainSession.post("rtpgetmeetbytrial/list.action", "{\"trialCode\":\"TC1001\"}");
        assertTrue(bound, bound.contains("\"meetingId\":\"" + meetingId + "\""));
        String tree = MainSession.post("rtptrialqparty/getpartylist7roomnode.action", "{\"trialCode\":\"TC1001\"}");
        // Exactly these four user codes are marked selected in the backend's party tree after
        // confirming.
        assertEquals(Set.of("U1001", "U1002", "U3001", "U2001"), chosen(JsonParser.parseString(tree).getAsJsonObject().get("result"), new HashSet<>()));
        String list = MainSession.post("rtpcourtqtrial/list.action", "{\"userCode\":\"U1001\",\"startDate\":\"\",\"endDate\":\"\"}");
        // The backend's trial list now reports the trial with status 1.
        assertTrue(list, list.contains("\"trialStatus\":1"));
    }

    @Test
    public void cancellingTheChoiceStartsNothing() throws Exception {
        MainSession.start(device, "judge01", "Judge@2024", "C0001");
        device.exec("tap tv_go");
        device.exec("wait 1000");
        device.exec("tap btn_cancel");
        device.exec("wait 1000");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(device.top() instanceof MainActivity);
        // The regex keeps only the result array of the reply; "[]" means no meeting is bound to
        // TC1001.
        assertEquals("[]", MainSession.post("rtpgetmeetbytrial/list.action", "{\"trialCode\":\"TC1001\"}").replaceAll(".*\"result\":(\\[[^\\]]*\\]).*", "$1"));
    }

    @Test
    public void aCreateTheMediaServerRefusesShowsTheErrorText() throws Exception {
        MainSession.start(device, "judge01", "Judge@2024", "C0001");
        device.exec("tap tv_go");
        device.exec("wait 1000");
        MediaServerStandIn.reset(); // the media server restarted and no longer knows this login
        device.exec("tap btn_confirm");
        device.exec("wait 3000");
        // The refused create shows the create-failed toast and leaves the main screen on top.
        assertEquals("创建会议失败", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof MainActivity);
    }

    /** The parties the tree marks as chosen. */
    private static Set<String> chosen(JsonElement node, Set<String> codes) {
        // Arrays recurse into each element. In objects, a "user" node marked selected adds its id,
        // then the walk descends into the four child-list keys; other keys are ignored.
        if (node.isJsonArray()) {
            node.getAsJsonArray().forEach(child -> chosen(child, codes));
        } else if (node.isJsonObject()) {
            JsonObject o = node.getAsJsonObject();
            if (o.has("dataType") && "user".equals(o.get("dataType").getAsString()) && o.get("selected").getAsBoolean()) {
                codes.add(o.get("id").getAsString());
            }
            for (String key : new String[]{"trialjudgeList", "roomNodelist", "trialpartyList", "treeList"}) {
                if (o.has(key)) {
                    chosen(o.get(key), codes);
                }
            }
        }
        return codes;
    }
}
