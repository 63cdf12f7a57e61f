/*
 * Forwards the web page's privacy request to the listener given at construction. The payload is
 * only logged and is not read any further.
 */
package com.lordarel.application.webview.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lordarel.application.TTDLog;

public class RequestPrivacyHandler implements BridgeHandler {

    private static final String TAG = "RequestPrivacyHandler";

    public interface RequestPrivacyListener {
        void onRequestPrivacy();
    }

    private RequestPrivacyListener listener;

    public RequestPrivacyHandler(RequestPrivacyListener listener) {
        this.listener = listener;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // The callback is left unused, so the page receives no response from this handler.
        TTDLog.e(TAG, "handler data: " + data);
        if (null != listener) {
            listener.onRequestPrivacy();
        }
    }

}
