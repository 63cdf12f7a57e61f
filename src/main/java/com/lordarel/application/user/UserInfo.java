package com.lordarel.application.user;

/**
 * The logged-in user as the login page and the dial check send it.
 */
public class UserInfo {
    private long id;
    private String phone;
    private String accessToken;
    private String imAccid;

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getImAccid() {
        return imAccid;
    }
}
