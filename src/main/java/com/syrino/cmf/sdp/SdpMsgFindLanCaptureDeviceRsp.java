/*
 * Describes one device found on the local network: its name, newline-separated host and channel
 * details, IP, capture state, ports and a self flag, under message ID 45376.
 */
package com.syrino.cmf.sdp;

/**
 * 查询局域网设备
 */
public class SdpMsgFindLanCaptureDeviceRsp extends SdpMessageBase
{
    public static final int SelfMessageId = 45376;				//消息ID

    //Member Params
    public String m_strName;                         //名称
    /**
     * The sections are positional, so split on \n and read them in the order listed.
     */
    public String m_strInfo;                         //\n分割,目前共5段,以\n结束(含最后一个\n)：主机名,主机系统版本,登录用户名,当前用户能否有安装权限(有-1,无-0),是否有线连接(是-1,否-0)
    public String m_strIP;                           //IP
    public int m_nCaptureState;                     //是否在采集
    public String m_strChannelInfo;                 //\n分割:采集后台进程版本,WebSockect端口号(-1表示没有监听),是否仅屏幕助手(是1,否0):
    public int m_nSelf;                             //是否自己(0不是,1是)
    public int m_nKcpID;//UDP通信标记
    public int m_nListenPort;                        //监听端口

    public SdpMsgFindLanCaptureDeviceRsp()
    {
        super(SelfMessageId);
    }
}
