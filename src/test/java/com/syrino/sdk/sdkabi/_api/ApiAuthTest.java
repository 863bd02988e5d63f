package com.syrino.sdk.sdkabi._api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.syrino.cmf.JniIntf;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi._params.auth.ParamsLogin;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.auth.CUserUnRegisterRsp;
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
public class ApiAuthTest {

    static class Result implements SdkCallback<CUserRegisterRsp> {
        final List<CUserRegisterRsp> successes = new ArrayList<>();
        final List<ErrorInfo> errors = new ArrayList<>();
        Looper looper;

        @Override
        public void onSuccess(CUserRegisterRsp rsp) {
            looper = Looper.myLooper();
            successes.add(rsp);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            looper = Looper.myLooper();
            errors.add(errorInfo);
        }
    }

    @Before
    public void setUp() {
        HYClient.initSdk(RuntimeEnvironment.getApplication());
        MediaServerStandIn.reset();
    }

    private static ParamsLogin login(String userId, boolean autoKickout) {
        return SdkParamsCenter.Auth.Login().setAddress("127.0.0.1", 9000)
                .setUserId(userId).setUserName("Judge " + userId).setAutoKickout(autoKickout);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginThenLogout() {
        Result result = new Result();
        HYClient.getModule(ApiAuth.class).login(login("u1", false), result);
        idle();

        assertEquals(1, result.successes.size());
        assertSame(Looper.getMainLooper(), result.looper);
        CUserRegisterRsp rsp = result.successes.get(0);
        assertNotNull(rsp.strUserTokenID);
        assertEquals(rsp.strUserTokenID, HYClient.getSdkOptions().User().getUserTokenId());
        assertEquals("u1", HYClient.getSdkOptions().User().getUserId());
        assertEquals("Judge u1", HYClient.getSdkOptions().User().getUserName());
        assertNotNull(HYClient.getSdkOptions().User().getDomainCode());
        assertTrue(MediaServerStandIn.get().isOnline("u1"));

        HYClient.getModule(ApiAuth.class).logout(null);
        idle();

        assertFalse(MediaServerStandIn.get().isOnline("u1"));
        assertNull(HYClient.getSdkOptions().User().getUserTokenId());
    }

    @Test
    public void loginOfUserAlreadyOnlineFailsUnlessKickout() {
        HYClient.getModule(ApiAuth.class).login(login("u2", false), new Result());
        idle();

        Result refused = new Result();
        HYClient.getModule(ApiAuth.class).login(login("u2", false), refused);
        idle();
        assertTrue(refused.successes.isEmpty());
        assertEquals(MediaServerStandIn.ERR_ALREADY_ONLINE, refused.errors.get(0).getCode());
        assertEquals(CUserRegisterRsp.SelfMessageId, refused.errors.get(0).getRespMessageId());

        Result forced = new Result();
        HYClient.getModule(ApiAuth.class).login(login("u2", true), forced);
        idle();
        assertEquals(1, forced.successes.size());
    }

    @Test
    public void loginWithoutParamsReportsInvalidParams() {
        Result result = new Result();
        HYClient.getModule(ApiAuth.class).login(null, result);
        idle();

        assertTrue(result.successes.isEmpty());
        assertEquals(SDKInnerMessageCode.CODE_PARAMS_INVALIDATE, result.errors.get(0).getCode());
    }

    @Test
    public void requestTheEngineCannotDeliverReportsTimeOut() {
        Result result = new Result();
        HYClient.getModule(ApiAuth.class).login(login("u3", false), result);
        idle();
        JniIntf.DisconnectServer();

        final List<SdkCallback.ErrorInfo> errors = new ArrayList<>();
        HYClient.getModule(ApiAuth.class).logout(new SdkCallback<CUserUnRegisterRsp>() {
            @Override
            public void onSuccess(CUserUnRegisterRsp rsp) {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                errors.add(errorInfo);
            }
        });
        idle();

        assertEquals(SDKInnerMessageCode.TIME_OUT().getCode(), errors.get(0).getCode());
        assertNull(HYClient.getSdkOptions().User().getUserId());
    }
}
