/*
 * Stand-in for the NetEase call kit (an RTC service no registry here serves): the values of one
 * call.
 */
package com.netease.yunxin.nertc.ui.base;

public class CallParam {

    private final int callType;
    private final String callerAccId;
    private final String calledAccId;
    private final String callExtraInfo;

    private CallParam(int callType, String callerAccId, String calledAccId, String callExtraInfo) {
        this.callType = callType;
        this.callerAccId = callerAccId;
        this.calledAccId = calledAccId;
        this.callExtraInfo = callExtraInfo;
    }

    public static CallParam createSingleCallParam(int callType, String callerAccId, String calledAccId, String callExtraInfo) {
        return new CallParam(callType, callerAccId, calledAccId, callExtraInfo);
    }

    public int getCallType() {
        return callType;
    }

    public String getCallerAccId() {
        return callerAccId;
    }

    public String getCalledAccId() {
        return calledAccId;
    }

    public String getCallExtraInfo() {
        return callExtraInfo;
    }
}
