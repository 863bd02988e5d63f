package com.syrino.sdk.sdkabi._params;

import com.syrino.sdk.sdkabi._params.auth.ParamsLogin;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptAssignID;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptStartSession;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptStopSession;

/**
 * 各接口参数的创建入口，按模块分组
 */
public class SdkParamsCenter {

    public static class Auth {
        public static ParamsLogin Login() {
            return new ParamsLogin();
        }
    }

    public static class Encrypt {
        public static ParamsEncryptAssignID EncryptAssignID() {
            return new ParamsEncryptAssignID();
        }

        public static ParamsEncryptStartSession EncryptStartSession() {
            return new ParamsEncryptStartSession();
        }

        public static ParamsEncryptStopSession EncryptStopSession() {
            return new ParamsEncryptStopSession();
        }
    }
}
