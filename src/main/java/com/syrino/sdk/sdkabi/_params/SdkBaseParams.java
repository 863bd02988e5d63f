/*
 * Common base for the request-parameter builders. A subclass collects fields through chained
 * setters, build() turns them into an SdpMessageBase request, and assertValidate is the hook that
 * runs before sending. Each nested enum wraps an int code that value() returns, and builders copy
 * that code into request fields, as ParamsQuitMeet does with the quit type.
 */
package com.syrino.sdk.sdkabi._params;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.core.SdkCallback;

/**
 * 接口参数的基类：build() 生成要发送的请求，assertValidate 在发送前检查参数，
 * 不合法时通过callback报告并返回false
 */
public abstract class SdkBaseParams {

    /**
     * Called once the setters are done. Each subclass returns its own request type, and most fill
     * the user's domain code and token from the SDK options at that moment.
     */
    public abstract SdpMessageBase build();

    /**
     * The default accepts everything and never touches the callback. Subclasses that check fields
     * override it, report through the callback, and return false.
     */
    public boolean assertValidate(SdkCallback callback) {
        return true;
    }

    /**
     * 视频缩放方式，取值同 JniIntf.VIDEO_SCALE_TYPE_*
     */
    public enum VideoScaleType {
        ASPECT_FIT(0),
        FULL_SCREEN(1);

        /**
         * Set only by the constructor and read through value().
         */
        int value;

        VideoScaleType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 媒体方式，前三个取值同 nVoiceIntercom：0-音视频, 1-纯语音, 2-观看模式
     */
    public enum MediaMode {
        AudioAndVideo(0),
        Audio(1),
        NoneMedia(2),
        /**
         * Video carries 3, a code outside the three listed in the comment above.
         */
        Video(3);

        int value;

        MediaMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 是否同意加入：1:同意 0:不同意
     */
    public enum AgreeMode {
        Agree(1),
        Refuse(0);

        int value;

        AgreeMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 会议模式 nMeetingMode：1、2，与 CGetMeetingInfoRsp.getMeetMode() 对应
     */
    public enum MeetMode {
        Normal(1),
        Host(2);

        int value;

        MeetMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 邀请方式 nInviteStyle: 0-无需确认,1-通过邀请,2-强制邀请
     */
    public enum InviteMode {
        /**
         * Only code 1 is offered, so the 0 and 2 styles cannot be picked through this enum.
         */
        Normal(1);

        int value;

        InviteMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 画面模式 nPicMode: 0:默认 1:音柱 2:大头像
     */
    public enum MeetScreen {
        Multiple(0),
        /**
         * Single maps to 2; no constant here carries code 1.
         */
        Single(2);

        int value;

        MeetScreen(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 对讲模式 nTalkbackMode
     */
    public enum TalkMode {
        Normal(0);

        int value;

        TalkMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 退出会议方式：退出，或结束会议
     */
    public enum QuitMeetType {
        /**
         * value() supplies nQuitType in ParamsQuitMeet.build(): Quit sends 0 and Finish sends 1.
         */
        Quit(0),
        Finish(1);

        int value;

        QuitMeetType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 与会人的静音状态 nMuteStatus：0-非静音(可发言) 1-静音(禁言)
     */
    public enum MuteStatus {
        UnMute(0),
        Mute(1);

        int value;

        MuteStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 与服务器的连接状态
     */
    public enum ConnectionStatus {
        Connected(0),
        Disconnected(1),
        Connecting(2);

        int value;

        ConnectionStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
