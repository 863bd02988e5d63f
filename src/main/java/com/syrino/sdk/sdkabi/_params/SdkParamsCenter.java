/*
 * Static entry points for getting request builders, grouped by module in nested classes. Each
 * factory method builds a new builder on every call and keeps no reference to it, so builders are
 * never shared between callers. The caller sets up the returned object with its chained setters
 * and then hands it on. Method names do not always match the class they return, as MgrUsrSpeaker
 * and KickoutMeet show.
 */
package com.syrino.sdk.sdkabi._params;

import com.syrino.sdk.sdkabi._params.auth.ParamsLogin;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptAssignID;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptStartSession;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptStopSession;
import com.syrino.sdk.sdkabi._params.meet.ParamsCreateMeet;
import com.syrino.sdk.sdkabi._params.meet.ParamsInviteMeet;
import com.syrino.sdk.sdkabi._params.meet.ParamsJoinMeet;
import com.syrino.sdk.sdkabi._params.meet.ParamsLockMeeting;
import com.syrino.sdk.sdkabi._params.meet.ParamsMeetKickout;
import com.syrino.sdk.sdkabi._params.meet.ParamsMgrUserCamera;
import com.syrino.sdk.sdkabi._params.meet.ParamsMgrUserSpeaker;
import com.syrino.sdk.sdkabi._params.meet.ParamsQuitMeet;
import com.syrino.sdk.sdkabi._params.meet.ParamsRequestMeetDetail;
import com.syrino.sdk.sdkabi._params.meet.ParamsUpdateMicStatus;
import com.syrino.sdk.sdkabi._params.meet.ParamsUserRaise;
import com.syrino.sdk.sdkabi._params.social.ParamsSendMuliteMessage;
import com.syrino.sdk.sdkabi._params.talk.ParamsJoinTalk;

/**
 * 各接口参数的创建入口，按模块分组
 */
public class SdkParamsCenter {

    public static class Auth {
        /**
         * The returned builder already has auto-kickout turned on.
         */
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

    public static class Meet {
        public static ParamsCreateMeet CreateMeet() {
            return new ParamsCreateMeet();
        }

        /**
         * JoinMeet and JoinMeetMultiPlay differ only in name. Both return a plain new
         * ParamsJoinMeet, so nothing in the object records which flow it was made for.
         */
        public static ParamsJoinMeet JoinMeet() {
            return new ParamsJoinMeet();
        }

        /**
         * 加入会议并开始采集(ApiMeet.joinMeetingMultiPlay)，参数同JoinMeet
         */
        public static ParamsJoinMeet JoinMeetMultiPlay() {
            return new ParamsJoinMeet();
        }

        /**
         * The returned builder defaults to a plain quit that stops capture.
         */
        public static ParamsQuitMeet QuitMeet() {
            return new ParamsQuitMeet();
        }

        public static ParamsRequestMeetDetail RequestMeetDetail() {
            return new ParamsRequestMeetDetail();
        }

        /**
         * The returned builder starts with an empty user list and a speak-for-all code of -1.
         */
        public static ParamsMgrUserSpeaker MgrUsrSpeaker() {
            return new ParamsMgrUserSpeaker();
        }

        public static ParamsMgrUserCamera MgrUserCamera() {
            return new ParamsMgrUserCamera();
        }

        public static ParamsLockMeeting LockMeeting() {
            return new ParamsLockMeeting();
        }

        /**
         * This builder creates its request object up front and returns that same object from
         * build().
         */
        public static ParamsMeetKickout KickoutMeet() {
            return new ParamsMeetKickout();
        }

        public static ParamsInviteMeet InviteMeet() {
            return new ParamsInviteMeet();
        }

        public static ParamsUserRaise UserRaise() {
            return new ParamsUserRaise();
        }

        /**
         * A new builder reports 2 for both microphone and camera unless changed.
         */
        public static ParamsUpdateMicStatus UpdateMicStatus() {
            return new ParamsUpdateMicStatus();
        }
    }

    public static class Talk {
        public static ParamsJoinTalk JoinTalk() {
            return new ParamsJoinTalk();
        }
    }

    public static class Social {
        public static ParamsSendMuliteMessage SendMuliteMessage() {
            return new ParamsSendMuliteMessage();
        }
    }
}
