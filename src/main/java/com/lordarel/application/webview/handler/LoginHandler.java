/*
 * Extracts account, token and an optional userMsg from the web page's JSON login payload and
 * passes them to the listener given at construction; the bridge callback is not answered.
 */
package com.lordarel.application.webview.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordarel.application.TTDLog;

public class LoginHandler implements BridgeHandler {

    private static final String TAG = "LoginHandler";

    public interface LoginListener {
        void onLogin(String account, String token, String userMsg);
    }

    private LoginListener listener;

    public LoginHandler(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // The payload carries the login token, so it is not written to the log
        TTDLog.e(TAG, "handler called");
        try {
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            // account and token are required: a missing key makes get return null and the chained
            // call throw, so the catch logs the error and no login is reported.
            String account = jsonObject.get("account").getAsString();
            String token = jsonObject.get("token").getAsString();
            // userMsg defaults to the empty string when its key is absent, so the listener
            // receives an empty string rather than null for it.
            String userMsg = "";
            if (jsonObject.has("userMsg")) {
                userMsg = jsonObject.get("userMsg").getAsString();
            }
            if (null != listener) {
                listener.onLogin(account, token, userMsg);
            }
        } catch (Exception e) {
            TTDLog.e(TAG, "handler error: " + e.getMessage());
        }
    }

}
