package com.syrino.ecs_c04.ui.meet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrino.ecs_c04_hlwft.R;
import com.syrino.stubs.EngineStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The hearing's video grid as judge01 sees it, the other members joining from their own devices:
 * pages of four turned by a swipe, a member zoomed by a double tap, the camera switched, media info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MeetGridTest {

    @Rule
    public final Hearing hearing = new Hearing();
    private MeetLiveActivity live;

    @Before
    public void setUp() throws Exception {
        live = hearing.start();
    }

    private void exec(String... lines) throws Exception {
        for (String line : lines) {
            hearing.device.exec(line);
        }
    }

    /** The users join the hearing from their own devices. */
    private void join(String... users) throws Exception {
        for (String user : users) {
            exec("member " + user + " join " + live.nMeetID, "wait 300");
        }
        exec("wait 1000");
    }

    /** The page dots shown: o for the page on screen, - for the others. */
    private String dots() {
        LinearLayout indicator = live.findViewById(R.id.page_indicator);
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ImageView dot = (ImageView) indicator.getChildAt(i);
            if (dot.isShown()) {
                dots.append(shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.page_1 ? 'o' : '-');
            }
        }
        return dots.toString();
    }

    private String grid() {
        return MeetLiveActivityTest.names(live.findViewById(R.id.layout_video_container)).toString();
    }

    private TextView mediaInfo(int cell) throws Exception {
        return hearing.device.find("0x" + Integer.toHexString(0x1000 + cell)).findViewById(R.id.tv_media_info);
    }

    /** The hearing opens on its first grid page; pages past it hold the members four at a time. */
    @Test
    public void aSwipeTurnsPagesOfFourAndTheDotsFollow() throws Exception {
        join("U1002", "U3001", "U2001", "U2002");
        String first = grid();
        assertEquals(first, 4, MeetLiveActivityTest.names(live.findViewById(R.id.layout_video_container)).size());
        exec("touch layout_video_container", "wait 300");
        assertEquals("o-", dots());
        exec("swipe layout_video_container left", "wait 1500");
        assertEquals("-o", dots());
        assertEquals("[刘芳]", grid());
        exec("wait 300", "swipe layout_video_container right", "wait 1500");
        assertEquals("o-", dots());
        assertEquals(first, grid());
    }

    @Test
    public void aDoubleTapZoomsAMemberAndASecondGoesBack() throws Exception {
        join("U2001", "U2002");
        exec("touch 0x1000", "wait 100", "touch 0x1000", "wait 500");
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), visibility());
        exec("touch 0x1000", "wait 100", "touch 0x1000", "wait 500");
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), visibility());
    }

    private List<Integer> visibility() {
        return Arrays.asList(live.findViewById(0x1000).getVisibility(), live.findViewById(0x1001).getVisibility(), live.findViewById(0x1002).getVisibility());
    }

    @Test
    public void theSwitchButtonTurnsCaptureToTheOtherCamera() throws Exception {
        int camera = EngineStandIn.get().capture(0).captureParameters.cameraId;
        exec("tap btn_switch");
        assertEquals(1 - camera, EngineStandIn.get().capture(0).captureParameters.cameraId);
        exec("tap btn_switch");
        assertEquals(camera, EngineStandIn.get().capture(0).captureParameters.cameraId);
    }

    /** The grid plays each member's sub stream; a zoomed member's main stream shows at the next refresh. */
    @Test
    public void theInfoButtonShowsWhatEachStreamCarriesEveryTwoSeconds() throws Exception {
        join("U2001");
        exec("tap btn_info", "wait 300");
        assertEquals("640x360, 25fps, 250kbps", mediaInfo(0).getText().toString());
        exec("tap btn_info", "wait 300");
        assertEquals(View.GONE, mediaInfo(0).getVisibility());
        exec("tap btn_info", "wait 300", "touch 0x1000", "wait 100", "touch 0x1000", "wait 1000");
        assertEquals(View.GONE, mediaInfo(0).getVisibility());
        exec("wait 1100");
        assertEquals("1280x720, 25fps, 1000kbps", mediaInfo(0).getText().toString());
        assertEquals(View.VISIBLE, mediaInfo(0).getVisibility());
    }
}
