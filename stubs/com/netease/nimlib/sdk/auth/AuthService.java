/*
 * Stand-in for the NetEase IM SDK (a sign-in service the project has no key for): the sign-in
 * service.
 */
package com.netease.nimlib.sdk.auth;

public interface AuthService {
    void logout();
}
