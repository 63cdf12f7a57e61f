/*
 * Carries the outcome of one finished call as mutable fields with plain getters and setters:
 * whether this side placed the call, when it was triggered, a result number, a duration and the
 * other party's account ID.
 */
package com.lordarel.application.call;

public class CallEndResult {
    private boolean whetherCalled = false;
    private long callTriggerTime = 0;
    /**
     * Starts as CallType.COMPLETE.ordinal(), which evaluates to 0; setResult stores any int
     * without checking it.
     */
    private int result = CallType.COMPLETE.ordinal();
    private int callTime = 0;
    private String oppositeCallerAccId = "";

    public boolean isWhetherCalled() {
        return whetherCalled;
    }

    public void setWhetherCalled(boolean whetherCalled) {
        this.whetherCalled = whetherCalled;
    }

    public long getCallTriggerTime() {
        return callTriggerTime;
    }

    public void setCallTriggerTime(long callTriggerTime) {
        this.callTriggerTime = callTriggerTime;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCallTime() {
        return callTime;
    }

    public void setCallTime(int callTime) {
        this.callTime = callTime;
    }

    public String getOppositeCallerAccId() {
        return oppositeCallerAccId;
    }

    public void setOppositeCallerAccId(String oppositeCallerAccId) {
        this.oppositeCallerAccId = oppositeCallerAccId;
    }
}
