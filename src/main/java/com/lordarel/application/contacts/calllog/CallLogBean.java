/*
 * Holds one call log record for the call log list: its data fields plus two flags used only by the
 * list's delete checkbox.
 */
package com.lordarel.application.contacts.calllog;

public class CallLogBean {
    private int callId;
    private long memberId;
    private String concatsId;
    private String concatsName;
    /**
     * Start time, duration and answer type are kept as ready-made text and shown as they are by
     * the adapter; resultType is not shown there.
     */
    private String startTime;
    private String talkDuration;
    private String resultType;
    private String answerType;
    /**
     * Shown in place of concatsName when the name is empty.
     */
    private String talkPhone;
    /**
     * True selects the outgoing icon in the row, false the incoming one.
     */
    private boolean whetherCalled;
    /**
     * Both flags start false, so a fresh record shows no checkbox, can be swiped and is not
     * selected for deletion.
     */
    private boolean isShowDeleteCheckBox = false;
    /**
     * The adapter sets this each time the row's checkbox is clicked and reads it back to restore
     * the tick when the row is rebound.
     */
    private boolean isDeleteSelected = false;

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getConcatsId() {
        return concatsId;
    }

    public void setConcatsId(String concatsId) {
        this.concatsId = concatsId;
    }

    public String getConcatsName() {
        return concatsName;
    }

    public void setConcatsName(String concatsName) {
        this.concatsName = concatsName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTalkDuration() {
        return talkDuration;
    }

    public void setTalkDuration(String talkDuration) {
        this.talkDuration = talkDuration;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getTalkPhone() {
        return talkPhone;
    }

    public void setTalkPhone(String talkPhone) {
        this.talkPhone = talkPhone;
    }

    public boolean isWhetherCalled() {
        return whetherCalled;
    }

    public void setWhetherCalled(boolean whetherCalled) {
        this.whetherCalled = whetherCalled;
    }

    public boolean isShowDeleteCheckBox() {
        return isShowDeleteCheckBox;
    }

    public void setShowDeleteCheckBox(boolean showDeleteCheckBox) {
        isShowDeleteCheckBox = showDeleteCheckBox;
    }

    public boolean isDeleteSelected() {
        return isDeleteSelected;
    }

    public void setDeleteSelected(boolean deleteSelected) {
        isDeleteSelected = deleteSelected;
    }
}
