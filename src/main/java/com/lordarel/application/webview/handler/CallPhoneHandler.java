/*
 * Takes the phone field from a JSON payload sent by the web page over the JS bridge and passes it
 * as a string to the listener given at construction; the bridge callback is never answered.
 */
package com.lordarel.application.webview.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordarel.application.TTDLog;

public class CallPhoneHandler implements BridgeHandler {

    private static final String TAG = "CallPhoneHandler";

    public interface CallPhoneListener {
        void onCallPhone(String phone);
    }

    private CallPhoneListener listener;

    public CallPhoneHandler(CallPhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        TTDLog.e(TAG, "handler data: " + data);
        try {
            // Parse or type errors are caught and only logged, while a payload without a phone key
            // is ignored silently, so in neither case is the listener called.
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            if (jsonObject.has("phone")) {
                String phone = jsonObject.get("phone").getAsString();
                if (null != listener) {
                    listener.onCallPhone(phone);
                }
            }
        } catch (Exception e) {
            TTDLog.e(TAG, "handler error: " + e.getMessage());
        }
    }

}
