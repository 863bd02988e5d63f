/*
 * Checks how MeetLiveActivity reacts to notices that reach it during a hearing: a member's voice
 * activity, the host's demands on the microphone and camera, the connection dropping and
 * returning, and voice-broadcast subtitles. Every test goes through the Hearing rule, whose device
 * runs text commands (wait, tap, member, link, voice, list) and whose printed() returns output.
 * Most tests start the hearing directly on a large landscape screen; the mic and camera tests
 * instead log in with an account and accept another host's invite. Results are read from toasts,
 * dialog and button texts, HYClient capture state, media-server online state and the icons on name
 * labels.
 */
package com.syrino.ecs_c04.ui.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrino.ecs_c04.ui.Steps;
import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.ecs_c04.view.dialog.VoiceBroadcastTextDialog;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.stubs.MediaServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The notices that reach the hearing screen: a member's voice activity, the host's demands on the
 * microphone and camera, the connection dropping and coming back, the voice-broadcast subtitles.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetNoticesTest {

    @Rule
    public final Hearing hearing = new Hearing();

    /**
     * Runs the commands in order and returns hearing.printed() only after the last one, which is
     * how the "list" output gets read.
     */
    private String run(String... commands) throws Exception {
        for (String command : commands) {
            hearing.device.exec(command);
        }
        return hearing.printed();
    }

    private static void assertToast(String toast) {
        // The toast text doubles as the failure message, so a failed check names the missing
        // toast.
        assertTrue(toast, ShadowToast.showedToast(toast));
    }

    private String text(String id) throws Exception {
        // Looks the view up by its id name and reads it as a TextView; any other view type throws
        // ClassCastException.
        return ((TextView) hearing.device.find(id)).getText().toString();
    }

    /** The video cells' name labels that carry the given icon on their left. */
    private static int labelsWith(View view, int icon) {
        int n = 0;
        if (view.getId() == R.id.tv_user_name && view.isShown()) {
            android.graphics.drawable.Drawable left = ((TextView) view).getCompoundDrawables()[0];
            // A label counts only if its left compound drawable was created from the given
            // resource, e.g. three shown cells with one speaking member give 1.
            n += left != null && shadowOf(left).getCreatedFromResId() == icon ? 1 : 0;
        }
        // The loop condition checks for ViewGroup on each pass, so leaf views add nothing beyond
        // themselves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += labelsWith(((ViewGroup) view).getChildAt(i), icon);
        }
        return n;
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aSpeakingMemberGetsTheVoiceIconInItsCell() throws Exception {
        MeetLiveActivity live = hearing.start();
        // remoteJoin returns 0 when the member got in; the 1500 ms wait that follows lets its cell
        // appear.
        assertEquals(0, MediaServerStandIn.get().remoteJoin("U2001", live.nMeetID, live.strMeetDomainCode));
        run("wait 1500");
        View grid = live.findViewById(R.id.layout_video_container);
        assertEquals(0, labelsWith(grid, R.drawable.icon_audio_vad_actv3));
        run("member U2001 speak", "wait 300");
        assertEquals(1, labelsWith(grid, R.drawable.icon_audio_vad_actv3));
        run("member U2001 silent", "wait 300");
        assertEquals(0, labelsWith(grid, R.drawable.icon_audio_vad_actv3));
    }

    /** judge01 logs in on a phone; judge02 (U1003, another device) starts a meeting with him and he accepts. */
    private MeetLiveActivity invitedByAnotherHost() throws Exception {
        Steps.accountLogin(hearing.device, "judge01", "Judge@2024");
        // U1003 starts a meeting inviting U1001; tapping tv_confirm accepts, and 3000 ms lets the
        // meeting screen come to the top.
        run("member U1003 start U1001", "wait 1000", "tap tv_confirm", "wait 3000");
        return (MeetLiveActivity) hearing.device.top();
    }

    @Test
    public void theHostAsksToOpenTheMicrophoneThenForbidsAndAllowsSpeaking() throws Exception {
        MeetLiveActivity live = invitedByAnotherHost();
        // The same command is sent three times, and each arrival moves the screen on: first a
        // request to open the mic, then a ban on speaking, then permission to speak again.
        String mic = "member U1003 mic U1001 " + live.nMeetID;
        run("tap btn_mic", "wait 500", mic, "wait 500");
        assertEquals("主持人请求打开您的本地麦克风", text("tv_message"));
        run("tap tv_confirm", "wait 500");
        assertTrue(HYClient.getHYCapture().isCaptureAudioOn());
        assertEquals(live.getString(R.string.close_mic), text("btn_mic"));

        run(mic, "wait 500");
        assertToast("您已被禁止发言");
        assertFalse(HYClient.getHYCapture().isCaptureAudioOn());
        run(mic, "wait 500");
        assertToast("允许发言");
        assertTrue(HYClient.getHYCapture().isCaptureAudioOn());
    }

    @Test
    public void theHostClosesTheCameraThenAsksToOpenIt() throws Exception {
        MeetLiveActivity live = invitedByAnotherHost();
        String camera = "member U1003 camera U1001 " + live.nMeetID;
        // The first camera command closes the camera outright; the second asks for it to be opened
        // again, through a dialog.
        run(camera, "wait 500");
        assertToast("您已被关闭摄像头");
        assertFalse(HYClient.getHYCapture().isCaptureVideoOn());
        assertEquals(live.getString(R.string.open_video), text("btn_video"));
        run(camera, "wait 500");
        assertEquals("法官请求打开您的本地摄像头", text("tv_message"));
        run("tap tv_confirm", "wait 500");
        assertTrue(HYClient.getHYCapture().isCaptureVideoOn());
        assertEquals(live.getString(R.string.close_video), text("btn_video"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void theConnectionDropsAndComesBackWithANewLogin() throws Exception {
        MeetLiveActivity live = hearing.start();
        // Dropping the link shows the reconnecting toast and takes U1001 offline on the media
        // server.
        run("link drop", "wait 300");
        assertToast("服务器正在重新连接");
        assertFalse(MediaServerStandIn.get().isOnline("U1001"));
        run("link back", "wait 1000");
        assertTrue(MediaServerStandIn.get().isOnline("U1001"));
        // the hearing goes on: a member who joins now reaches the screen
        assertEquals(0, MediaServerStandIn.get().remoteJoin("U2001", live.nMeetID, live.strMeetDomainCode));
        run("wait 1000");
        assertFalse(live.isFinishing());
        assertEquals(live.nMeetID + "(2人)", ((TextView) live.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aConnectionThatStaysDownLeadsToTheLogin() throws Exception {
        MeetLiveActivity live = hearing.start();
        // If the link goes fully down after dropping, the screen finishes and LoginActivity ends
        // up on top.
        run("link drop", "wait 300", "link down", "wait 1000");
        assertTrue(live.isFinishing());
        assertTrue(hearing.device.top() instanceof LoginActivity);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void voiceBroadcastSubtitlesShowHideAndClose() throws Exception {
        MeetLiveActivity live = hearing.start();
        // the push channel is known by its first heartbeat (MainActivity sends one every 15 s)
        for (int i = 0; i < 40 && !run("list").contains("U1001"); i++) {
            run("wait 500");
        }
        run("voice " + live.mTrialCode + " pauseTostart 请全体起立", "wait 1000");
        // The field is read once; the same dialog object is checked as it hides and shows again.
        VoiceBroadcastTextDialog dialog = live.voiceBroadcastTextDialog;
        assertTrue(dialog.isShowing());
        assertTrue(text("voice_text").contains("请全体起立"));
        // pausePlay hides the subtitles, a new pauseTostart shows the new text, and closePlay
        // hides them again.
        run("voice " + live.mTrialCode + " pausePlay", "wait 1000");
        assertFalse(dialog.isShowing());
        run("voice " + live.mTrialCode + " pauseTostart 现在开庭", "wait 1000");
        assertTrue(dialog.isShowing());
        assertTrue(text("voice_text").contains("现在开庭"));
        run("voice " + live.mTrialCode + " closePlay", "wait 1000");
        assertFalse(dialog.isShowing());
    }
}
