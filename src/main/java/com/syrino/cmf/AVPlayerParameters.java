/*
 * Holds the settings a playback session is started with: where the stream comes from, how it is
 * decoded and rendered, and optional transcoding and blur. nPlayerSource takes one PLAYER_SOURCE
 * code, and nFlags is a bit set built from the PLAYER_FLAG constants. The TRANSCODING constants
 * supply the values for nTranscodingOption and nTranscodingScale. Instances are passed to
 * JniIntf.StartRealPlay or JniIntf.StartPlayback.
 */
package com.syrino.cmf;

import android.view.Surface;

import java.io.Serializable;

/**
 * 播放参数
 *
 *
 */
public class AVPlayerParameters implements Serializable {

    private static final long serialVersionUID = -626364334413266090L;

    public final static int PLAYER_SOURCE_URL = 0;
    public final static int PLAYER_SOURCE_SERVICEURL = 1;
    public final static int PLAYER_SOURCE_LAN_IP = 2;
    public final static int PLAYER_SOURCE_RTC = 3;
    public final static int PLAYER_SOURCE_LOCALFILE = 2;
    public final static int PLAYER_SOURCE_P2P = 4;

    /**
     * Each PLAYER_FLAG value is a separate bit, so any mix can be OR-ed into nFlags without two
     * flags overlapping.
     */
    public final static int PLAYER_FLAG_ENABLE_HWDEC = 0x00000001;
    public final static int PLAYER_FLAG_ENABLE_NATIVERENDER = 0x00000002;
    public final static int PLAYER_FLAG_ENABLE_AUDIO = 0x00000004;
    public final static int PLAYER_FLAG_ENABLE_VIDEO = 0x00000008;
    public final static int PLAYER_FLAG_ENABLE_HWDEC_JNI = 0x00000010;
    public final static int PLAYER_FLAG_ENABLE_AUDIOMIXER = 0x00001000;
    public final static int PLAYER_FLAG_ENABLE_NETEQ = 0x00002000;
    public final static int PLAYER_FLAG_ENABLE_DENOISE = 0x00004000;
    public final static int PLAYER_FLAG_ENABLE_AUDIO_AECM = 0x00008000;
    public final static int PLAYER_FLAG_MULTICAST_STREAM = 0x00020000;
    public final static int PLAYER_FLAG_ENABLE_DUAL_STREAM = 0x00010000;
    public final static int PLAYER_FLAG_KEEP_RECVING_STREAM = 0x00040000;
    public final static int PLAYER_FLAG_ONLY_GET_FIRSTFRAME = 0x00080000;

    /**
     * Equals 0x2 | 0x4 | 0x8 = 0xE: native render, audio and video on, hardware decoding off.
     * nFlags has no initialiser, so a new instance starts at 0 and must be set to this explicitly.
     */
    public final static int PLAYER_FLAG_DEFAULT = PLAYER_FLAG_ENABLE_NATIVERENDER | PLAYER_FLAG_ENABLE_AUDIO | PLAYER_FLAG_ENABLE_VIDEO;

    //播放标志
    public int nFlags;

    //ts解码type
    public final static int PLAYER_TS_TYPE_UDP = 0;           //udp解码type
    public final static int PLAYER_TS_TYPE_TCP = 1;           //tcp解码type

    /*****recordID********/
    public int nRecordID;

    //播放方式
    public int nPlayerSource;
    //媒体流地址
    public String strUrl;
    //地址
    public String strIP;
    //子地址
    public String strSubUrl;
    //端口
    public int nPort;

    //uuid
    public String strUUID;
    //NatIP
    public String strNatIP;
    //Nat端口
    public int nNatPort;
    //加密模块分配的ID
    public int nDecryptSessionId;
    //ts解码type
    public int nTsType;
    /**
     * Render target carried with the start call; JniIntf.SetPlayerSurface separately takes a
     * surface for a given stream id.
     */
    public Surface surface;

    //回放时的拖动播放时间
    public int nPlayTime;

    //播放速度
    public int nSpeed;
    public int nStretchType;

    //转码标志
    public final static int TRANSCODING_OPTION_BITRATE     = 0;
    /**
     * These three values are consecutive codes rather than bits, so nTranscodingOption names
     * exactly one of bitrate, resolution or level.
     */
    public final static int TRANSCODING_OPTION_RESOLUTION  = 1;
    public final static int TRANSCODING_OPTION_LEVEL       = 2;

    /**
     * Levels run 0 to 4, from NONE through EXTRALOW, in that order.
     */
    public final static int TRANSCODING_LEVEL_NONE         = 0;
    public final static int TRANSCODING_LEVEL_HIGH         = 1;
    public final static int TRANSCODING_LEVEL_MEDIUM       = 2;
    public final static int TRANSCODING_LEVEL_LOW          = 3;
    public final static int TRANSCODING_LEVEL_EXTRALOW     = 4;

    /**
     * Scale codes are 0, 1, 2 and 4; no constant has the value 3.
     */
    public final static int TRANSCODING_SCALE_NONE         = 0;
    public final static int TRANSCODING_SCALE_EVEN         = 1;
    public final static int TRANSCODING_SCALE_HALF         = 2;
    public final static int TRANSCODING_SCALE_QUAD         = 4;

    //转码标志
    public int nTranscodingOption;
    /**
     * Both transcoding fields default to 0, which matches TRANSCODING_OPTION_BITRATE and
     * TRANSCODING_SCALE_NONE when left unset.
     */
    public int nTranscodingScale;

    //模糊强度，0表示不模糊
    public int nBoxblur;

    //扩展参数
    public String strExparam;
}
