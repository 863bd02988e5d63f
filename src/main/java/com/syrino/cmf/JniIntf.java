/*
 * Forms the Java side of a native media engine. It loads the engine's shared libraries and
 * declares constant codes for capture, player, connection and system properties, the static native
 * entry points, and a few static audio and camera settings. Initialize reads the api_key meta-data
 * and passes it to InitializeWithKey. When both license keys are present, it then passes them to
 * SetWxAppLicense. Incoming notifications go through DispatchUINotify to one shared
 * SdpMsgDispatcher; all state is static, so every caller in the process shares the same settings
 * and dispatcher.
 */
package com.syrino.cmf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.syrino.cmf.sdp.SdpMsgDispatcher;
import com.syrino.cmf.util.CommonUtils;

public class JniIntf {

    private static final String TAG = "JniIntf";

    /**
     * Runs once when the class is first initialised, so all these libraries are loaded before any
     * native method of this class can run. A library that cannot be found throws
     * UnsatisfiedLinkError and leaves the class unusable. ndkcodec is loaded only when CommonUtils
     * reports Lollipop or later.
     */
    static
    {
        System.loadLibrary("usb100");
        System.loadLibrary("uvc");
        System.loadLibrary("uvccamera");
        System.loadLibrary("x509parser");
        System.loadLibrary("vdcs");
        System.loadLibrary("JniCmf");
        System.loadLibrary("wx_video_seg");
        if(CommonUtils.runningOnLollipopOrHigher())
            System.loadLibrary("ndkcodec");
    };

    //摄像机属性
    public static final int CAPTURE_PROPERTY_CAMERA_INDEX       = 0x00000000;
    /**
     * Camera and channel property codes share one numbering and interleave (0, 2, 3, 6 here; 1, 4,
     * 5 and 7 onward below), so no two of them collide.
     */
    public static final int CAPTURE_PROPERTY_CAMERA_MAX_ZOOM    = 0x00000002;
    public static final int CAPTURE_PROPERTY_CAMERA_CUR_ZOOM    = 0x00000003;
    public static final int CAPTURE_PROPERTY_CAMERA_ROTATION    = 0x00000006;

    //通道属性
    public static final int CAPTURE_PROPERTY_ENABLE_QOS         = 0x00000001;
    public static final int CAPTURE_PROPERTY_ENABLE_AUDIO       = 0x00000004;
    public static final int CAPTURE_PROPERTY_ENABLE_VIDEO       = 0x00000005;
    public static final int CAPTURE_PROPERTY_SCREEN_ORIENTATION = 0x00000007;
    public static final int CAPTURE_PROPERTY_ENABLE_AECM        = 0x00000008;
    public static final int CAPTURE_PROPERTY_ENABLE_TORCH       = 0x00000009;
    public static final int CAPTURE_PROPERTY_ENABLE_LOCAL_RECORD= 0x0000000a;
    public static final int CAPTURE_PROPERTY_PUBLISH_ADDR       = 0x0000000b;
    public static final int CAPTURE_PROPERTY_NICK_NAME          = 0x0000000c;
    public static final int CAPTURE_PROPERTY_VIDEO_SCALE_TYPE   = 0x0000000d;
    public static final int CAPTURE_PROPERTY_RESET_MICROPHONE   = 0x0000000e;
    public static final int CAPTURE_PROPERTY_VIDEO_PREVIEW      = 0x0000000f;
    public static final int CAPTURE_PROPERTY_MINGRI_START_PTZ   = 0x00000010;
    public static final int CAPTURE_PROPERTY_MINGRI_STOP_PTZ    = 0x00000011;
    public static final int CAPTURE_PROPERTY_ENABEL_DBFS        = 0x00000012;
    public static final int CAPTURE_PROPERTY_STREAM_BGIMAGE     = 0x00000013;    //流媒体背景

    /**
     * Orientation uses the values 0 to 4, flips use bits 0x10 and 0x20 (HVFLIP is 0x30, both
     * together), and aspect ratio uses 0x100 to 0x400 in the next hex digit. One value from each
     * group can therefore be OR-ed, e.g. PORTRAIT | HFLIP | KEEPASPECTRATIO_16_9 = 0x211.
     */
    public static final int SCREEN_ORIENTATION_UNKNOWN          = 0x00000000;
    public static final int SCREEN_ORIENTATION_PORTRAIT         = 0x00000001;
    public static final int SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN=0x00000002;
    public static final int SCREEN_ORIENTATION_LANDSCAPELEFT    = 0x00000003;
    public static final int SCREEN_ORIENTATION_LANDSCAPERIGHT   = 0x00000004;
    public static final int SCREEN_ORIENTATION_HFLIP            = 0x00000010;
    public static final int SCREEN_ORIENTATION_VFLIP            = 0x00000020;
    public static final int SCREEN_ORIENTATION_HVFLIP           = 0x00000030;

