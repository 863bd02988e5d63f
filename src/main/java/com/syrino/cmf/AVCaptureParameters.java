/*
 * Holds the settings a capture session is started with. It is a serializable set of public fields
 * that callers fill in directly. Two bit sets steer it: mediaFlags, which starts as audio plus
 * video, and captureFlags, built by OR-ing the CAPTURE_FLAG constants. The nested
 * CaptureParameters object carries the source format, and the two VCodecParameters objects carry
 * publish and record codec options. The SurfaceHolder, SurfaceTexture and MediaProjection fields
 * carry the Android objects used for preview or screen capture.
 */
package com.syrino.cmf;

import android.graphics.SurfaceTexture;
import android.media.projection.MediaProjection;
import android.view.SurfaceHolder;

import java.io.Serializable;

/**
 * 采集参数
 *
 *
 */
public class AVCaptureParameters implements Serializable {

    private static final long serialVersionUID = 100L;

    public static final int MEDIA_FLAG_ENABLE_AUDIO = 0x00000001;
    public static final int MEDIA_FLAG_ENABLE_VIDEO = 0x00000002;
    /**
     * Equals 0x1 | 0x2 = 0x3, so a new instance has both audio and video enabled until mediaFlags
     * is overwritten.
     */
    public static final int MEDIA_FLAG_DEFAULT = MEDIA_FLAG_ENABLE_AUDIO | MEDIA_FLAG_ENABLE_VIDEO;

    //媒体标志
    public int mediaFlags = MEDIA_FLAG_DEFAULT;
    //发布地址
    public String publishServerAddr;
    //发布端口
    public int publishServerPort;
    //UUID
    public String strUUID;
    //NatIP
    public String strNatIP;
    //NatPort
    public int nNatPort;
    //加密模块分配的ID
    public int nEncryptSessionId;
    //最大持续时间
    public int nMaxDuration;
    //音频幅度
    public int enableAudioAmplitude;
    //采集选项
    public int captureFlags;
    //分辨率、帧率选项
    public CaptureParameters captureParameters;
    //预览Surface
    public SurfaceHolder capturePreviewHolder;
    //预览Surface
    public SurfaceTexture capturePreviewTexture;
    //媒体投影
    public MediaProjection projection;
    // 流发布选项
    public VCodecParameters publishParameters;
    // 本地录像选项
    public VCodecParameters recordParameters;
    // 本地录像文件路径
    public String recordFilePath;
    //采集类型
    public static final int CAPTURE_FLAG_NONE               = 0x00000000;
    /**
     * Each CAPTURE_FLAG value below is a distinct single bit, so several can be OR-ed into
     * captureFlags and tested with AND; for example PUBLISH | RECORD | PROJECTION gives 0x7.
     */
    public static final int CAPTURE_FLAG_ENABLE_PUBLISH     = 0x00000001;
    public static final int CAPTURE_FLAG_ENABLE_RECORD      = 0x00000002;
    public static final int CAPTURE_FLAG_ENABLE_PROJECTION  = 0x00000004;
    public static final int CAPTURE_FLAG_ENABLE_EXTCAMERA   = 0x00000008;
    public static final int CAPTURE_FLAG_ENABLE_NATIVECAMERA= 0x00000010;
    /**
     * Covers publish and record alone, giving 0x3; projection, camera source, UDP and the later
     * bits must be OR-ed in separately.
     */
    public static final int CAPTURE_FLAG_ENABLE_ALL         = (CAPTURE_FLAG_ENABLE_PUBLISH | CAPTURE_FLAG_ENABLE_RECORD);
    public static final int CAPTURE_FLAG_ENABLE_V4L2CAMERA  = 0x00000200; //ndk采集
    public static final int CAPTURE_FLAG_ENABLE_UDP_PUBLISH = 0x00000040;
    public static final int CAPTURE_FLAG_ENABLE_LAN_UDP_PUBLISH = 0x00000080;
    public static final int CAPTURE_FLAG_ENABLE_BBR_PUBLISH = 0x00000100;
    public static final int CAPTURE_FLAG_ENABLE_DUAL_STREAM = 0x00002000;
    public static final int CAPTURE_FLAG_ENABLE_FACE_RECOGNITION = 0x00001000;
    public static final int CAPTURE_FLAG_MINGRI             = 0x00008000;
    public static final int CAPTURE_FLAG_FOCUSED            = 0x00004000;
    public static final int CAPTURE_FLAG_VIDEO_FILE         = 0x00010000;
    public static final int CAPTURE_FLAG_MULTICAST          = 0x00020000;
    public static final int CAPTURE_FLAG_JUST_CONNECT          = 0x00200000;

}
