/*
 * Tests the chat dialog of the hearing judge01 starts, with messages from U2001 put in by posting
 * to the backend's send action for trial TC1001. setUp starts the hearing through the Hearing
 * rule, and each test opens the chat with btn_more. Results are read from the rows and view types
 * of rv_chat's adapter and from the backend's message list. The row view types checked are 1 for
 * the party's text, 0 for the user's own text, 2 for a photo or picture and 4 for a file. One test
 * keeps the chat closed to see the banner, vibration and tone that a new message brings.
 */
package com.syrino.ecs_c04.ui.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.ecs_c04.ui.main.MainSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The hearing's chat (btn_more) in the hearing judge01 starts; 王强 (U2001) writes from his own app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MeetChatDialogTest {

    @Rule
    public final Hearing hearing = new Hearing();
    private MeetLiveActivity live;

    @Before
    public void setUp() throws Exception {
        live = hearing.start();
    }

    /** 王强's app sends a text to the whole hearing. */
    private void partyWrites(String text) throws Exception {
        // The message body is JSON escaped a second time because it travels as the string value of
        // the outer request's context field; text goes in unescaped, so it must not contain quotes
        // or backslashes.
        String context = "{\\\"contentType\\\":1,\\\"content\\\":\\\"" + text + "\\\",\\\"srcImg\\\":\\\"\\\",\\\"srcssdwmc\\\":\\\"原告\\\","
                + "\\\"srcname\\\":\\\"王强\\\",\\\"trialCode\\\":\\\"TC1001\\\",\\\"destName\\\":\\\"\\\",\\\"type\\\":\\\"meet\\\",\\\"fileName\\\":\\\"\\\"}";
        // Uses the live screen's meeting id and domain code; a reply without code 0 fails the
        // calling test, with the reply as the message.
        String reply = MainSession.post("rtpmeetmessage/sendTrialMsg.action", "{\"smsType\":\"meet\",\"contentType\":1,\"srcCode\":\"U2001\",\"context\":\""
                + context + "\",\"trialCode\":\"TC1001\",\"meetingId\":\"" + live.nMeetID + "\",\"meetingDomainCode\":\"" + live.strMeetDomainCode + "\",\"destCode\":\"\"}");
        assertTrue(reply, reply.contains("\"code\":0"));
    }

    private RecyclerView rows() throws Exception {
        return (RecyclerView) hearing.device.find("rv_chat");
    }

    /**
     * Reads U1001's stored message list for TC1001 from the backend, to confirm what the app sent.
     */
    private String history() throws Exception {
        return MainSession.post("rtptrialcodeqmessage/list.action", "{\"trialCode\":\"TC1001\",\"userCode\":\"U1001\"}");
    }

    @Test
    public void showsTheHistoryAndSendsText() throws Exception {
        partyWrites("原告已到庭");
        hearing.device.exec("tap btn_more");
        hearing.device.exec("wait 1000");
        // The history loaded when the chat opens holds the one message written before, shown as a
        // row of view type 1.
        assertEquals(1, rows().getAdapter().getItemCount());
        assertEquals("原告已到庭", ((TextView) hearing.device.find("tv_content")).getText().toString());
        assertEquals(1, rows().getAdapter().getItemViewType(0));

        hearing.device.exec("type et_content 请各方核对身份");
        hearing.device.exec("tap tv_send");
        hearing.device.exec("wait 1000");
        assertEquals(2, rows().getAdapter().getItemCount());
        // The sent text adds a second row, of type 0, and also reaches the backend's list.
        assertEquals(0, rows().getAdapter().getItemViewType(1));
        assertTrue(history().contains("请各方核对身份"));
    }

    @Test
    public void aForwardedMessageSignalsAndShowsForFiveSecondsWhileTheChatIsClosed() throws Exception {
        // the device plays the message tone
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        hearing.device.exec("wait 15000"); // the app's first heartbeat makes it known to the gateway
        partyWrites("申请休庭");
        hearing.device.exec("wait 1000");
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The message arrives while the chat is closed: the vibrator runs for 150 ms and the
        // banner shows the sender and the text.
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        // Keeps the first message's MediaPlayer so its state can be checked after the second
        // message.
        android.media.MediaPlayer tone = live.mediaPlayer;
        TextView banner = (TextView) hearing.device.find("tv_msg");
        assertEquals("王强: 申请休庭", banner.getText().toString());
        hearing.device.exec("wait 5000");
        assertEquals(View.GONE, banner.getVisibility());

        hearing.device.exec("tap btn_more");
        hearing.device.exec("wait 1000");
        // With the chat open, the next message becomes a row and does not bring the banner back.
        partyWrites("同意");
        hearing.device.exec("wait 1000");
        assertEquals(2, rows().getAdapter().getItemCount());
        assertEquals(View.GONE, banner.getVisibility());
        // the second message's tone releases the first one's player
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(tone).getState());
    }

    @Test
    public void sendsAPhotoFromTheCamera() throws Exception {
        hearing.device.exec("tap btn_more");
        hearing.device.exec("wait 1000");
        // The camera tap sends a photo directly; the first row is type 2, and the history holds a
        // contentType 2 entry naming a .jpg file.
        hearing.device.exec("tap tv_photo");
        hearing.device.exec("wait 1500");
        assertEquals(2, rows().getAdapter().getItemViewType(0));
        assertTrue(history(), history().contains("\\\"contentType\\\":2") && history().contains(".jpg"));
    }

    @Test
    public void sendsAPictureFromTheAlbum() throws Exception {
        hearing.device.exec("tap btn_more");
        hearing.device.exec("wait 1000");
        hearing.device.exec("tap tv_picture");
        // Tapping text1 picks the first listed entry, which the history then names as
        // IMG_0001.jpg.
        hearing.device.exec("tap text1");
        hearing.device.exec("wait 1500");
        assertEquals(2, rows().getAdapter().getItemViewType(0));
        assertTrue(history(), history().contains("IMG_0001.jpg"));
    }

    @Test
    public void sendsAFileAndOpensItFromTheChat() throws Exception {
        // Puts a small text file in the public downloads folder so the file picker has something
        // to offer.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        Files.write(new File(dir, "证据清单.txt").toPath(), "证据一".getBytes(StandardCharsets.UTF_8));
        hearing.device.exec("tap btn_more");
        hearing.device.exec("wait 1000");
        hearing.device.exec("tap tv_file");
        hearing.device.exec("tap text1");
        hearing.device.exec("wait 1500");
        assertEquals(4, rows().getAdapter().getItemViewType(0));
        assertEquals("证据清单.txt", ((TextView) hearing.device.find("tv_file_name")).getText().toString());
        assertTrue(history(), history().contains("\\\"contentType\\\":5"));

        // Empties the printed output so that only what the row tap prints is read next.
        hearing.printed();
        hearing.device.exec("tap rl_content");
        hearing.device.exec("wait 1500");
        String opened = hearing.printed();
        // Opening the file row prints a VIEW intent with a content URI under the app's
        // fileProvider authority, and the file is saved under the app's downloads/chat folder with
        // its original bytes.
        assertTrue(opened, opened.contains("act=android.intent.action.VIEW") && opened.contains("content://com.syrino.ecs_c04_hlwft.fileProvider/"));
        File downloaded = new File(live.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "chat/证据清单.txt");
        assertEquals("证据一", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }
}
