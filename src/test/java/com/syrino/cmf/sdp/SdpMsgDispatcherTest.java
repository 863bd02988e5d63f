package com.syrino.cmf.sdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.syrino.cmf.JniIntf;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterReq;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.stubs.MediaServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdpMsgDispatcherTest {

    static class Listener implements SdpUITask.SdpUIListener {
        final SdpUITask task = new SdpUITask();
        final List<SdpMessageBase> messages = new ArrayList<>();
        final List<Integer> serials = new ArrayList<>();

        Listener() {
            task.setSdpMessageListener(this);
        }

        @Override
        public void onSdpMessage(SdpMessageBase msg, int errorCode) {
            messages.add(msg);
            serials.add(errorCode);
        }
    }

    @Before
    public void setUp() {
        HYClient.initSdk(RuntimeEnvironment.getApplication());
        MediaServerStandIn.reset();
        JniIntf.ConnectServer("127.0.0.1", 9000);
    }

    private static CUserRegisterReq loginReq(String userId) {
        CUserRegisterReq req = new CUserRegisterReq();
        req.strUserID = userId;
        return req;
    }

    @Test
    public void replyReachesSenderAndRegisteredTasksAsItsBean() {
        Listener sender = new Listener();
        Listener registered = new Listener();
        registered.task.registerSdpNotify(CUserRegisterRsp.SelfMessageId);
        Listener other = new Listener();
        other.task.registerSdpNotify(CNotifyUserKickout.SelfMessageId);

        int serial = sender.task.sendSdpMessage(loginReq("u1"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(serial > 0);
        assertEquals(1, sender.messages.size());
        CUserRegisterRsp rsp = (CUserRegisterRsp) sender.messages.get(0);
        assertEquals("u1", rsp.strUserID);
        assertEquals(serial, (int) sender.serials.get(0));
        assertSame(rsp, registered.messages.get(0));
        assertTrue(other.messages.isEmpty());
    }

    @Test
    public void senderRegisteredForItsReplyGetsItOnce() {
        Listener sender = new Listener();
        sender.task.registerSdpNotify(CUserRegisterRsp.SelfMessageId);

        sender.task.sendSdpMessage(loginReq("u1"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, sender.messages.size());
    }

    @Test
    public void noticeReachesRegisteredTasksUntilExit() {
        Listener listener = new Listener();
        listener.task.registerSdpNotify(CNotifyUserKickout.SelfMessageId);

        JniIntf.DispatchUINotify(0, CNotifyUserKickout.SelfMessageId, 0, "{\"strUserID\":\"u1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u1", ((CNotifyUserKickout) listener.messages.get(0)).strUserID);

        JniIntf.DispatchUINotify(0, CNotifyUserKickout.SelfMessageId, 0, "{}");
        listener.task.exit();
        JniIntf.DispatchUINotify(0, CNotifyUserKickout.SelfMessageId, 0, "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.messages.size());
    }

    @Test
    public void replyAfterSenderExitedIsDropped() {
        Listener sender = new Listener();
        sender.task.sendSdpMessage(loginReq("u1"));
        sender.task.exit();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sender.messages.isEmpty());
    }
}
