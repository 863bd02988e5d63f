package com.syrino.cmf;

import java.io.Serializable;

/**
 * 编码参数（发布流与本地录像各一份）
 *
 *
 */
public class VCodecParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    //编码宽度
    public int width;
    //编码高度
    public int height;
    //码率
    public int bitrate;
    //质量
    public int quality;
    //帧率
    public int framerate;
    //是否硬件编码 1:硬件 0:软件
    public int hwAccerate;
    //关键帧间隔
    public int gopnum;
    //预设档次，-1表示未选择
    public int presetOption;
}
