/*
 * Holds display data for both ends of a video call, the account ID, nickname and head image of the
 * caller and of the called party, as plain mutable fields.
 */
package com.lordarel.application.call;

/**
 * All six fields start as null and the setters store whatever they are given, so readers must
 * handle null or empty values themselves.
 */
public class CallVideoInfo {
    private String callerAccId; // 主叫人的accId
    private String callerNickname; // 主叫人的昵称
    private String callerHeadimg; //主叫人的头像

    private String calledAccId; // 被叫人的accId
    private String calledNickname; // 被叫人的昵称
    private String calledHeadimg; // 被叫人的头像

    public String getCallerAccId() {
        return callerAccId;
    }

    public void setCallerAccId(String callerAccId) {
        this.callerAccId = callerAccId;
    }

    public String getCallerNickname() {
        return callerNickname;
    }

    public void setCallerNickname(String callerNickname) {
        this.callerNickname = callerNickname;
    }

    public String getCallerHeadimg() {
        return callerHeadimg;
    }

    public void setCallerHeadimg(String callerHeadimg) {
        this.callerHeadimg = callerHeadimg;
    }

    public String getCalledAccId() {
        return calledAccId;
    }

    public void setCalledAccId(String calledAccId) {
        this.calledAccId = calledAccId;
    }

    public String getCalledNickname() {
        return calledNickname;
    }

    public void setCalledNickname(String calledNickname) {
        this.calledNickname = calledNickname;
    }

    public String getCalledHeadimg() {
        return calledHeadimg;
    }

    public void setCalledHeadimg(String calledHeadimg) {
        this.calledHeadimg = calledHeadimg;
    }
}
