/*
 * Reads the optional boolean isAgree from a JSON payload that the web page sends over the JS
 * bridge. It passes the value to the listener given at construction and sends nothing back through
 * the callback.
 */
package com.lordarel.application.webview.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordarel.application.TTDLog;

public class AgreePrivacyHandler implements BridgeHandler {

    private static final String TAG = "AgreePrivacyHandler";

    public interface AgreePrivacyListener {
        void onAgreePrivacy(boolean isAgree);
    }

    private AgreePrivacyListener listener;

    public AgreePrivacyHandler(AgreePrivacyListener listener) {
        this.listener = listener;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        TTDLog.e(TAG, "handler data: " + data);
        try {
            // Malformed JSON, or a payload that is not a JSON object, throws here and lands in the
            // catch below, so the listener is not called. A missing isAgree key is skipped without
            // any log line.
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            if (jsonObject.has("isAgree")) {
                boolean isAgree = jsonObject.get("isAgree").getAsBoolean();
                if (null != listener) {
                    listener.onAgreePrivacy(isAgree);
                }
            }
        } catch (Exception e) {
            TTDLog.e(TAG, "handler error: " + e.getMessage());
        }
    }

}
