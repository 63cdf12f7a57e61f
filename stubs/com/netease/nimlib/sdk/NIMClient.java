/*
 * Stand-in for the NetEase IM SDK (a sign-in service the project has no key for): hands out its
 * services; logout ends the session it holds.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;

public class NIMClient {

    private static boolean online = true;

    private static final AuthService AUTH_SERVICE = () -> online = false;

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return (T) AUTH_SERVICE;
        }
        throw new IllegalArgumentException("no service " + clazz.getName());
    }
}
