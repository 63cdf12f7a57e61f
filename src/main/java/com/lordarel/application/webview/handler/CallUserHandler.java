/*
 * Builds a CallVideoInfo from the JSON that a web page sends over the JS bridge. It hands that
 * object, together with both account ids, to the listener given at construction. The two account
 * ids are required, while the nicknames and head images are optional. No reply is sent back
 * through the callback.
 */
package com.lordarel.application.webview.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordarel.application.TTDLog;
import com.lordarel.application.call.CallVideoInfo;

public class CallUserHandler implements BridgeHandler {

    private static final String TAG = "CallUserHandler";

    public interface CallUserListener {
        void onCallUser(String callerAccId, String calledAccId, CallVideoInfo video);
    }

    private CallUserListener listener;

    public CallUserHandler(CallUserListener listener) {
        this.listener = listener;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        TTDLog.e(TAG, "handler data: " + data);
        try {
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            // Both account ids are required: if either key is absent, get returns null and the
            // chained getAsString throws, so the catch logs the error and the listener is never
            // called.
            String callerAccId = jsonObject.get("callerAccId").getAsString();
            String calledAccId = jsonObject.get("calledAccId").getAsString();
            CallVideoInfo video = new CallVideoInfo();
            video.setCallerAccId(callerAccId);
            video.setCalledAccId(calledAccId);
            // Each optional field is copied only when its key is present, so absent ones are
            // simply left unset on the info object rather than causing an error.
            if (jsonObject.has("callerNickname")) {
                String callerNickname = jsonObject.get("callerNickname").getAsString();
                video.setCallerNickname(callerNickname);
            }
            if (jsonObject.has("calledNickname")) {
                String calledNickname = jsonObject.get("calledNickname").getAsString();
                video.setCalledNickname(calledNickname);
            }
            if (jsonObject.has("callerHeadimg")) {
                String callerHeadimg = jsonObject.get("callerHeadimg").getAsString();
                video.setCallerHeadimg(callerHeadimg);
            }
            if (jsonObject.has("calledHeadimg")) {
                String calledHeadimg = jsonObject.get("calledHeadimg").getAsString();
                video.setCalledHeadimg(calledHeadimg);
            }
            if (null != listener) {
                listener.onCallUser(callerAccId, calledAccId, video);
            }
        } catch (Exception e) {
            TTDLog.e(TAG, "handler error: " + e.getMessage());
        }
    }

}
