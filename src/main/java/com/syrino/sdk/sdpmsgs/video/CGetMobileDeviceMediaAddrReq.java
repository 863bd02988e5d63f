/*
 * Request bean asking for the media server address a mobile device should use; it carries the
 * caller's token and name, and mobileDeviceInfo can tie the request to a business such as a
 * meeting.
 */
package com.syrino.sdk.sdpmsgs.video;

import com.syrino.cmf.sdp.SdpMessageNetwork;

import java.io.Serializable;

/**
 * 获取移动设备媒体服务地址请求
 */
public class CGetMobileDeviceMediaAddrReq extends SdpMessageNetwork {
    public String strUserTokenID;
    public String strUserName;
    public CMobileDeviceInfoReq mobileDeviceInfo; // 业务信息（如会议），可为空

    /**
     * Business context for the request, declared Serializable and built in one step by the
     * three-argument constructor, whose arguments follow the field order.
     */
    public static class CMobileDeviceInfoReq implements Serializable {
        public int nBusinessType;             // 业务类型 1:会议
        public int nMeetingID;
        public String strMeetingDomainCode;

        public CMobileDeviceInfoReq(int nBusinessType, int nMeetingID, String strMeetingDomainCode) {
            this.nBusinessType = nBusinessType;
            this.nMeetingID = nMeetingID;
            this.strMeetingDomainCode = strMeetingDomainCode;
        }

        @Override
        public String toString() {
            // Text form for logs: type 1, meeting 7 and domain "d" print as
            // CMobileDeviceInfoReq{nBusinessType=1, nMeetingID=7, strMeetingDomainCode='d'}.
            return "CMobileDeviceInfoReq{" +
                    "nBusinessType=" + nBusinessType +
                    ", nMeetingID=" + nMeetingID +
                    ", strMeetingDomainCode='" + strMeetingDomainCode + '\'' +
                    '}';
        }
    }

    public static final int SelfMessageId = 584;

    public CGetMobileDeviceMediaAddrReq() {
        super(SelfMessageId);
    }
}
