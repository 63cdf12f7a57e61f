/*
 * Notifies the listener given at construction that the web page asked to log out. It then replies
 * through the bridge callback with a fixed JSON object.
 */
package com.lordarel.application.webview.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lordarel.application.TTDLog;

public class LogoutHandler implements BridgeHandler {

    private static final String TAG = "LogoutHandler";

    public interface LogoutListener {
        void onLogout();
    }

    private LogoutListener listener;

    public LogoutHandler(LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        TTDLog.e(TAG, "handler data: " + data);
        if (null != listener) {
            listener.onLogout();
        }
        // The reply goes out whether or not a listener is set, and only after the listener has
        // returned.
        function.onCallBack("{\"logout\":true}");
    }

}
