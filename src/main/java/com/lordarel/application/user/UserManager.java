package com.lordarel.application.user;

/**
 * Holds the current user and the JSON it was parsed from, which the pages ask for.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private UserInfo currentUser;
    private String originData;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public String getOriginData() {
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public void clear() {
        currentUser = null;
        originData = null;
    }
}
