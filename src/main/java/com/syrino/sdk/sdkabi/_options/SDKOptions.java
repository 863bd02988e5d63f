/*
 * Groups SDK settings into sections reached through accessor methods. The nested classes are
 * implicitly public and static. Their package-private fields can be written only through their own
 * setters or by code in this package, such as the runtime implementation's clear().
 */
package com.syrino.sdk.sdkabi._options;

import com.syrino.sdk.sdkabi._model.EncryptCaptureSession;
import com.syrino.sdk.sdkabi._options.intf.OptionsCapture;
import com.syrino.sdk.sdkabi._options.intf.OptionsP2P;
import com.syrino.sdk.sdkabi._options.intf.OptionsPlayer;

/**
 * SDK配置
 */
public interface SDKOptions {

    OptionsCapture Capture();

    OptionsPlayer Player();

    OptionsP2P P2P();

    /**
     * 当前登录用户，登录成功后由登录应答填写
     */
    OptionsUser User();

    OptionsFace Face();

    OptionsNetwork Network();

    OptionsEncrypt encrypt();

    /**
     * 清除登录用户与加密状态，恢复采集、播放与P2P默认配置
     */
    void clear();

    /**
     * All four values change together through set; the runtime clear() passes four nulls to empty
     * the user.
     */
    class OptionsUser {
        String strUserId;
        String strUserTokenId;
        String strUserName;
        String strDomainCode;

        public String getUserId() {
            return strUserId;
        }

        public String getUserTokenId() {
            return strUserTokenId;
        }

        public String getUserName() {
            return strUserName;
        }

        public String getDomainCode() {
            return strDomainCode;
        }

        public OptionsUser set(String userId, String userTokenId, String userName, String domainCode) {
            strUserId = userId;
            strUserTokenId = userTokenId;
            strUserName = userName;
            strDomainCode = domainCode;
            return this;
        }
    }

    class OptionsFace {
        boolean isLocalFaceRecOpened;

        public boolean isLocalFaceRecOpened() {
            return isLocalFaceRecOpened;
        }
    }

    class OptionsNetwork {
        /**
         * Starts as an empty string rather than null, while the port starts at 0.
         */
        String strEncryptIP = "";
        int nEncryptPort;

        public String getEncryptIP() {
            return strEncryptIP;
        }

        public int getEncryptPort() {
            return nEncryptPort;
        }
    }

    /**
     * setEncryptInit and setLastCaptureSession are the only public writers; isEncryptBind can only
     * be read through this class.
     */
    class OptionsEncrypt {
        boolean isEncryptBind;
        boolean isEncryptInitSuccess;
        EncryptCaptureSession mLastCaptureSession;

        public boolean isEncryptBind() {
            return isEncryptBind;
        }

        public boolean isEncryptInitSuccess() {
            return isEncryptInitSuccess;
        }

        public void setEncryptInit(boolean success) {
            isEncryptInitSuccess = success;
        }

        public EncryptCaptureSession getLastCaptureSession() {
            return mLastCaptureSession;
        }

        public void setLastCaptureSession(EncryptCaptureSession session) {
            mLastCaptureSession = session;
        }
    }
}