    public static final int SCREEN_KEEPASPECTRATIO_ORIGINAL     = 0x00000100;
    public static final int SCREEN_KEEPASPECTRATIO_16_9         = 0x00000200;
    public static final int SCREEN_KEEPASPECTRATIO_4_3          = 0x00000300;
    public static final int SCREEN_KEEPASPECTRATIO_1_1          = 0x00000400;

    //播放器属性
    public static final int PLAYER_PROPERTY_VIDEO_SCALE_TYPE    = 0x00000000;
    /**
     * Player property codes run 0 to 7 and are numbered independently of the capture properties,
     * so a value such as 5 means something different in each set.
     */
    public static final int PLAYER_PROPERTY_VOLUME              = 0x00000001;
    public static final int PLAYER_PROPERTY_MUTE                = 0x00000002;
    public static final int PLAYER_PROPERTY_BRIGHTNESS          = 0x00000003;
    public static final int PLAYER_PROPERTY_ENABLE_LOUDSEAKER   = 0x00000004;
    public static final int PLAYER_PROPERTY_ENABLE_VIDEO        = 0x00000005;
    public static final int PLAYER_PROPERTY_BOXBLUR             = 0x00000006;
    public static final int PLAYER_PROPERTY_TRANSCODING         = 0x00000007;

    public static final int CONNECTION_CTRL_SET_USERTOKEN       = 0x00000000;
    public static final int CONNECTION_CTRL_ENTER_BACKGROUND    = 0x00000001;
    public static final int CONNECTION_CTRL_LEAVE_BACKGROUND    = 0x00000002;
    public static final int CONNECTION_CTRL_KEEPALIVE           = 0x00000003;
    public static final int CONNECTION_CTRL_REPORTGPS           = 0x00000004;

    //QoS标志
    public static final int QOS_FLAG_NONE                       = 0;
    public static final int QOS_FLAG_ENABLED                    = 1;
    public static final int QOS_FLAG_VARIABLE_RESOLUTION        = 2;
    /**
     * Default is the same as ENABLED, 1; VARIABLE_RESOLUTION is 2, a bit apart from ENABLED.
     */
    public static final int QOS_FLAG_DEFAULT                    = QOS_FLAG_ENABLED;
    public static final int QOS_VARIABLE_RESOLUTION_BITRATE     = 40;

    public static final int VIDEO_SCALE_TYPE_ASPECT_FIT   = 0;//自动适应屏幕
    public static final int VIDEO_SCALE_TYPE_FILL         = 1;
    public static final int VIDEO_SCALE_TYPE_APSECT_CROP  = 2;

    /**
     * Ordinary system property codes run 0 to 7; the debug codes sit in a separate range starting
     * at 0x80.
     */
    public static final int SYSTEM_PROPERTY_LOWLEVEL_INITIALIZED = 0;
    public static final int SYSTEM_PROPERTY_IGNORE_UVC_NEGOTIATE = 1;
    public static final int SYSTEM_PROPERTY_UVC_YUV_MODE         = 2;
    public static final int SYSTEM_PROPERTY_ENABLE_RKVPU         = 3;
    public static final int SYSTEM_PROPERTY_OSD_HEIGHT           = 4;
    public static final int SYSTEM_PROPERTY_ENABLE_RESAMPLE      = 5;
    public static final int SYSTEM_PROPERTY_AUDIO_AMPLITUDE      = 6;
    public static final int SYSTEM_PROPERTY_DISABLE_FRAME_DROPPER= 7;

    /**
     * Each debug code is DEBUG_BASE plus an offset, e.g. 0x80 + 3 = 0x83 for DEBUG_TS.
     */
    public static final int SYSTEM_PROPERTY_DEBUG_BASE           = 0x00000080;
    public static final int SYSTEM_PROPERTY_DEBUG_SESSION        = 0x00000081;
    public static final int SYSTEM_PROPERTY_DEBUG_CAPTURE        = 0x00000082;
    public static final int SYSTEM_PROPERTY_DEBUG_TS             = 0x00000083;
    public static final int SYSTEM_PROPERTY_DEBUG_DS             = 0x00000084;
    public static final int SYSTEM_PROPERTY_DEBUG_RS             = 0x00000085;
    public static final int SYSTEM_PROPERTY_DEBUG_DELAY          = 0x00000086;
    public static final int SYSTEM_PROPERTY_DEBUG_ENCRYPT        = 0x00000087;
    public static final int SYSTEM_PROPERTY_DEBUG_NETWORK        = 0x00000088;


