/*
 * Answers the web page's request for user data. It first notifies the optional listener, then
 * returns the raw string held by UserManager through the bridge callback; the incoming payload is
 * only logged.
 */
package com.lordarel.application.webview.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lordarel.application.TTDLog;
import com.lordarel.application.user.UserManager;

public class GetUserInfoHandler implements BridgeHandler {

    private static final String TAG = "GetUserInfoHandler";

    public interface GetUserInfoListener {
        void onGetUserInfo();
    }

    private GetUserInfoListener listener;

    public GetUserInfoHandler(GetUserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        TTDLog.e(TAG, "handler data: " + data);
        if (null != listener) {
            listener.onGetUserInfo();
        }
        String originData = UserManager.getInstance().getOriginData();
        TTDLog.e(TAG, "handler originData: " + originData);
        // The reply is sent even when no listener is set. Because it is sent after the listener
        // returns, any synchronous change the listener makes to UserManager is reflected in it.
        function.onCallBack(originData);
    }

}
