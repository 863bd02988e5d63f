/*
 * Tests the phone home tab after a returning user's session start. It covers today's trial list
 * loaded from the backend, its reload by a pull gesture and by a RefreshHomeBean event, the empty
 * state when the backend is gone, the adapter's time text for short times, the trial-info screen's
 * extras, and entering a trial. Between steps, meeting state is changed by posting to the backend
 * as another client would. Teardown finishes every app screen the session tracked and stops the
 * backend.
 */
package com.syrino.ecs_c04.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.syrino.ecs_c04.logic.model.TrialResponse;
import com.syrino.ecs_c04.logic.model.eventbus.RefreshHomeBean;
import com.syrino.ecs_c04.ui.main.MainActivity;
import com.syrino.ecs_c04.ui.main.MainSession;
import com.syrino.ecs_c04.ui.Steps;
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity;
import com.syrino.ecs_c04.ui.meet.message.MessageActivity;
import com.syrino.ecs_c04.util.ECSUtils;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.backend.BackendStandIn;
import com.syrino.stubs.launcher.DeviceHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The home tab on a phone: today's trials, trial info, entering a trial. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final DeviceHost device = new DeviceHost(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void setUp() {
        MediaServerStandIn.reset();
    }

    @After
    public void tearDown() throws Exception {
        MainSession.end(device);
    }

    /**
     * Ids may carry a "#n" suffix, as the calls below use, to pick a later view with the same id.
     */
    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /** A finger pulling the list down: SwipeRefreshLayout hands the gesture to its listener. */
    private void pullToRefresh() throws Exception {
        // The private mListener is read by reflection and called directly, the same call the
        // layout makes after a pull; the 1.5 s wait lets the reload finish.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(device.find("swipeRefresh"))).onRefresh();
        device.exec("wait 1500");
    }

    @Test
    public void todaysTrialsListTheUsersTrialsAndReloadOnRefreshAndOnTheEvent() throws Exception {
        MainSession.start(device, "judge01", "Judge@2024", "");
        assertTrue(device.top() instanceof MainActivity);
        // The backend holds two trials for judge01 today.
        assertEquals(2, ((RecyclerView) device.find("rv_trial")).getAdapter().getItemCount());
        String today = ECSUtils.INSTANCE.stampToDateYMD(System.currentTimeMillis());
        // the mine tab's tv_title is not on screen; the home title is the first, the rows follow
        assertEquals("(2024)示民初101号", text("tv_title#2"));
        assertEquals("王强与刘芳买卖合同纠纷", text("tv_content"));
        // The time text is the date, a space, then start-end: today + " 09:00-11:30".
        assertEquals(today + " 09:00-11:30", text("tv_time"));
        // Each type label is two characters joined by a newline.
        assertEquals("庭\n审", text("tv_type"));
        assertEquals("谈\n话", text("tv_type#2"));
        assertEquals("未开始", text("trialStatus"));
        // The not-started status uses colour trial_Status_2; the running status below uses
        // trial_Status_3.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.trial_Status_2),
                ((TextView) device.find("trialStatus")).getCurrentTextColor());

        // the clerk's terminal starts TC1001: a refresh shows it running
        MainSession.post("rtptrialmeet/insertTrialMeet.action",
                "{\"trialCode\":\"TC1001\",\"meetingDomainCode\":\"court01\",\"meetingId\":\"7\",\"meetingStatus\":1,\"mediaMode\":1}");
        pullToRefresh();
        assertEquals("进行中", text("trialStatus"));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.trial_Status_3),
                ((TextView) device.find("trialStatus")).getCurrentTextColor());

        // and it ends: an alarm's RefreshHomeBean reloads the list
        MainSession.post("rtptrialmeet/updateTrialMeetBySIE.action", "{\"trialCode\":\"TC1001\"}");
        // The bean names TC1002, not the trial that just ended; the list must still be visible and
        // show both rows afterwards.
        EventBus.getDefault().post(new RefreshHomeBean("TC1002"));
        device.exec("wait 1500");
        assertEquals(View.VISIBLE, device.find("rv_trial").getVisibility());
        assertEquals(2, ((RecyclerView) device.find("rv_trial")).getAdapter().getItemCount());
    }

    @Test
    public void withNoAnswerTheListEmptiesAndSaysSo() throws Exception {
        MainSession.start(device, "judge01", "Judge@2024", "");
        // With the backend stopped, the refresh gets no answer.
        BackendStandIn.stop();
        pullToRefresh();
        assertEquals(View.VISIBLE, device.find("tv_without_trial").getVisibility());
        assertEquals(0, ((RecyclerView) device.top().findViewById(R.id.rv_trial)).getAdapter().getItemCount());
        // The blue title strip is hidden along with the emptied list.
        assertEquals(View.GONE, device.top().findViewById(R.id.view_title_blue).getVisibility());
    }

    @Test
    public void rowsWithShortTimesStillShow() {
        // A row built straight from JSON, with no session: start "9:00", end empty.
        TrialResponse.Result row = new Gson().fromJson("{\"ah\":\"(2024)示民初9号\",\"ajMc\":\"短时间\",\"ktrq\":\"2024-05-01\","
                + "\"pqkssj\":\"9:00\",\"pqjssj\":\"\",\"trialType\":1,\"trialStatus\":0}", TrialResponse.Result.class);
        List<TrialResponse.Result> list = new ArrayList<>(List.of(row));
        TrialAdapter adapter = new TrialAdapter(RuntimeEnvironment.getApplication(), list);
        // A plain FrameLayout serves as parent, with view type 0.
        TrialAdapter.BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        // Date + " " + start + "-" + end gives "2024-05-01" + " " + "9:00" + "-" + "" =
        // "2024-05-01 9:00-".
        assertEquals("2024-05-01 9:00-", ((TextView) holder.itemView.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void trialInfoOpensTheTrialsEightFields() throws Exception {
        MainSession.start(device, "judge01", "Judge@2024", "");
        device.exec("tap tv_message");
        assertTrue(device.top() instanceof MessageActivity);
        Intent intent = device.top().getIntent();
        String today = ECSUtils.INSTANCE.stampToDateYMD(System.currentTimeMillis());
        assertEquals("王强与刘芳买卖合同纠纷", intent.getStringExtra("ajMc"));
        assertEquals("(2024)示民初101号", intent.getStringExtra("caseCode"));
        // The time extra has two spaces and seconds, unlike the list row's time text.
        assertEquals(today + "  09:00:00", intent.getStringExtra("createTime"));
        assertEquals("买卖合同纠纷", intent.getStringExtra("ayMs"));
        assertEquals("李文", intent.getStringExtra("ktfgMc"));
        assertEquals("周静", intent.getStringExtra("sjyMc"));
        assertEquals("王强,刘芳", intent.getStringExtra("partyNames"));
        assertEquals("王强,刘芳", text("tv_privy"));
        assertEquals("李文", text("tv_collegiate"));
    }

    @Test
    public void enteringATrialOpensItsMeetingOrSaysItHasNotStarted() throws Exception {
        MainSession.start(device, "judge01", "Judge@2024", "");
        // No meeting is bound yet, so the tap only shows the not-started toast and the main screen
        // stays.
        device.exec("tap tv_go");
        device.exec("wait 1500");
        assertTrue(device.top() instanceof MainActivity);
        assertEquals("庭审未开始", ShadowToast.getTextOfLatestToast());

        MainSession.post("rtptrialmeet/insertTrialMeet.action",
                "{\"trialCode\":\"TC1001\",\"meetingDomainCode\":\"court01\",\"meetingId\":\"7\",\"meetingStatus\":1,\"mediaMode\":1}");
        // the live screen leaves again at once (meeting 7 is the backend's alone, the media server has none)
        List<Intent> opened = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Steps.ActivityCreated(opened));
        device.exec("tap tv_go");
        device.exec("wait 1500");
        // The first created activity is the live screen, whose intent carries the meeting data.
        Intent intent = opened.get(0);
        assertEquals(MeetLiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("court01", intent.getStringExtra("strMeetDomainCode"));
        assertEquals(7, intent.getIntExtra("nMeetID", 0));
        assertEquals("TC1001", intent.getStringExtra("mTrialCode"));
        // Default true, so a missing extra would fail: entering from the phone joins the meeting
        // rather than starting it.
        assertEquals(false, intent.getBooleanExtra("isMeetStarter", true));
    }

}