    /**
     * One dispatcher for the whole process; being public and not final, reassigning it changes
     * where every later notification goes.
     */
    public static SdpMsgDispatcher mSdpMsgDispatcher = new SdpMsgDispatcher();

    /**
     * Hands the notification to the shared dispatcher first and returns its result unchanged; the
     * log line is written afterwards, so it reports that result. Message ids 45016 and 45070 are
     * kept out of the log, and every other id is logged with its full JSON payload.
     */
    public static int DispatchUINotify(int srcSession, int msgID, int seqNo, String jsonData) {
        int ret = mSdpMsgDispatcher.DispatchUINotify(srcSession, msgID, seqNo, jsonData);

        //这两类消息不输出日志
        if(msgID != 45016 &&
            msgID != 45070) {
            Log.d(JniIntf.TAG, String.format("Java DispatchUINotify, result %d sender %d, msgType %d, seqNo %d, jsonData: %s", ret, srcSession, msgID, seqNo, jsonData));
        }
        return ret;
    }

    /**
     * Returns -100 without touching native code if the package lookup fails. Otherwise the return
     * value is InitializeWithKey's result, whatever happens in the license step.
     */
    public static int Initialize(Context pAppContext, String userToken) {
        String host_name = "";
        try {
            int flag  = PackageManager.GET_META_DATA;

            ApplicationInfo applicationInfo = pAppContext.getPackageManager().getApplicationInfo(pAppContext.getPackageName(), flag);
            Bundle metaData = applicationInfo.metaData;
            // Bundle.getString yields null when the key is absent, and that null is passed on to
            // InitializeWithKey as host_name.
            host_name = metaData.getString("api_key");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -100;
        }

        // Runs before the license lookup, so the native layer has been initialised by the time
        // SetWxAppLicense is called.
        int nResult = InitializeWithKey(pAppContext, userToken, host_name);
        try {
            int flag  = PackageManager.GET_META_DATA;
            ApplicationInfo applicationInfo = pAppContext.getPackageManager().getApplicationInfo(pAppContext.getPackageName(), flag);
            Bundle metaData = applicationInfo.metaData;
            String wxAppKey = metaData.getString("wx_appkey");
            String wxLicPath = metaData.getString("wx_licPath");

            // Both keys are required; with either one missing the license call is skipped, and
            // initialisation still reports success or failure from the earlier call alone.
            if(wxAppKey != null && wxLicPath != null) {
                SetWxAppLicense(wxAppKey, wxLicPath);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return nResult;
    }

    /**
     * Native half of Initialize; host_name is the api_key meta-data value and may be null.
     */
    public static native int InitializeWithKey(Context pAppContext, String userToken, String host_name);
    public static native int Finalize();
    public static native int ConnectServer(String serverIP, int serverPort);
    public static native int DisconnectServer();
    public static native int SendSdpMessage(int msgID, String jsonData);
    public static native int SendP2PDataMsg(String strPeer, int realmId, int msgID, String jsonData, int errcode);
    public static native int SendCommonUDPMsg(String uri, int port, int msgId, String jsonData);
    public static native int SendNotifyMessage(int msgID, String jsonData);
    public static native int SendNetworkMessage(int srcSession, int msgID, int errcode, String jsonData);
    public static native int SetCaptureTerminal(boolean setCapture);
    public static native int StartSearchLanCaptureDevice();
    public static native int StopSearchLanCaptureDevice();

    //set audio process default samplerate
    public static native int SetAudioProcessSamplerate(int samplerate);

    /**
     * Java-side audio and camera settings exposed through plain static getters and setters.
     * Defaults are the voice-call stream type, the voice-communication recording source and system
     * AEC on (1), with the remaining flags 0; setters store values without checking them.
     */
    private static int audioTrackStreamType = AudioManager.STREAM_VOICE_CALL;
    private static int audioRecordSourceType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    private static int cameraUVColorReverse = 0;
    private static int audioEnableSystemAEC = 1;
    private static int audioRecordNeedActive = 0;
    private static int cameraConferenceMode = 0;

    public static int getAudioTrackStreamType() {
        return audioTrackStreamType;
    }

    public static void setAudioTrackStreamType(int audioTrackStreamType) {
        JniIntf.audioTrackStreamType = audioTrackStreamType;
    }

    public static int getAudioRecordSourceType() {
        return audioRecordSourceType;
    }

    public static void setAudioRecordSourceType(int audioRecordSourceType) {
        JniIntf.audioRecordSourceType = audioRecordSourceType;
    }

    public static int getAudioEnableSystemAEC() {
        return audioEnableSystemAEC;
    }

    public static void setAudioEnableSystemAEC(int audioEnableSystemAEC) {
        JniIntf.audioEnableSystemAEC = audioEnableSystemAEC;
    }

    public static int getCameraColorUVReverse() {
        return cameraUVColorReverse;
    }

    public static void setCameraColorUVReverse(int cameraUVColorReverse) {
        JniIntf.cameraUVColorReverse = cameraUVColorReverse;
    }

    public static int getAudioRecordActiveFlag() {
        return audioRecordNeedActive;
    }

    public static void setAudioRecordActiveFlag(int audioRecordActiveFlag) {
        JniIntf.audioRecordNeedActive = audioRecordActiveFlag;
    }

    public static void setCameraConferenceMode(int mode) {
        JniIntf.cameraConferenceMode = mode;
    }

    public static int getCameraConferenceMode() {
        return cameraConferenceMode;
    }

    /**
     * Starts as Camera.Parameters.EFFECT_NONE; any string given to the setter is stored as is.
     */
    private static String cameraColorEffects = Camera.Parameters.EFFECT_NONE;

    public static String getCameraColorEffects() {
        return cameraColorEffects;
    }

    public static void setCameraColorEffects(String colorEffects) {
        JniIntf.cameraColorEffects = colorEffects;
    }

    /**
     * Sets SYSTEM_PROPERTY_ENABLE_RKVPU to 1 before loading the two VPU libraries. Calling this
     * method first triggers the static block if it has not run yet, so the engine libraries are
     * loaded before either of these.
     */
    public static void loadVPULib() {
        SetSystemProperty(SYSTEM_PROPERTY_ENABLE_RKVPU, 1);
        System.loadLibrary("rk_vpuapi");
        System.loadLibrary("vpu");
    }


    public static native int GetVersionCode();
    /**
     * Capture calls address a session by an int streamId; StartCapture receives the full
     * AVCaptureParameters set, including its nested capture and codec options.
     */
    public static native int StartCapture(int streamId, AVCaptureParameters captureParameter);
    public static native int StopCapture(int streamId);
    public static native int GetCaptureParameter();
    public static native int GetCapturerProperty(int streamId, int captureProperty);
    /**
     * Unlike GetCapturerProperty, this takes no streamId; SetCapturerPropertyEx adds a captureId
     * in front of the property code.
     */
    public static native int SetCapturerProperty(int captureProperty, int value, int param);
    public static native int SetCapturerPreviewDisplay(SurfaceHolder surfaceHolder);
    public static native int SetCapturerPublishAddr(String strUrl, int port, String natip, int natport);
    public static native int SetCapturerPropertyString(int property, String value, int index);
    public static native int SetCapturerPropertyEx(int captureId, int captureProperty, int i, int value);
    public static native int SetCapturerPreviewTexture(SurfaceTexture surfaceTexture);
    public static native int SetCapturerPreviewTextureEx(SurfaceTexture surfaceTexture, int index);

    public static native int PausePlayer(int streamId, boolean pause);
    public static native int SetStopMicPolicy(int streamId);

    /**
     * Both start calls take the same AVPlayerParameters type, and the per-stream player calls
     * below use the same int streamId to refer to that playback.
     */
    public static native int StartRealPlay(int streamId, AVPlayerParameters playerParameter);
    public static native int StartPlayback(int streamId, AVPlayerParameters playerParameter);
    public static native int RunTestCase(int param1, int param2, int param3);
    public static native int GetRecordFileDuration(String dumpFilePath);
    public static native int StopPlay(int streamId);
    public static native int SetPlayerProperty(int streamId, int playerProperty, int param, int value);
    public static native int SetPlayerSurface(int streamId, Surface surface);
    public static native int SetPlayTime(int streamId, int ts);
    public static native int CaptureSnapShot(String fileName);
    public static native int PlayerSnapShot(int streamId, String fileName);
    public static native int FixRecordFile(String fileName);
    public static native int GetPlaySession();
    public static native int LocalRecordControl(int recordType, String fileName, int bmpid);
    public static native int SetChkP2pDisconnect(int chkTime);
    public static native int SetMulticastShieldUser(int nAction, String tShieldUserID, int nVideoType);
    public static native int ConnectionControl(int controlCmd, int controlArg, String strParam);
    public static native int SwitchCaptureSource(AVCaptureParameters captureParameters);
    /**
     * Property ids are int codes from the SYSTEM_PROPERTY constants, while values travel as long
     * in both directions, so loadVPULib's 1 is widened to a long.
     */
    public static native long GetSystemProperty(int property);
    public static native int SetSystemProperty(int property, long value);
    public static native int SetWxAppLicense(String wxAppKey, String wxLicPath);
}
