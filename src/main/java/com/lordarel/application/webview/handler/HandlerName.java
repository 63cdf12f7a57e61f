/*
 * Maps each bridge action to the string name that getName returns, giving one fixed spelling per
 * handler.
 */
package com.lordarel.application.webview.handler;

public enum HandlerName {

    LOGIN("login"),
    LOGOUT("logout"),
    CALL_USER("callUser"),
    CALL_PHONE("callPhone"),
    REQUEST_PRIVACY("requestPrivacy"),
    GOTO_PAGE("gotoPage"),
    AGREE_PRIVACY("agreePrivacy"),
    GET_USER_INFO("getUserInfo"),
    CALL_END("callEnd"),
    AUTO_LOGIN("autoLogin"),
    GET_TOKEN("getToken"),
    CAN_GO_BACK("canGoBack"),
    SAVE_USER_INFO("saveUserInfo");

    private HandlerName(String name) {
        mName = name;
    }

    private String mName;

    /**
     * Returns the camelCase string given at construction; for example, GET_USER_INFO gives
     * getUserInfo.
     */
    public String getName() {
        return mName;
    }

}
