/*
 * Reads an integer page number from the web page's JSON payload and forwards it to the listener
 * given at construction, without answering the bridge callback.
 */
package com.lordarel.application.webview.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordarel.application.TTDLog;

public class GotoPageHandler implements BridgeHandler {

    private static final String TAG = "GotoPageHandler";

    public interface GotoPageListener {
        void onGotoPage(int page);
    }

    private GotoPageListener listener;

    public GotoPageHandler(GotoPageListener listener) {
        this.listener = listener;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        TTDLog.e(TAG, "handler data: " + data);
        try {
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            if (jsonObject.has("page")) {
                // A value that cannot be read as an int throws, and the catch below logs it
                // instead of navigating. A payload without a page key does nothing and logs
                // nothing.
                int page = jsonObject.get("page").getAsInt();
                if (null != listener) {
                    listener.onGotoPage(page);
                }
            }
        } catch (Exception e) {
            TTDLog.e(TAG, "handler error: " + e.getMessage());
        }
    }

}
