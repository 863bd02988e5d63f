/*
 * Carries the capture format for one session: camera id, video size, frame rate and rotation,
 * audio sampling and encoder settings, plus an optional background image, overlay command and USB
 * device identity. It has no logic, and every field starts at 0 or null; AVCaptureParameters holds
 * one in its captureParameters field.
 */
package com.syrino.cmf;

import java.io.Serializable;

/**
 * 采集参数
 *
 *
 */
public class CaptureParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codec identifiers for audioCodecType; they are plain codes, not bits to combine.
     */
    public final static int AUDIO_CODEC_TYPE_G711A          = 0x00000002;
    public final static int AUDIO_CODEC_TYPE_OPUS          = 0x0000000C;

    //摄像机ID
    public int cameraId;
    //视频采集帧率
    public int videoSrcFPS;
    //采集视频宽度
    public int videoSrcWidth;
    //采集视频高度
    public int videoSrcHeight;
    //采集旋转角度
    public int videoSrcOrientation;

    //音频采样率
    public int audioSamplerate;
    //音频采样精度
    public int audioBitsPerSample;
    //音频通道数
    public int audioChannels;
    //音频编码器类型
    public int audioCodecType;
    //音频编码复杂度
    public int audioEncComplex;
    //音频编码码率
    public int audioBitrate;
    //启用FEC
    public int audioEnableFEC;
    //启用AEC
    public int audioEnableAEC;
    //启用NS
    public int audioEnableNS;
    //启用AGC
    public int audioEnableAGC;

    //背景图路径
    public String wxBgImgPath;

    //叠加命令参数
    public String overlayCmdParam;

    //USB
    public String usbFsName;

    /**
     * Bus number and device address of the USB device, kept alongside usbFsName.
     */
    public int busNum;
    public int devAddr;

    /**
     * USB vendor id, product id and file descriptor, each 0 until the caller fills it in.
     */
    public int usbVid;
    public int usbPid;
    public int usbFd;
}
