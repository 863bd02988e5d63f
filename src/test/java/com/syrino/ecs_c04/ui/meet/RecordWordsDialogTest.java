/*
 * Drives the record dialog of a started hearing through Hearing's device commands and checks both
 * the HTML its web view was given and the signature flow behind tv_confirm. setUp starts the
 * hearing, taps btn_share_screen and waits 1000 ms, so each test begins with the dialog open and
 * its first page loaded. shown() reads back the last page handed to the web view, which lets a
 * test plant a marker page and later see whether a refresh replaced it. The signing test then
 * reads the latest entry in BackendStandIn.records() to check what was uploaded.
 */
package com.syrino.ecs_c04.ui.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.syrino.ecs_c04.ui.meet.signature.SignatureActivity;
import com.syrino.stubs.backend.BackendStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The record of words (btn_share_screen, "笔录") and its signature, in the hearing judge01 starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class RecordWordsDialogTest {

    @Rule
    public final Hearing hearing = new Hearing();
    private MeetLiveActivity live;

    @Before
    public void setUp() throws Exception {
        live = hearing.start();
        hearing.device.exec("tap btn_share_screen");
        hearing.device.exec("wait 1000");
    }

    /**
     * getLastLoadDataWithBaseURL gives the data of the most recent loadDataWithBaseURL call on the
     * platform view, so each call sees only the newest load.
     */
    private String shown() throws Exception {
        // the X5 view falls back to the system WebView on the host
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) hearing.device.find("webView")).getView()).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheTrialsNoteAndRefreshesItEveryFiveSecondsWhileChecked() throws Exception {
        assertTrue(shown(), shown().contains("<p>原告王强到庭，被告刘芳到庭。</p>"));

        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) hearing.device.find("webView");
        // Plants a marker page. A wait of 5100 ms is just past one five-second period, and the
        // marker must still be there because rb is not yet checked.
        web.loadDataWithBaseURL("", "old", "text/html", "UTF-8", "");
        hearing.device.exec("wait 5100");
        assertEquals("old", shown());

        // Checking rb switches the periodic reload on, so after another 5100 ms the note has been
        // loaded again over the marker.
        hearing.device.exec("check rb");
        hearing.device.exec("wait 5100");
        assertTrue(shown(), shown().contains("原告王强到庭"));
    }

    @Test
    public void signsTheRecord() throws Exception {
        hearing.device.exec("tap tv_confirm");
        SignatureActivity signature = (SignatureActivity) hearing.device.top();
        View pad = hearing.device.find("iv_sign");
        // The stroke is drawn and then cleared, so the pad is empty when tv_confirm is tapped and
        // the toast asserted below is expected instead of a finished signature.
        draw(pad);
        hearing.device.exec("tap tv_clear");
        hearing.device.exec("tap tv_confirm");
        assertTrue(ShadowToast.showedToast("请先签名"));

        draw(pad);
        hearing.device.exec("tap tv_confirm");
        // Waits 1500 ms so the upload and its toast have happened before finishing is checked.
        hearing.device.exec("wait 1500");
        assertTrue(ShadowToast.showedToast("签名成功"));
        assertTrue(signature.isFinishing());
        // Takes the newest recorded request, which must be the autograph upload; an empty records
        // list would make the index -1 and throw.
        Map<String, Object> autograph = BackendStandIn.records().get(BackendStandIn.records().size() - 1);
        assertEquals("autograph", autograph.get("kind"));
        assertEquals(String.valueOf(live.nMeetID), autograph.get("meetingId"));
        assertEquals("TC1001", autograph.get("trialCode"));
        // The stored file name carries the trial code and the user code, here TC1001 and U1001.
        assertTrue(String.valueOf(autograph.get("filePath")).contains("autograph_TC1001_U1001"));
    }

    /** A finger's stroke across the pad. */
    private static void draw(View pad) {
        // Down at (10, 10), then move and up at the pad's centre, 50 ms and 100 ms later, all
        // sharing downTime t so the view sees one gesture; the centre comes from the pad's
        // measured width and height.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, pad.getHeight() / 2f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pad.getWidth() / 2f, pad.getHeight() / 2f, 0));
    }
}
