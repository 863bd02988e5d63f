/*
 * Plain Java bean for the meeting list of a trial, with private fields and getters only. No setter
 * or constructor in this class writes any field, so any field left untouched reads as 0 for code
 * and null for the rest. Each Result names one meeting by id, domain code and trialCode.
 */
package com.syrino.ecs_c04.logic.model;

import java.util.List;

/**
 * 庭审下的会议。Java bean：调用方既有 getMeetingId() 也有 meetingId 的写法
 */
public class MeetingResponse {
    private int code;
    private String desc;
    private List<Result> result;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String meetingDomainCode;
        private String meetingId;
        private String trialCode;

        public String getMeetingDomainCode() {
            return meetingDomainCode;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public String getTrialCode() {
            return trialCode;
        }
    }
}
